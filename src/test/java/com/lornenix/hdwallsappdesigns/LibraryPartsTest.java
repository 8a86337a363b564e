/*
 * Tests small library parts: SquareLayout's measuring, ColorMixer's blending and alpha checks,
 * EdgeInsets' empty instance and equality, and that every id in ThemeAttrs.themeAttrs is an
 * attribute of the app's own package.
 */
package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.android.views.SquareLayout;
import com.lornenix.hdwallsappdesigns.graphics.ColorMixer;
import com.lornenix.hdwallsappdesigns.graphics.EdgeInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void squareLayoutTakesTheSmallerSide() {
        SquareLayout square = new SquareLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        square.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Exact 400 × 300 gives a 300 × 300 square, the smaller side.
        square.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(300, square.getMeasuredWidth());
        assertEquals(300, square.getMeasuredHeight());
        // The child is measured at the square's size too, not at 400 wide.
        assertEquals(300, child.getMeasuredWidth());
        assertEquals(300, child.getMeasuredHeight());
    }

    @Test
    public void colorMixerBlendsAlphasAndChecksRange() {
        // Two alphas of 128 give 192, the value of over-compositing: 128 + 128 × 127 / 255 ≈
        // 191.7, rounded.
        assertEquals(192, Color.alpha(ColorMixer.blend(Color.argb(128, 255, 0, 0), Color.argb(128, 0, 0, 255))));
        // Only the alpha changes; red, green and blue are kept.
        assertEquals(Color.argb(10, 1, 2, 3), ColorMixer.withAlpha(Color.argb(200, 1, 2, 3), 10));
        // -1 and 256 lie just outside 0 to 255, and each must throw IllegalArgumentException.
        for (int alpha : new int[]{-1, 256}) {
            try {
                ColorMixer.withAlpha(Color.RED, alpha);
                fail("alpha " + alpha);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void edgeInsetsEmptyAndEquality() {
        // All zeros returns the shared EMPTY instance, not a new one.
        assertSame(EdgeInsets.EMPTY, EdgeInsets.of(0, 0, 0, 0));
        assertEquals(EdgeInsets.of(1, 2, 3, 4), EdgeInsets.of(1, 2, 3, 4));
        assertEquals(EdgeInsets.of(1, 2, 3, 4).hashCode(), EdgeInsets.of(1, 2, 3, 4).hashCode());
        assertNotEquals(EdgeInsets.of(1, 2, 3, 4), EdgeInsets.of(1, 2, 3, 5));
        // The same four values in reverse order are not equal, so each side is compared in place.
        assertNotEquals(EdgeInsets.of(1, 2, 3, 4), EdgeInsets.of(4, 3, 2, 1));
    }

    @Test
    public void themeAttrsAreAttributesOfTheApp() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int id : ThemeAttrs.themeAttrs) {
            // Each id must be an attr resource defined in the app's package, not in android's.
            assertEquals("attr", res.getResourceTypeName(id));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), res.getResourcePackageName(id));
        }
    }
}
