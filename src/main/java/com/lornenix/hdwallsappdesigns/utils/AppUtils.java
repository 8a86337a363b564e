/*
 * Static helpers shared by the screens: typed access to one default preferences file, package and
 * device details, date conversion, and the app's external Pictures folder where photos are saved.
 * The getters catch failures and return the caller's default or "", 0, false or null, so a screen
 * never sees their exceptions. The putters write with apply. Photo paths are built from the
 * storage folder, the prefix, the id and the name, so saving, the downloaded check and the album
 * list agree on where a photo lives. Media-store updates go through MyApplication.
 */
package com.lornenix.hdwallsappdesigns.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.android.objects.ImageData;
import com.lornenix.hdwallsappdesigns.MyApplication;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Preferences, device and app info, dates and the download folder, shared by every screen.
 */
public final class AppUtils {

    /**
     * Prefix of every saved photo's file name; SaveImageTask uses the same one.
     */
    private static final String PHOTO_PREFIX = "Bridal Lehenga Designs";

    private AppUtils() {
    }

    // ---- Preferences (one default SharedPreferences file) ----

    private static SharedPreferences prefs(Context context) {
        // Every helper uses this same file, so a key written by any class can be read by any other
        // class using the same name.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        try {
            // Reading a key that was stored with another type throws ClassCastException. The catch
            // logs it and returns the default, and the same holds for the other typed getters.
            return prefs(context).getString(key, defValue);
        } catch (Exception e) {
            Logger.error(e);
            return defValue;
        }
    }

    public static void putPrefString(Context context, String key, String value) {
        // apply updates the in-memory value at once, so the next get sees it, while the write to
        // disk happens in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        try {
            return prefs(context).getBoolean(key, defValue);
        } catch (Exception e) {
            Logger.error(e);
            return defValue;
        }
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        try {
            return prefs(context).getInt(key, defValue);
        } catch (Exception e) {
            Logger.error(e);
            return defValue;
        }
    }

    public static void putPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        try {
            return prefs(context).getLong(key, defValue);
        } catch (Exception e) {
            Logger.error(e);
            return defValue;
        }
    }

    public static void putPrefLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        // Removes every key, including the stored device id, the config and the ad unit ids. The
        // next getDeviceId reads ANDROID_ID again.
        prefs(context).edit().clear().apply();
    }

    // ---- Device and app ----

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, and that gives
            // false here.
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        // Flags 0 ask only for the basic package fields. A failed lookup throws, and both callers
        // turn that into "" or 0.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersion(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            // On failure buildParams sends a version_code of 0.
            Logger.error(e);
            return 0;
        }
    }

    /**
     * The stored "device_id", else the device's ANDROID_ID, which is then stored.
     */
    public static String getDeviceId(Context context) {
        // The first successful call stores ANDROID_ID, and later calls return that stored value
        // without asking the system again.
        String id = getPrefString(context, "device_id", "");
        if (id != null && id.length() != 0) {
            return id;
        }
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.error(e);
        }
        // A failed or empty lookup stores nothing, so the next call tries the system setting
        // again.
        if (id == null) {
            return "";
        }
        if (id.length() != 0) {
            putPrefString(context, "device_id", id);
        }
        return id;
    }

    // ---- Dates ----

    public static String formatDate(long millis, String pattern) {
        // Locale.US keeps digits and month names the same whatever the device language is. The
        // time zone is the device default.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Reformats a date string from one pattern to another; "" when it does not parse.
     */
    public static String convertDate(String date, String fromPattern, String toPattern) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
            // month instead of failing.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * Whole days from date1 to date2 (both yyyy-MM-dd, read as UTC so DST cannot shift them);
     * 0 when either does not parse.
     */
    public static int daysBetween(String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // In UTC every day is exactly 86,400,000 ms, so one day apart gives 86,400,000 /
            // 86,400,000 = 1. toDays truncates toward zero, and an earlier date2 gives a negative
            // count.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long diff = format.parse(date2).getTime() - format.parse(date1).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(diff);
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    /**
     * millis2 - millis1 in ms; 0 when either does not parse.
     */
    public static long timeBetween(String millis1, String millis2) {
        try {
            // Both strings must be plain decimal longs. An input such as "" or "12.5" returns 0,
            // the same as two equal times.
            return Long.parseLong(millis2) - Long.parseLong(millis1);
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not a context's. For example, 48 dp at density 2.625 gives 126
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Gives the client the user agent that MyApplication stored, if any.
     */
    public static void setupHttpClient(Context context, AsyncHttpClient client) {
        String userAgent = getPrefString(context, "USER_AGENT", "");
        if (userAgent != null && userAgent.length() != 0) {
            // An empty stored value leaves the client's own default user agent.
            client.setUserAgent(userAgent);
        }
    }

    // ---- Files ----

    /**
     * The app's external-files Pictures folder, created if missing; "" when there is none.
     */
    public static String getStoragePath(Context context) {
        try {
            // getExternalFilesDir returns null when shared storage is not available. The folder
            // belongs to the app and needs no storage permission.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                return "";
            }
            if (!dir.exists()) {
                // The result of mkdirs is ignored, so the path is returned even if creating the
                // folder failed, and later writes then fail.
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    /**
     * Where a saved photo lives: storage/prefix_id_name.jpg.
     */
    public static String getPhotoPath(Context context, ImageData photo) {
        // For example, id "7" and name "rose" give storage/<prefix>_7_rose.jpg.
        return getStoragePath(context) + File.separator + PHOTO_PREFIX + "_" + photo.id + "_" + photo.name + ".jpg";
    }

    public static boolean isPhotoDownloaded(Context context, ImageData photo) {
        return fileExists(getPhotoPath(context, photo));
    }

    /**
     * Writes the bitmap as JPEG to storage/fileName.extension; its absolute path, or null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, int quality, String extension) {
        String storage = getStoragePath(context);
        if (storage.length() == 0) {
            return null;
        }
        File file = new File(storage, fileName + "." + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            // The bytes are always JPEG; extension only names the file. A false result from
            // compress yields null, just as an exception does.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static boolean fileExists(String path) {
        // A null or empty path returns false without touching the file system.
        return path != null && path.length() != 0 && new File(path).exists();
    }

    /**
     * Paths of the files (not folders, so ".cache" is left out) in the storage folder, newest
     * first, ties by name descending.
     */
    public static ArrayList<String> getAlbumImagePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        String storage = getStoragePath(context);
        // listFiles returns null when the folder is missing or cannot be read; the filter keeps
        // only regular files.
        File[] files = storage.length() == 0 ? null : new File(storage).listFiles(File::isFile);
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> {
            // Comparing b with a puts the newer file first. When two files have the same time,
            // their names are compared in reverse, so "b.jpg" comes before "a.jpg".
            int byTime = Long.compare(b.lastModified(), a.lastModified());
            return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
        });
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Adds the file to the media store through MyApplication.
     */
    public static void scanFile(Context context, File file) {
        // If the application object is not a MyApplication, the cast throws, and the exception is
        // logged.
        try {
            ((MyApplication) context.getApplicationContext()).refreshGallery(file);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Deletes the file and removes it from the media store through MyApplication.
     */
    public static void deleteFile(Context context, File file) {
        try {
            // The result of delete is ignored, so removal from the gallery is requested even when
            // the delete failed.
            file.delete();
            ((MyApplication) context.getApplicationContext()).removeFromGallery(file);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
