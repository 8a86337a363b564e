package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePrivacyUrlTheHomeGives() {
        Intent intent = TestSupport.homeFires(R.id.txt_privacy_policy);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(TestSupport.startServer() + "privacy", shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

    @Test
    public void withoutUrlFinishesAndOfflineAlertClosesIt() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, none).setup().get().isFinishing());

        Intent intent = TestSupport.homeFires(R.id.txt_privacy_policy);
        TestSupport.setOnline(false);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertNull(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(web.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(web::isFinishing, 2000));
    }
}
