// Stand-in for the chart library's series: a title and its (x, y) values.
package g.a.g;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public d_2(String title) {
        this.title = title;
    }

    /** add */
    public void a(double x, double y) {
        points.add(new double[] { x, y });
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
