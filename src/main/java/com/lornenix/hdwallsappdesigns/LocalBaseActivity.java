package com.lornenix.hdwallsappdesigns;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.config.AdUnitProvider;
import com.lornenix.hdwallsappdesigns.dialogs.DialogHelper;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

/**
 * Base of the home, ideas and album screens: their progress bar, their banner row and a helper
 * that runs screen actions on the main thread.
 */
public class LocalBaseActivity extends AppCompatActivity {

    protected final DialogHelper dialogHelper = new DialogHelper();

    private ProgressBar progressBar;
    private LinearLayout adLayout;
    private AdSize adSize = AdSize.BANNER;

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Call after setContentView; every such layout holds these two views.
     */
    public void initBaseViews(Activity activity) {
        try {
            progressBar = activity.findViewById(R.id.progressBar);
            adLayout = activity.findViewById(R.id.lay_add_display);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void runAction(Runnable action, int slot) {
        // slot names the caller's ad slot; there is no interstitial to show, so it is not used.
        new Handler(Looper.getMainLooper()).post(action);
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Places a banner in the ad row when online, ads are enabled and a banner unit is stored.
     * refresh replaces a banner already there; otherwise an existing one is kept. Within the
     * ad-free time a rewarded video earned, no banner is placed and one already there is removed.
     */
    public void loadAds(boolean refresh) {
        try {
            String unitId = new AdUnitProvider().getBannerAdUnitId(this);
            if (adLayout != null && System.currentTimeMillis() - AppUtils.getPrefLong(this,
                    "rewarded_video_ad_previous_load_add_timemills", 0) < AppUtils.getPrefLong(this,
                    "rewarded_video_ad_impressions_interval_temp", 0)) {
                adLayout.removeAllViews();
                return;
            }
            if (adLayout == null || !AppUtils.isNetworkAvailable(this)
                    || AppUtils.getPrefInt(this, "add_data", 0) == 0 || unitId.length() == 0) {
                return;
            }
            if (adLayout.getChildCount() > 0) {
                if (!refresh) {
                    return;
                }
                adLayout.removeAllViews();
            }
            PublisherAdView adView = new PublisherAdView(this);
            adView.setAdSizes(adSize);
            adView.setAdUnitId(unitId);
            adLayout.addView(adView);
            adView.loadAd(new PublisherAdRequest.Builder().build());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void showLargeAdLayout() {
        adSize = AdSize.MEDIUM_RECTANGLE;
        loadAds(true);
    }

    public void showSmallAdLayout() {
        adSize = AdSize.BANNER;
        loadAds(true);
    }
}
