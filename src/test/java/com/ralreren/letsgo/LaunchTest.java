/*
 * Checks what the app shows on launch and how MainActivity's bottom tabs and back key behave, all
 * under Robolectric. The splash screen is given three seconds of main-looper time, and then the
 * next started activity is checked. A launch state saved through UserManager decides whether the
 * guide pager or MainActivity comes next. In MainActivity, the Cart and Mine tabs start
 * LoginActivity until loggedInUser has run. Back then returns to Home first, and after that a
 * toast and a second press finish the screen.
 */
package com.ralreren.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.ralreren.letsgo.activity.GuidePagerActivity;
import com.ralreren.letsgo.activity.InitActivity;
import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.fragment.FragmentCart;
import com.ralreren.letsgo.fragment.FragmentHome;
import com.ralreren.letsgo.helper.UserManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

    @Test
    public void firstRunGoesThroughTheGuideToTheHomeTabWithTheServersBets() throws Exception {
        InitActivity init = start(InitActivity.class, null);
        // The main looper is paused in these tests, so work the splash posts with a delay only
        // runs once the clock is moved past it; without this, no next activity would be queued
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuidePagerActivity guide = next(init, GuidePagerActivity.class);
        guide.findViewById(R.id.next_btn).performClick();
        final MainActivity main = next(guide, MainActivity.class);
        // The Home tab is checked as soon as MainActivity is set up, before any fragment
        // transaction has been run.
        assertEquals(R.id.tabHome, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        // The fragment commit is queued on the looper, so the container stays empty until it is
        // idled.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);
        final RecyclerView bets = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The adapter can still be null, or empty, until the server's bets arrive, so this polls
        // instead of asserting once.
        waitUntil(() -> bets.getAdapter() != null && bets.getAdapter().getItemCount() > 0);
    }

    @Test
    public void laterRunGoesStraightToTheMainScreen() {
        // A saved launch state makes the splash hand off straight to MainActivity, skipping the
        // guide pager.
        UserManager.newInstance(RuntimeEnvironment.getApplication()).saveLaunchState(true);
        InitActivity init = start(InitActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(init, MainActivity.class);
        assertTrue(init.isFinishing());
    }

    @Test
    public void backDuringTheSplashLeavesWithoutOpeningAnotherScreen() {
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        controller.get().onBackPressed();
        // Back is pressed and the splash is destroyed before its three seconds pass; idling
        // afterwards shows that no start still pending can fire on a dead screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void cartAndMineAskForLoginUntilLoggedInAndBackGoesHomeFirst() throws Exception {
        Bundle minePosition = new Bundle();
        // Tab position 3 opens MainActivity on the Mine tab; with no login, it starts
        // LoginActivity once, and the next assertion shows nothing else is queued.
        minePosition.putInt(MainActivity.KEY_TAB_POSITION, 3);
        MainActivity openedOnMine = start(MainActivity.class, minePosition);
        next(openedOnMine, LoginActivity.class);
        assertNull(shadowOf(openedOnMine).getNextStartedActivity());

        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tabCart).performClick();
        next(main, LoginActivity.class);
        main.findViewById(R.id.tabMine).performClick();
        next(main, LoginActivity.class);

        // After login, the same Cart tap shows FragmentCart in the container instead of starting
        // LoginActivity.
        loggedInUser("13900000001");
        main.findViewById(R.id.tabCart).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentCart);
        // The first back from a tab other than Home switches to Home rather than leaving.
        main.onBackPressed();
        idle();
        assertEquals(R.id.tabHome, ((RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);
        // Back on Home only shows the toast; the press right after it finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
