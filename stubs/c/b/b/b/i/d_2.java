// Stand-in for the Play services Task API's OnCompleteListener.
package c.b.b.b.i;

public interface d_2<T> {
    void a(i<T> task);
}
