package com.soltalia.sand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.GradientDrawable;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.core.AdFacade;
import app.media.MediaSdkInitializer;
import app.media.draw.DrawWidgetFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        MainScreen.reset();
    }

    /** A locked element asked for by the page is unlocked once the rewarded video has rewarded. */
    @Test
    public void unlocksAnElementAfterTheRewardedVideo() {
        MainActivity activity = MainScreen.start();
        AdFacade.hideSplashAd(activity); // the first splash's load preloads the slots
        MainScreen.idle(3000);
        MainScreen.bridge(activity).playUnLockElemInterAd("3");
        MainScreen.idle(5000);
        assertEquals("javascript:a2j_playUnLockElemInterAdEnd(3)", MainScreen.page(activity.getWebView()).getLastEvaluatedJavascript());
    }

    private static int color(TabLayout.Tab tab) {
        return ((GradientDrawable) tab.getIcon()).getColor().getDefaultColor();
    }

    /** With the DP SDK started, the tabs replace the web game; each shows its page and the selected icon. */
    @Test
    public void showsEachTab() {
        MediaSdkInitializer.getInstance().initSdk(RuntimeEnvironment.getApplication(), "pgrconfig.json");
        MainActivity activity = MainScreen.start();
        assertNull(activity.getWebView());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        int selected = activity.getResources().getColor(R.color.main_tab_selected);
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            MainScreen.idle(500);
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 3; j++) {
                assertEquals("tab " + j + " with " + i + " selected", i == j, color(tabs.getTabAt(j)) == selected);
            }
        }
        Fragment video = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrawWidgetFragment) {
                video = f;
            }
        }
        assertNotNull(video.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
    }
}
