// Stand-in for the Facebook Audience Network SDK: shows no real ads and uses no network.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void clearTestDevices() {
    }
}
