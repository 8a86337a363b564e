// Stand-in for a type of the Google Mobile Ads SDK internals (used by oo0): shows no real ads and uses no network.
package com.google.android.gms.internal.ads;

/** Writes into a request-informer builder. */
interface vs2 {

    void a(qt2.a b);
}
