// Stand-in for the User Messaging Platform's ConsentRequestParameters: a plain holder.
package c.b.b.d;

public class c_2 {
    private final boolean tagForUnderAgeOfConsent;

    private c_2(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    /** Builder */
    public static class a_2 {
        private boolean tagForUnderAgeOfConsent;

        /** setTagForUnderAgeOfConsent */
        public a_2 b(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(tagForUnderAgeOfConsent);
        }
    }
}
