// Stand-in for a type of the Google Mobile Ads SDK internals (used by oo0): shows no real ads and uses no network.
package com.google.android.gms.internal.ads;

/** Opaque extras passed through to ot2. */
final class cu2 {
}
