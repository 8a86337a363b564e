// Stand-in for a type of the Google Mobile Ads SDK internals (used by oo0): shows no real ads and uses no network.
package com.google.android.gms.internal.ads;

/** The device part of a request informer; holds one dt2.a. */
final class dt2 {

    final a external;

    dt2(a external) {
        this.external = external;
    }

    /** A builder that starts from this part's value. */
    b E() {
        return new b(external);
    }

    static final class a {
    }

    static final class b {

        a external;

        b(a external) {
            this.external = external;
        }

        b u(a value) {
            this.external = value;
            return this;
        }
    }
}
