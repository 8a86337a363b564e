// Stand-in for the Google Mobile Ads SDK: shows no real ads and uses no network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
