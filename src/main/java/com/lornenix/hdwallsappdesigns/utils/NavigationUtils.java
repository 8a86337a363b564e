package com.lornenix.hdwallsappdesigns.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;

/**
 * Share, feedback and store links, and the config values the screens navigate with.
 */
public final class NavigationUtils {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private NavigationUtils() {
    }

    /**
     * The caption sent with every share: the app name and its store link.
     */
    public static String getShareText(Context context) {
        return context.getString(R.string.app_name) + " " + STORE_URL + context.getPackageName();
    }

    /**
     * Shares the app's text through a chooser; a non-empty message goes before it.
     */
    public static void shareApp(Context context, String message) {
        try {
            String text = getShareText(context);
            if (message != null && message.length() != 0) {
                text = message + " " + text;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void sendFeedback(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Opens the package's store page in the market app.
     */
    public static void openAppInStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return AppUtils.getPrefString(context, "privacy_policy_url", "");
    }

    /**
     * The category id the ideas list opens with when it gets no arguments.
     */
    public static String getDefaultId(Context context) {
        return context.getString(R.string.default_category_id);
    }
}
