// Stand-in for a type of the Google Mobile Ads SDK internals (used by oo0): shows no real ads and uses no network.
package com.google.android.gms.internal.ads;

/** The request part of a request informer; holds a text and extras. */
final class ot2 {

    final String text;
    final cu2 extras;

    ot2(String text, cu2 extras) {
        this.text = text;
        this.extras = extras;
    }

    /** A builder that starts from this part's values. */
    a E() {
        return new a(text, extras);
    }

    static final class a {

        String text;
        cu2 extras;

        a(String text, cu2 extras) {
            this.text = text;
            this.extras = extras;
        }

        a u(String value) {
            this.text = value;
            return this;
        }

        a t(cu2 value) {
            this.extras = value;
            return this;
        }
    }
}
