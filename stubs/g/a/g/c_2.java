// Stand-in for the chart library's dataset: the series to draw.
package g.a.g;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<d_2> series = new ArrayList<>();

    /** addSeries */
    public void a(d_2 s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public d_2 getSeriesAt(int index) {
        return series.get(index);
    }
}
