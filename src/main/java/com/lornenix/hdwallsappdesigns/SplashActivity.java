/*
 * Acts as the app's home screen. It prepares the mobile ads SDK, may wipe caches and preferences
 * on launch, then either shows the server configuration saved in preferences or schedules a
 * network fetch through connectionCheckRunnable on a main-thread Handler. A successful fetch whose
 * status code is 1 is saved with a timestamp under last_responce_data and
 * last_responce_update_date, then showCachedData applies the ad settings, the more-apps list and
 * the ad layout. Buttons share one click listener that leads to navigation, rate, share and
 * feedback actions, or to a rewarded-video flow that loads a RewardedAd on demand and grows a
 * stored interval when the user earns a reward. The handler, progressDialog, alertDialog,
 * rewardedAd and moreAppList fields are shared across these paths and released in onDestroy.
 */
package com.lornenix.hdwallsappdesigns;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.adapters.MoreAppsAdapter;
import com.lornenix.hdwallsappdesigns.database.CacheCleaner;
import com.lornenix.hdwallsappdesigns.config.AdUnitProvider;
import com.lornenix.hdwallsappdesigns.api.ApiRequestBuilder;
import com.lornenix.hdwallsappdesigns.drawables.SpinnerDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornenix.hdwallsappdesigns.utils.AdDataUtils;
import com.lornenix.hdwallsappdesigns.utils.AppConstants;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.BackPressGuard;
import com.lornenix.hdwallsappdesigns.utils.Logger;
import com.lornenix.hdwallsappdesigns.utils.NavigationUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends LocalBaseActivity {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Created in onCreate on the current looper before anything posts connectionCheckRunnable.
     * Every post is preceded by removeCallbacks so at most one check is pending, and onDestroy
     * removes it so it cannot fire after the activity is gone.
     */
    private Handler handler;

    private ImageView startButton;
    private ImageView myCreationButton;
    private ImageView rateUsButton;
    private ImageView shareAppButton;
    private ImageView feedbackButton;
    private TextView rewardVideoAdsView;
    private RecyclerView moreAppsList;
    /**
     * Built lazily by showProgress on first use and then reused for every later show and hide
     * instead of being rebuilt.
     */
    private Dialog progressDialog;

    private MoreAppsAdapter moreAppsAdapter;
    private AsyncHttpClient httpClient;
    /**
     * Holds the rate-us or watch-video dialog currently on screen. dismissAlertDialog closes it
     * and sets it to null before a new one is built, so the two dialogs never stack.
     */
    private AlertDialog alertDialog;
    /**
     * Filled by initDataStore and handed to MoreAppsAdapter, so initDataStore must run before the
     * adapter is created in onCreate.
     */
    private ImageLoader cacheManager;

    /**
     * Null until loadRewardedAd creates it; it is reset to null when the ad closes and in
     * onDestroy, so the next watch request loads a fresh ad.
     */
    private RewardedAd rewardedAd;

    /**
     * Backing list for the more-apps row; showCachedData clears and refills it before passing it
     * to the adapter.
     */
    private final ArrayList<MoreAppData> moreAppList = new ArrayList<>();

    /**
     * Logs only the adapter names (the map keys), not each adapter's readiness state.
     */
    private void logInitStatus(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        String log = statusMap.keySet().toString();
        Logger.debug(this.tag, "initializationStatus:" + log);
    }

    public void onStartClicked() {
        // Hands the navigation to runAction from the base activity as a lambda, so any extra
        // handling happens there before openIdeas runs.
        runAction(() -> openIdeas(), 2);
    }

    public void onMyCreationClicked() {
        runAction(() -> openAlbum(), 2);
    }

    public void rateUs() {
        // Needs a connection before offering to rate; when offline, only the connection alert
        // appears. Any exception is logged and swallowed.
        try {
            boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
            if (!isNetwork) {
                dialogHelper.showAlert(getActivity(),
                        getString(R.string.title_connection),
                        getString(R.string.msg_connection_not_available),
                        false);
                return;
            }
            showRateUsDialog();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Positive-button handler of the rate-us dialog. It closes the dialog before leaving for the
     * store page of this app's own package.
     */
    private void onRateUsConfirmed(DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            NavigationUtils.openAppInStore(getActivity(), getPackageName());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void shareApp() {
        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
        if (!isNetwork) {
            dialogHelper.showAlert(getActivity(),
                    getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available),
                    false);
            return;
        }
        // Shared through NavigationUtils with an empty second argument, after the same connection
        // check as the other outward actions.
        NavigationUtils.shareApp(getActivity(), "");
    }

    public void sendFeedback() {
        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
        if (!isNetwork) {
            dialogHelper.showAlert(getActivity(),
                    getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available),
                    false);
            return;
        }
        NavigationUtils.sendFeedback(getActivity());
    }

    private void openPrivacyPolicy(View view) {
        Intent browserIntent = new Intent(getActivity(), WebViewActivity.class);
        browserIntent.putExtra("web_url", NavigationUtils.getPrivacyPolicyUrl(getActivity()));
        // Request code 108 matches none of the branches in onActivityResult, so returning from the
        // page only hides progress and dialogs.
        startActivityForResult(browserIntent, 108);
    }

    private void openAlbum() {
        Intent i = new Intent(getActivity(), AlbumActivity.class);
        // Returning with REQUEST_ALBUM makes onActivityResult reload ads when a connection is
        // present.
        startActivityForResult(i, AppConstants.REQUEST_ALBUM);
    }

    private void openIdeas() {
        Intent i = new Intent(getActivity(), IdeasActivity.class);
        // Returning with REQUEST_IDEAS gets the same ad reload as the album screen.
        startActivityForResult(i, AppConstants.REQUEST_IDEAS);
    }


    /**
     * Click target for a more-apps item. A null item is ignored, and when offline the connection
     * alert appears instead of the store page.
     */
    private void openMoreApp(MoreAppData moreAppData) {
        if (moreAppData != null) {
            boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
            if (!isNetwork) {
                dialogHelper.showAlert(getActivity(),
                        getString(R.string.title_connection),
                        getString(R.string.msg_connection_not_available),
                        false);
                return;
            }
            NavigationUtils.openAppInStore(getActivity(), moreAppData.package_name);
        }
    }

    /**
     * When online, any request this activity still has in flight is cancelled before the client is
     * replaced, so only the newest UpdateResponseHandler delivers results. When offline, the alert
     * appears only if no response was ever cached; with a cache present, nothing happens here.
     */
    public void fetchAppData() {
        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
        if (isNetwork) {
            try {
                RequestParams requestParams = ApiRequestBuilder.buildParams(getActivity());
                Logger.debug(this.tag, "UpdateAppData::" + ApiRequestBuilder.getUpdateUrl());
                Logger.debug(this.tag, "params::" + requestParams.toString());
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                // Ports 80 and 443 are the HTTP and HTTPS ports the client connects to.
                httpClient = new AsyncHttpClient(80, 443);
                AppUtils.setupHttpClient(getActivity(), httpClient);
                httpClient.post(getActivity(),
                        ApiRequestBuilder.getUpdateUrl(),
                        requestParams, new SplashActivity.UpdateResponseHandler());
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            String lastResponce = AppUtils.getPrefString(getActivity(),
                    "last_responce_data", "");
            if (lastResponce.length() == 0) {
                dialogHelper.showAlert(getActivity(),
                        getString(R.string.title_connection),
                        getString(R.string.msg_connection_not_available),
                        true);
            }
        }
    }

    /**
     * Server response handler. onStart and onFinish bracket the request with the progress dialog,
     * onSuccess parses and stores the configuration, and onFailure falls back to the stored copy.
     */
    private class UpdateResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable e) {
            Logger.debug(tag, "error:" + e.getMessage());
            showProgress(false);
            String lastResponce = AppUtils.getPrefString(getActivity(),
                    "last_responce_data", "");
            if (lastResponce.length() != 0) {
                // Falls back to the previous response only when one exists; with no cache the user
                // is left on the bare screen once progress hides.
                showCachedData();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the charset name held in a string resource.
                String response = new String(responseBody, getString(R.string.lbl_utf8));
                // An empty body is handled like a failure: the cached data is shown if there is
                // any, and nothing is stored.
                if (!(response.length() > 0)) {
                    String lastResponce = AppUtils.getPrefString(getActivity(),
                            "last_responce_data", "");
                    if (lastResponce.length() != 0) {
                        showCachedData();
                    }
                    return;
                }
                Logger.debug(tag, "UpdateAppData length:" + response.length());
                Logger.debug(tag, "UpdateAppData response:" + response);

                Type responseType = new TypeToken<ResponseApp>() {
                }.getType();
                // Gson returns null for a literal JSON null, which ends handling silently;
                // malformed JSON throws and is logged by the catch below.
                ResponseApp appMainData = new Gson().fromJson(response, responseType);
                if (appMainData == null) {
                    return;
                }
                // Only status code 1 is persisted and displayed; any other code leaves the cached
                // response and the screen untouched.
                if (appMainData.statuscode == 1) {
                    Log.e(tag, "UpdateAppData Try Complete With Fcm Token");
                    // The timestamp is stored as a millisecond string, and onCreate compares it on
                    // the next launch to decide whether a refetch is due.
                    AppUtils.putPrefString(getActivity(),
                            "last_responce_update_date",
                            System.currentTimeMillis() + "");
                    AppUtils.putPrefString(getActivity(),
                            "last_responce_data", response);
                    showCachedData();

                    // A missing last_user_update falls back to the hard-coded default date, so the
                    // day gap comes out large and a cache clear follows.
                    String last_update = AppUtils.getPrefString(getActivity(), "last_user_update", "01-01-2016");
                    String current_update = AppUtils.formatDate(
                            new Date().getTime(),
                            "dd-MM-yyyy");
                    // Both dates are reformatted to yyyy-MM-dd before daysBetween compares them.
                    // For example, with a gap of 2 days and the default clear_data_count of 2, the
                    // test 2 >= 2 passes and the cache is cleared.
                    int day_different = AppUtils.daysBetween(
                            AppUtils.convertDate(last_update, "dd-MM-yyyy", "yyyy-MM-dd"),
                            AppUtils.convertDate(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));

                    Logger.debug(tag, "checkForClearCache last_update:" + last_update);
                    Logger.debug(tag, "checkForClearCache current_update:" + current_update);
                    Logger.debug(tag, "checkForClearCache day_different:" + day_different);
                    Logger.debug(tag, "checkForClearCache clear_data_count:" + AppUtils.getPrefInt(getActivity(),
                            "clear_data_count", 2));
                    if (day_different >= AppUtils.getPrefInt(getActivity(),
                            "clear_data_count", 2)) {
                        // A partial clear keeps preferences, so the response saved just above
                        // survives. Here the test is >=, while the launch check uses >, so a gap
                        // exactly equal to clear_data_count clears only on this path.
                        clearCache(false);
                        // Marks the per-version clear flag as done so that checkClearCacheOnLaunch
                        // does not force a full clear for this version code.
                        AppUtils.putPrefBoolean(getActivity(), AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity()), false);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * isFullClear wipes every preference before files and image caches are cleaned. Callers must
     * re-save any value they need afterwards. last_user_update is rewritten only when
     * ImageLoader.getInstance() returns an instance.
     */
    private void clearCache(boolean isFullClear) {
        try {
            Logger.debug(tag, "checkForClearCache onClickClearCache Call");
            if (isFullClear) {
                AppUtils.clearPreferences(getActivity());
            }
            try {
                // Files go first, then the ImageLoader memory and disk caches. A failure in this
                // inner block is logged without hiding a preference wipe that already happened.
                CacheCleaner cacheCleaner = new CacheCleaner(getActivity());
                cacheCleaner.clean();

                // This local variable shadows the field of the same name and asks the singleton
                // directly.
                ImageLoader cacheManager = ImageLoader.getInstance();
                if (cacheManager != null) {
                    cacheManager.clearMemoryCache();
                    cacheManager.clearDiskCache();
                    cacheManager.clearDiscCache();

                    AppUtils.putPrefString(getApplicationContext(), "last_user_update",
                            AppUtils.formatDate(
                                    new Date().getTime(),
                                    "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Showing builds the dialog once and calls show only when it is not already visible, so
     * repeated calls do not stack windows. Hiding leaves the instance in place for reuse.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                try {
                    if (progressDialog == null) {
                        progressDialog = new Dialog(getActivity());
                        progressDialog
                                .requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog
                                .setContentView(R.layout.custom_dialog_progress);
                        // Not cancelable, so the user cannot dismiss it; it stays until
                        // showProgress(false) runs from a callback.
                        progressDialog.setCancelable(false);
                        Window window = progressDialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawable(new ColorDrawable(
                                    Color.TRANSPARENT));

                            // The views are looked up through the window because they come from
                            // the custom layout set just above.
                            TextView tvMessage = window
                                    .findViewById(R.id.txt_message);
                            tvMessage.setText(getString(R.string.loading));
                            ProgressBar progressBar = window
                                    .findViewById(R.id.custom_progress);
                            progressBar.setIndeterminateDrawable(new SpinnerDrawable());
                        }
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void showRateUsDialog() {
        try {
            // Any dialog already showing is closed first, so only one alertDialog exists at a
            // time.
            dismissAlertDialog();
            // The app name fills the placeholder in both the title and message format strings.
            String title = String.format(
                    getString(R.string.rate_us_title),
                    "" + getString(R.string.app_name));
            String message = String.format(
                    getString(R.string.rate_us_desc),
                    "" + getString(R.string.app_name),
                    "Google Play Store");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.label_rate_us, (dialog, which) -> onRateUsConfirmed(dialog, which));

            builder.setNegativeButton(R.string.label_remind_later, (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();

            // Button colors are set after show() because AlertDialog creates its buttons only when
            // the dialog is first shown; before that, getButton returns null.
            alertDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.clr_button_positive));
            alertDialog.getButton(
                    DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    getResources().getColor(R.color.clr_button_negative));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The displayed duration is the sum of the base interval and the bonus stored after earlier
     * rewards, converted to whole minutes. For example, an interval of 1800000 ms plus 600000 ms
     * gives 40. toMinutes truncates, so 90000 ms shows as 1.
     */
    public void showWatchVideoDialog() {
        try {
            dismissAlertDialog();
            long rewarded_video_ad_impressions_interval_temp = AppUtils.getPrefLong(
                    getActivity(),
                    "rewarded_video_ad_impressions_interval_temp", 0);
            long rewarded_video_ad_impressions_interval = AppUtils.getPrefLong(
                    getActivity(),
                    "rewarded_video_ad_impressions_interval",
                    0);
            long remaining_time = rewarded_video_ad_impressions_interval
                    + rewarded_video_ad_impressions_interval_temp;
            long minutes_time = TimeUnit.MILLISECONDS
                    .toMinutes(remaining_time);
            String title = getString(R.string.msg_view_video_desc);
            title = String.format(title, ("" + minutes_time));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The text goes through Html.fromHtml, so the string resource can carry simple markup.
            builder.setMessage(Html.fromHtml(title));

            builder.setCancelable(true);
            builder.setPositiveButton(R.string.btn_watch_now, (dialog, which) -> onWatchVideoConfirmed(dialog, which));

            builder.setNegativeButton(R.string.label_cancel, (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(
                    DialogInterface.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.clr_button_positive));
            alertDialog.getButton(
                    DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    getResources().getColor(R.color.clr_button_negative));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * An ad that is already loaded is shown at once. Otherwise loading starts, and the load
     * callback shows the ad when it arrives.
     */
    private void onWatchVideoConfirmed(DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isRewardedAdLoaded()) {
                showRewardedAd();
            } else {
                loadRewardedAd();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The dialog is dismissed if visible, then cancelled and cleared, so a later dismiss call does
     * nothing.
     */
    private void dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initDataStore() {
        try {
            cacheManager = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Progress and helper dialogs are closed on every return, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            showProgress(false);
            dialogHelper.dismiss();
        } catch (Exception e) {
            Logger.error(e);
        }
        // These codes reload ads only when online, so offline returns leave the ad views as they
        // were.
        if (requestCode == 9824 || requestCode == AppConstants.REQUEST_IDEAS
                || requestCode == AppConstants.REQUEST_ALBUM) {
            boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
            if (isNetwork) {
                loadAds(false);
            }
        } else if (requestCode == 222) {
            // For request code 222 the connection check reruns after one second, replacing any
            // pending run.
            handler.removeCallbacks(connectionCheckRunnable);
            handler.postDelayed(connectionCheckRunnable, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // Until BackPressGuard.canExit() reports true, a press only starts a 3000 ms window and
        // shows the exit toast. A press it allows finishes with RESULT_OK.
        if (!BackPressGuard.canExit()) {
            BackPressGuard.startExitWindow(3000L);
            Toast.makeText(getActivity(), getString(R.string.msg_exit),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * The order matters. The launch cache check can wipe every preference, so it runs before
     * last_responce_data is read below; a wiped cache therefore forces a fetch. initDataStore runs
     * before the adapter that receives cacheManager is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_splash);
        initBaseViews(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Limits requested ads to the T maximum content rating for all later ad requests.
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T).build();
        MobileAds.setRequestConfiguration(configuration);

        // Initialization is asynchronous; the callback only logs which adapters reported.
        MobileAds.initialize(getActivity(), initializationStatus ->
                logInitStatus(initializationStatus));

        handler = new Handler(Looper.myLooper());
        checkClearCacheOnLaunch();
        initDataStore();

        startButton = findViewById(R.id.img_start);
        myCreationButton = findViewById(R.id.img_mycreation);
        rateUsButton = findViewById(R.id.img_rateus);
        shareAppButton = findViewById(R.id.img_shareapp);
        feedbackButton = findViewById(R.id.img_feedback);
        rewardVideoAdsView = findViewById(R.id.img_video_ads);

        // Every button shares one listener that dispatches on view identity, so these fields must
        // be assigned before any click can arrive.
        startButton.setOnClickListener(buttonClickListener);
        myCreationButton.setOnClickListener(buttonClickListener);
        rateUsButton.setOnClickListener(buttonClickListener);
        shareAppButton.setOnClickListener(buttonClickListener);
        feedbackButton.setOnClickListener(buttonClickListener);
        rewardVideoAdsView.setOnClickListener(buttonClickListener);

        try {
            String aString = getString(R.string.reward_video_ads);
            SpannableString spanString = new SpannableString(aString);
            // Flag 0 applies the underline over the full length of the label.
            spanString.setSpan(new UnderlineSpan(), 0, aString.length(), 0);
            rewardVideoAdsView.setText(spanString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        moreAppsList = findViewById(R.id.list_more_apps);
        // A horizontal layout manager shows the more apps as a single scrolling row.
        moreAppsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        moreAppsAdapter = new MoreAppsAdapter(cacheManager);
        moreAppsList.setAdapter(moreAppsAdapter);
        moreAppsAdapter.setOnMoreAppClickListener(moreAppData -> openMoreApp(moreAppData));

        TextView txt_privacy_policy = findViewById(R.id.txt_privacy_policy);
        try {
            String aString = getString(R.string.privacy_policy);
            SpannableString spanString = new SpannableString(aString);
            spanString.setSpan(new UnderlineSpan(), 0, aString.length(), 0);
            txt_privacy_policy.setText(spanString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txt_privacy_policy.setOnClickListener(view -> openPrivacyPolicy(view));

        // With a cached response, its age is checked against last_update_data_interval (stored
        // default 3600000). Only a positive gap below that limit shows the cache directly; an
        // older response or a gap of zero or less schedules a fetch 100 ms later.
        String lastResponce = AppUtils.getPrefString(getActivity(), "last_responce_data", "");
        if (lastResponce.length() != 0) {
            String latest_updated_Date = AppUtils.getPrefString(getActivity(), "last_responce_update_date", "0");
            String current_date = "" + System.currentTimeMillis();
            long left_hour = AppUtils.timeBetween(latest_updated_Date, current_date);
            Logger.debug(tag, "last_update:" + latest_updated_Date);
            Logger.debug(tag, "current_update:" + current_date);
            Logger.debug(tag, "hour_different:" + left_hour);

            if (left_hour < AppUtils.getPrefLong(getActivity(),
                    "last_update_data_interval", 3600000) && left_hour > 0) {
                showCachedData();
            } else {
                // Removing before posting keeps a single pending check even if onCreate runs again
                // on the same handler.
                handler.removeCallbacks(connectionCheckRunnable);
                handler.postDelayed(connectionCheckRunnable, 100);
            }
        } else {
            handler.removeCallbacks(connectionCheckRunnable);
            handler.postDelayed(connectionCheckRunnable, 100);
        }
    }

    @Override
    public void onDestroy() {
        // The pending check is removed and all dialogs are closed before destruction, so no
        // callback or window outlives the activity.
        try {
            handler.removeCallbacks(connectionCheckRunnable);
            showProgress(false);
            dialogHelper.dismiss();
            dismissAlertDialog();
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            // Both the list and the adapter's copy are emptied and the adapter is detached so the
            // RecyclerView drops its item views.
            moreAppList.clear();
            moreAppsAdapter.clearApps();
            moreAppsList.removeAllViewsInLayout();
            moreAppsList.setAdapter(null);

            if (rewardedAd != null) {
                rewardedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call comes last, after every exception from the cleanup above has been
        // caught.
        super.onDestroy();
    }

    /**
     * Compares the clicked view against the stored fields by identity; a view that matches none of
     * them does nothing.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == startButton) {
                onStartClicked();
            } else if (v == myCreationButton) {
                onMyCreationClicked();
            } else if (v == rateUsButton) {
                rateUs();
            } else if (v == shareAppButton) {
                shareApp();
            } else if (v == feedbackButton) {
                sendFeedback();
            } else if (v == rewardVideoAdsView) {
                showWatchVideoDialog();
            }
        }
    };

    Runnable connectionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes itself first, so a second copy posted earlier cannot run again afterwards.
            handler.removeCallbacks(connectionCheckRunnable);
            // Online leads to a fetch. Offline shows cached data if any exists, and otherwise
            // shows the connection alert.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                fetchAppData();
            } else {
                String lastResponce = AppUtils.getPrefString(getActivity(), "last_responce_data", "");
                if (lastResponce.length() != 0) {
                    showCachedData();
                } else {
                    dialogHelper.showAlert(getActivity(),
                            getString(R.string.title_connection),
                            getString(R.string.msg_connection_not_available),
                            true);
                }
            }
        }
    };

    /**
     * Applies the stored configuration. Ad units, settings and intervals load first. An installer
     * that fails the store check then forces add_data to 0, which makes
     * updateRewardVideoVisibility hide the reward link, because 0 is not among 1, 2 and 4.
     */
    public void showCachedData() {
        try {
            AdDataUtils.loadAdUnits(getActivity());
            AdDataUtils.loadAdSettings(getActivity());
            AdDataUtils.loadAdIntervals(getActivity());

            boolean checkForVerifyInstallerId = AppUtils.getPrefBoolean(getActivity(),
                    "check_for_verify_installer_id", false);
            if (checkForVerifyInstallerId) {

                if (!isInstalledFromStore(getActivity())) {
                    AppUtils.putPrefInt(getActivity(), "add_data", 0);
                }
            }

            // When a notice is due, the pending connection check is cancelled so it cannot run
            // while the notice is up.
            if (AdDataUtils.shouldShowNotice(getActivity())) {
                handler.removeCallbacks(connectionCheckRunnable);
                dialogHelper.showNotice(getActivity());
            }
            updateRewardVideoVisibility();

            // The list is cleared before addAll, so repeated calls from fetch, failure and launch
            // paths do not duplicate entries.
            moreAppList.clear();
            moreAppList.addAll(AdDataUtils.getMoreApps(getActivity()));
            moreAppsAdapter.setApps(moreAppList);

            Logger.debug(tag, "mNativeAdListener:" + moreAppList.size());
            try {
                final LinearLayout txtLayout = findViewById(R.id.lay_add_display);

                // Height is 0 until the layout has been measured, so the size choice waits for the
                // first global layout pass.
                txtLayout.getViewTreeObserver().addOnGlobalLayoutListener(new
                        ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Remove the listener so the height is measured only once.
                                txtLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                final int height = txtLayout.getHeight();
                                Logger.debug(tag, "Height img_frm: " + height);
                                Logger.debug(tag, "Height img_frm: " + AppUtils.dpToPx(380));
                                // The layout height in pixels is compared with 380 dp converted by
                                // AppUtils.dpToPx; a taller area gets the large ad layout.
                                if (height > AppUtils.dpToPx(380)) {
                                    showLargeAdLayout();
                                } else {
                                    showSmallAdLayout();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // If the listener cannot be attached, the small layout is chosen directly.
                showSmallAdLayout();
            }

            // Runs right away, before the layout listener above has chosen the large or small
            // layout.
            loadAds(true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The reward link appears only when four things hold: a connection exists, add_data is 1, 2 or
     * 4, check_google_rewarded_video_ad is true, and the rewarded ad unit id is non-empty. For
     * example, add_data 3 hides it even when online.
     */
    public void updateRewardVideoVisibility() {
        boolean isNetwork = AppUtils.isNetworkAvailable(getActivity());
        if (isNetwork && (AppUtils.getPrefInt(getActivity(), "add_data", 0) == 1
                || AppUtils.getPrefInt(getActivity(), "add_data", 0) == 2
                || AppUtils.getPrefInt(getActivity(), "add_data", 0) == 4)) {
            boolean check_google_rewarded_video_ad = AppUtils.getPrefBoolean(getActivity(),
                    "check_google_rewarded_video_ad", false);
            if (check_google_rewarded_video_ad && new AdUnitProvider()
                    .getRewardedAdUnitId(getActivity()).length() != 0) {
                rewardVideoAdsView.setVisibility(View.VISIBLE);
            } else {
                rewardVideoAdsView.setVisibility(View.GONE);
            }
        } else {
            rewardVideoAdsView.setVisibility(View.GONE);
        }
    }

    /**
     * The per-version flag defaults to true, so the first launch of each version code performs a
     * full clear and then sets the flag to false. Later launches fully clear only when the day gap
     * exceeds clear_data_count (default 2): a gap of 3 clears, a gap of 2 does not.
     */
    public void checkClearCacheOnLaunch() {
        String Id = AppUtils.getDeviceId(getActivity());
        Logger.debug(tag, "checkForClearCache userId:" + Id);
        Boolean apply_clear_data = AppUtils.getPrefBoolean(getActivity(),
                AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity()), true);
        if (apply_clear_data) {
            Logger.debug(tag, "checkForClearCache checkForUpdate");
            Logger.debug(tag, AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity())
                    + " checkForUpdate if:"
                    + AppUtils.getPrefBoolean(getActivity(),
                    AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity()), false));
            clearCache(true);
            // A full clear wipes preferences, so a non-empty device id is written back right after
            // it.
            if (Id != null && Id.length() != 0) {
                AppUtils.putPrefString(getActivity(),
                        "device_id", Id);
            }
            AppUtils.putPrefBoolean(getActivity(), AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity()), false);
        } else {
            Logger.debug(tag, AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity())
                    + " checkForUpdate else:"
                    + AppUtils.getPrefBoolean(getActivity(),
                    AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity()), false));
            // last_user_update was rewritten by the last clear when an ImageLoader instance
            // existed; without it, the default date yields a large gap.
            String last_update = AppUtils.getPrefString(getActivity(), "last_user_update",
                    "01-01-2016");
            String current_update = AppUtils.formatDate(
                    new Date().getTime(),
                    "dd-MM-yyyy");
            int day_different = AppUtils.daysBetween(
                    AppUtils.convertDate(last_update, "dd-MM-yyyy", "yyyy-MM-dd"),
                    AppUtils.convertDate(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));

            Logger.debug(tag, "checkForClearCache last_update:" + last_update);
            Logger.debug(tag, "checkForClearCache current_update:" + current_update);
            Logger.debug(tag, "checkForClearCache day_different:" + day_different);
            Logger.debug(tag, "checkForClearCache clear_data_count:" + AppUtils.getPrefInt(getActivity(),
                    "clear_data_count", 2));
            if (day_different > AppUtils.getPrefInt(getActivity(),
                    "clear_data_count", 2)) {
                clearCache(true);
                if (Id != null && Id.length() != 0) {
                    AppUtils.putPrefString(getActivity(),
                            "device_id", Id);
                }
                AppUtils.putPrefBoolean(getActivity(), AppConstants.KEY_CLEAR_DATA_PREFIX + AppUtils.getVersionCode(getActivity()), false);
            }
        }
    }


    /**
     * Starts as true, so an exception while reading the installer leaves the result true. A null
     * installer name, or one outside the two listed packages, returns false.
     */
    public boolean isInstalledFromStore(Context context) {
        boolean installFromStore = true;
        try {
            List<String> validInstallers = new ArrayList<>(
                    Arrays.asList("com.android.vending", "com.google.android.feedback"));
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            boolean extras = AppUtils.getPrefBoolean(getActivity(), "Install Store", false);
            if (extras) {
                AppUtils.putPrefBoolean(getActivity(), "Install Store", true);
            }

            if (installer != null && validInstallers.contains(installer)) {
                installFromStore = true;
            } else {
                installFromStore = false;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return installFromStore;
    }

    /**
     * Calls show on the field directly, so callers check isRewardedAdLoaded first, as both call
     * sites do.
     */
    private void showRewardedAd() {
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Logger.debug(tag, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedAdClosed() {
                showProgress(false);
                Logger.debug(tag, "onRewardedVideoAdClosed");
                // Dropping the ad after it closes means the next watch request creates and loads a
                // new RewardedAd.
                if (rewardedAd != null) {
                    rewardedAd = null;
                }

            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                Logger.debug(tag, " onRewardedVideo! getType: " + reward.getType() + " getAmount: " +
                        reward.getAmount());
                showProgress(false);

                // Each reward adds the base interval to the stored bonus. With an interval of
                // 600000 ms, the bonus goes 0, 600000, 1200000 across rewards, and
                // showWatchVideoDialog shows their sum in minutes.
                long difference = AppUtils.getPrefLong(getActivity(),
                        "rewarded_video_ad_impressions_interval_temp", 0) +
                        AppUtils.getPrefLong(getActivity(), "rewarded_video_ad_impressions_interval", 0);
                AppUtils.putPrefLong(getActivity(), "rewarded_video_ad_impressions_interval_temp", difference);
                // Records when the reward was earned, next to the enlarged bonus.
                AppUtils.putPrefLong(getActivity(), "rewarded_video_ad_previous_load_add_timemills",
                        System.currentTimeMillis());
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                showProgress(false);
                Logger.debug(tag, "onRewardedVideoAdFailedToLoad AdError:"
                        + adError.getMessage());
                dialogHelper.showMessage(getActivity(),
                        getString(R.string.msg_no_video_desc));
                AdDataUtils.onRewardedAdUnavailable(getActivity());
                updateRewardVideoVisibility();
            }
        };

        rewardedAd.show(getActivity(), adCallback);
    }

    public boolean isRewardedAdLoaded() {
        // A freshly created ad reports not loaded until its load callback succeeds.
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    public void loadRewardedAd() {
        // Progress stays up until one of the load callbacks hides it. Each call replaces
        // rewardedAd with a new instance built for the configured ad unit.
        showProgress(true);
        rewardedAd = new RewardedAd(getActivity(),
                new AdUnitProvider()
                        .getRewardedAdUnitId(getActivity()));
        rewardedAd.loadAd(new PublisherAdRequest.Builder().build(), new
                RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        showProgress(false);
                        Logger.debug(tag, "onRewardedVideoAdLoaded");
                        // Checks the loaded state again before showing, since the ad now shows
                        // automatically without another tap.
                        if (isRewardedAdLoaded()) {
                            showRewardedAd();
                        }

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        showProgress(false);
                        Logger.debug(tag, "onRewardedVideoAdFailedToLoad AdError:"
                                + adError.getMessage());
                        dialogHelper.showMessage(getActivity(),
                                getString(R.string.msg_no_video_desc));
                        // Reports the load failure the same way as a show failure, and the
                        // visibility check that follows may hide the reward link.
                        AdDataUtils.onRewardedAdUnavailable(getActivity());
                        updateRewardVideoVisibility();
                    }
                });
    }
}
