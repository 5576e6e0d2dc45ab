package com.solredex.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.SplashActivity;
import com.solredex.play.ui.fragment.PrivacyPolicyFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsConsentThenMain() throws Exception {
        TestSupport.server();
        TestSupport.grantStorage();
        ActivityController<SplashActivity> splash = TestSupport.launch(null);
        assertNotNull(splash.get().getSupportFragmentManager().findFragmentByTag(PrivacyPolicyFragment.class.getSimpleName()));
        MainActivity main = TestSupport.throughSplash(splash, MainActivity.class);
        TestSupport.idle();
        assertTrue(main.findViewById(R.id.main_tab_home).isShown());
    }
}
