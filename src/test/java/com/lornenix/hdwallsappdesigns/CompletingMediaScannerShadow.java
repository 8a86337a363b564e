package com.lornenix.hdwallsappdesigns;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The host's media scanner: Robolectric's only records paths; this one also reports completion. */
@Implements(MediaScannerConnection.class)
public class CompletingMediaScannerShadow extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback); // keep recording
        if (callback == null || paths == null) return;
        for (String p : paths) {
            // real Android calls back on a binder thread; the app hops to the UI thread itself
            callback.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }
}
