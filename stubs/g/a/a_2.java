// Stand-in for the chart library's chart factory: builds the bar chart view.
package g.a;

import android.content.Context;
import android.view.View;

import g.a.f.b_2;
import g.a.g.c_2;
import g.a.h.d_2;

public class a_2 {
    private a_2() {
    }

    /** getBarChartView */
    public static View b(Context context, c_2 dataset, d_2 renderer, b_2.a_2 type) {
        return new b_2(context, dataset, renderer, type);
    }
}
