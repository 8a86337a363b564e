// Stand-in for the Google Mobile Ads SDK: shows no real ads and uses no network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
