package com.lornenix.hdwallsappdesigns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static void assertOpensHome(IntentForResult started) {
        assertEquals(SplashActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9824, started.requestCode);
    }

    @Test
    public void afterTwoSecondsOpensHomeAndFinishesOnlyWhenItReturnsOk() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        assertTrue(start.findViewById(R.id.img_splash_start).isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadow.getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        IntentForResult started = shadow.getNextStartedActivityForResult();
        assertOpensHome(started);
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(start.isFinishing());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void tapOpensHomeOnceAndStopsTheTimer() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.img_splash_start).performClick();
        assertOpensHome(shadowOf(start).getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(start).getNextStartedActivityForResult());
    }
}
