// Stand-in for the User Messaging Platform's ConsentDebugSettings: a plain holder.
package c.b.b.d;

import android.content.Context;

public class a_2 {
    private final int debugGeography;

    private a_2(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    /** Builder */
    public static class a_3 {
        private int debugGeography;

        public a_3(Context context) {
        }

        /** setDebugGeography */
        public a_3 b(int geography) {
            debugGeography = geography;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(debugGeography);
        }
    }
}
