package com.solredex.play;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.solredex.play.ui.activtiy.SplashActivity;
import com.solredex.play.ui.fragment.PrivacyPolicyFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyFragment.class.getSimpleName()));
    }
}
