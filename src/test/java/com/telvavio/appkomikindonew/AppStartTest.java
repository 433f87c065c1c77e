/*
 * Runs the app's start against a local ComicApiServer. Config is pointed at the server, and the
 * splash screen is set up to skip its first-run steps. The home it opens must list comics, and the
 * licence dialog's button must finish that home. The home's tabs, bottom bar labels and listed
 * titles are printed, not asserted. currentList picks the list of the pager page on screen, and
 * the server is stopped in finally whatever the outcome.
 */
package com.telvavio.appkomikindonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvavio.appkomikindonew.utils.Config;
import com.telvavio.stubs.server.ComicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start: the launcher, the home lists from the comic API stand-in, then the licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheHomeListsThenTheLicenceRefusalClosesHome() throws Exception {
        ComicApiServer server = new ComicApiServer();
        // Config's endpoint fields are static and recomputed by setBaseUrl, so every request the
        // activities below make goes to this server.
        Config.setBaseUrl(server.start());
        try {
            // commit writes synchronously, so the splash screen already sees these values when it
            // is built; together they make it open MainActivity directly, which the assertions
            // below check.
            RuntimeEnvironment.getApplication()
                    .getSharedPreferences("splash_screen", 0).edit().putInt("status", 1).commit();
            RuntimeEnvironment.getApplication()
                    .getSharedPreferences("privacy_policy", 0).edit().putBoolean("status", true).commit();
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Runs work the splash posted to the main looper before asking what it started;
            // getNextStartedActivity also removes that intent from Robolectric's queue.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            // Building MainActivity from the splash's own intent keeps whatever extras the splash
            // put on it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = currentList(main);
            // The list is filled from the server's response after setup returns, so this polls
            // (about five seconds at most) until a first row exists.
            JobsTest.waitUntil(() -> JobsTest.firstRow(list) != null);
            StringBuilder screen = new StringBuilder("Home screen\n  tabs:");
            TabLayout tabs = main.findViewById(R.id.home_tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) screen.append(" [").append(tabs.getTabAt(i).getText()).append(']');
            screen.append("\n  bottom bar:");
            for (int id : new int[]{R.id.txtsearch, R.id.txtfav, R.id.txtunduh, R.id.txtlain}) {
                screen.append(" [").append(((TextView) main.findViewById(id)).getText()).append(']');
            }
            screen.append("\n  comics:");
            for (int i = 0; i < list.getChildCount(); i++) {
                screen.append("\n    ").append(((TextView) list.getChildAt(i).findViewById(R.id.umum_title)).getText());
            }
            System.out.println(screen);

            // The licence check stays in force: its refusal shows, and its button closes the home.
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog has to be the licence refusal; if another dialog were shown after
            // it, this message check would fail.
            String message = Shadows.shadowOf(refusal).getMessage().toString();
            System.out.println("Licence check: " + message);
            assertTrue(message.contains("not licensed"));
            refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work the click posted before isFinishing is read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
        } finally {
            // Stopping in finally releases the server even when an assertion above fails.
            server.stop();
        }
    }

    /** The list of the home pager's current page: the one page fragment that is resumed. */
    private static RecyclerView currentList(MainActivity main) {
        // The pager's pages are child fragments of the nav host fragment; several can exist at
        // once, but only the page on screen is resumed.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) return page.requireView().findViewById(R.id.rclviewmore);
        }
        // Reached only when no page fragment is resumed, for example if the home has not finished
        // starting.
        throw new AssertionError("no home page is current");
    }
}
