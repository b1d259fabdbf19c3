package com.ralletro.lc.tacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dalvevan.boostt.ex.boost.ProcessManagerActivity;
import com.ralletro.gg.ls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityBoostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cardOpensBoostAndCloseOpensTheInterstitialPopup() {
        ActivityBoost card = Robolectric.buildActivity(ActivityBoost.class).setup().get();
        // Clicking the card starts the boost screen and finishes the card.
        card.findViewById(R.id.mLLcontainer).performClick();
        assertEquals(ProcessManagerActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());

        // A second card, since the first has finished; each getNextStartedActivity call takes the
        // oldest started intent not yet read.
        ActivityBoost card2 = Robolectric.buildActivity(ActivityBoost.class).setup().get();
        card2.findViewById(R.id.mImgClose).performClick();
        assertEquals(PopActInteraction.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card2.isFinishing());
    }

    @Test
    public void interstitialPopupClosesWithItsAd() {
        PopActInteraction popup = Robolectric.buildActivity(PopActInteraction.class).setup().get();
        // Ten seconds of looper time lets the popup's ad finish and close the popup with it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(popup.isFinishing());
    }
}
