// Stand-in for a type of the Google Mobile Ads SDK internals (used by oo0): shows no real ads and uses no network.
package com.google.android.gms.internal.ads;

/** The request informer; only its builder is used. */
final class qt2 {

    private qt2() {
    }

    /** Holds the device part, the request part and a payload; setters copy a builder's values. */
    static final class a {

        dt2 device = new dt2(null);
        ot2 request = new ot2(null, null);
        String payload;

        dt2 D() {
            return device;
        }

        a t(dt2.b builder) {
            this.device = new dt2(builder.external);
            return this;
        }

        ot2 C() {
            return request;
        }

        a w(ot2.a builder) {
            this.request = new ot2(builder.text, builder.extras);
            return this;
        }

        a z(String value) {
            this.payload = value;
            return this;
        }
    }
}
