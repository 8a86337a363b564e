// Stand-in for the Facebook Audience Network SDK: shows no real ads and uses no network.
package com.facebook.ads;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
