/*
 * Checks VirtualKey's full-screen handling on the decor view's flags. Creating the view adds hide
 * navigation, fullscreen and immersive sticky while keeping low profile. Losing focus leaves the
 * flags exactly as they were, and regaining focus adds the three again.
 */
package com.belvalix.function;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeyTest {
    /**
     * 0x2 | 0x4 | 0x1000 = 0x1006; with low profile 0x1 the masks below come to 0x1007.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void fullScreenFlagsAreSetOnCreateAndOnFocusAndOtherFlagsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        VirtualKey.onCreateView(activity);
        assertEquals(IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView.getSystemUiVisibility() & (IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE));

        // Reset to low profile alone, so the focus-loss check can demand an exact value rather
        // than a masked one.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        VirtualKey.onWindowFocusChanged(false);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView.getSystemUiVisibility());
        VirtualKey.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE, decorView.getSystemUiVisibility() & (IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE));
    }
}
