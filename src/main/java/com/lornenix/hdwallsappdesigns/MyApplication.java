/*
 * Application-wide setup and shared state. onCreate stores a user-agent string in preferences and
 * configures Universal Image Loader with an unlimited disk cache under the app's external pictures
 * directory. It also turns on StrictMode logging when the ads library's BuildConfig.DEBUG is set.
 * One image list is kept for the whole process; setImages replaces its contents and getImages
 * hands out the same instance. refreshGallery and removeFromGallery both start a media scan of one
 * file. The first only logs the outcome, while the second deletes the media-store entry the scan
 * reports.
 */
package com.lornenix.hdwallsappdesigns;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.android.objects.ImageData;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import androidx.multidex.MultiDex;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {

    private final String                logTag =getClass().getSimpleName();
    /**
     * A single final list whose contents change, so references obtained from getImages see later
     * setImages calls.
     */
    private final ArrayList<ImageData>  images =new ArrayList<>();

    /**
     * Scan callback for refreshGallery: only logs the path and Uri; nothing else depends on them.
     */
    private void logGalleryRefresh(final String path,final Uri uri){
        Logger.debug(logTag,"Gallery Refreshed Successfully");
        try{
            if(uri!=null){
                Logger.debug(logTag,"Gallery Refreshed uri:"+uri);
            }
            if(path!=null){
                Logger.debug(logTag,"Gallery Refreshed path:"+path);
            }
        }
        catch(final Exception e){
            Logger.error(e);
        }
    }

    /**
     * Scan callback for removeFromGallery. A null Uri means the scan produced no media-store
     * entry, so nothing is deleted. Otherwise the row for that Uri is deleted through the content
     * resolver and a broadcast announces the change.
     */
    private void deleteGalleryEntry(final String path,final Uri uri){
        Logger.debug(logTag,"Gallery Refreshed Successfully");
        try{
            if(path!=null){
                Logger.debug(logTag,"Gallery Refreshed path:"+path);
            }
            if(uri==null){
                return;
            }
            Logger.debug(logTag,"Gallery Refreshed uri:"+uri);
            try {
                getApplicationContext().getContentResolver().delete(uri, null, null);
                // API 19 and later get a scan-file broadcast for the Uri; older versions get a
                // media-mounted broadcast instead. Each send has its own catch, so a failed
                // broadcast does not undo the delete.
                if (Build.VERSION.SDK_INT >= 19) {
                    // notify that file has been deleted
                    try {
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(uri);
                        getApplicationContext().sendBroadcast(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e){
                Logger.error(e);
            }
        }
        catch (Exception e){
            Logger.error(e);
        }
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public ArrayList<ImageData> getImages() {
        // Returns the live list, not a copy.
        return this.images;
    }

    public void initImageCache(){
        try {
            // If external storage is unavailable, getExternalFilesDir returns null and the File
            // falls back to a relative ".cache" path.
            final File cacheDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".cache");
            if (!cacheDir.exists()) {
                // A failed mkdirs is only logged; setup continues with the same directory.
                final boolean result=cacheDir.mkdirs();
                Logger.debug("cacheDir","success::"+result+">>"+cacheDir.getAbsolutePath()+"<< is success");
            }
            final DisplayImageOptions.Builder displayBuilder= new DisplayImageOptions.Builder();
            displayBuilder.cacheInMemory(true);
            displayBuilder.considerExifParams(true);
            displayBuilder.cacheOnDisk(true);
            // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 image holds about 8.3 MB in memory.
            displayBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
            displayBuilder.imageScaleType(ImageScaleType.EXACTLY);
            final DisplayImageOptions displayOptions=displayBuilder.build();
            final ImageLoaderConfiguration.Builder configBuilder= new ImageLoaderConfiguration.Builder(getApplicationContext());
            // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads
            // such as the UI thread.
            configBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
            configBuilder.denyCacheImageMultipleSizesInMemory();
            // Weak references let the garbage collector drop cached bitmaps under memory pressure.
            configBuilder.memoryCache(new WeakMemoryCache());
            // No size limit, so cached files stay until removed by other means.
            configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));
            configBuilder.defaultDisplayImageOptions(displayOptions);
            final ImageLoaderConfiguration config=configBuilder.build();
            // Must run before any ImageLoader display call; onCreate calls it early for that
            // reason.
            ImageLoader.getInstance().init(config);
            L.writeDebugLogs(false);
            L.writeLogs(false);
        }
        catch(final Exception e){
            Logger.error(e);
        }
    }

    /**
     * Use MediaScannerConnection which scans the image and adds it to the media store.
     */
    public void refreshGallery(final File file) {
        try{
            // A null MIME array lets the scanner work out the type itself.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    (path, uri) -> logGalleryRefresh(path,uri));
        }
        catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Scans first so the callback supplies the media-store Uri that deleteGalleryEntry removes.
     */
    public void removeFromGallery(final File file) {
        try{
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    (path, uri) -> deleteGalleryEntry(path,uri));
        }
        catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Copies the given items into the kept list; null just clears it. The copy is taken before
     * the clear, so the list that getImages returned can be passed back.
     */
    public void setImages(final ArrayList<ImageData> images) {
        if(images!=null){
            final ArrayList<ImageData> copy=new ArrayList<>(images);
            this.images.clear();
            this.images.addAll(copy);
        }
        else{
            this.images.clear();
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        try{
            // Produces "(identifier;version)", e.g. "(a.b;2.1)". It is appended to the system
            // http.agent value with no space, and a null property becomes the text "null".
            final String   ADBUILD_INFO = "("+AppUtils.getAppIdentifier(getApplicationContext())+";"+AppUtils.getAppVersion(getApplicationContext())+")";
            final String   USER_AGENT   = System.getProperty("http.agent")+ADBUILD_INFO;
            AppUtils.putPrefString(getApplicationContext(),"USER_AGENT",USER_AGENT);
        }
        catch (Exception e){
            Logger.error(e);
        }
        initImageCache();
        ActivityHelper.init(this);
        // Empties the ads SDK's list of test devices.
        AdSettings.clearTestDevices();
        // This BuildConfig is the one imported from the ads library, so the check follows that
        // library's DEBUG flag.
        if(BuildConfig.DEBUG) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
    }
}
