// Stand-in for the User Messaging Platform's FormError.
package c.b.b.d;

public class d_2 {
    private final int errorCode;
    private final String message;

    public d_2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** getMessage */
    public String a() {
        return message;
    }
}
