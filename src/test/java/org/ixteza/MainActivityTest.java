/*
 * Holds the launch helpers that the other UI tests import, plus two tests of its own: the first
 * screen, and the setting for online images. start makes AsyncTask work run inline and then idles
 * the main looper, so results and queued fragment transactions are done before a test looks at
 * views. drawer and idle let every test drive navigation the same way.
 */
package org.ixteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.ixteza.fragments.SettingsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start and the settings, from MainActivity as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches MainActivity with AsyncTasks run in place, their results delivered on idle. */
    static ActivityController<MainActivity> start() {
        // Runnable::run executes each background task on the calling thread, but the results are
        // still posted to the main looper, hence the idle afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() moves the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs everything queued on the main looper, including pending fragment commits and posted
        // AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item as a user's tap does. */
    static void drawer(MainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Calls onNavigationItemSelected through the menu, as a real tap would.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void startInstallsTheDatabaseAndShowsTheIntro() {
        MainActivity activity = start().get();

        // Installation puts database.db in the app's databases directory, where getDatabasePath
        // looks.
        assertTrue(activity.getDatabasePath("database.db").exists());
        assertEquals(activity.getString(R.string.title_section6), activity.getSupportActionBar().getTitle());

        TextView text = activity.findViewById(R.id.textViewStart);
        // LinkMovementMethod is what makes the URLSpans in the intro text respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://www.portale-esempio.example", links[links.length - 1].getURL());
    }

    @Test
    public void settingsStoreOnlineImages() {
        MainActivity activity = start().get();
        drawer(activity, R.id.nav_impostazioni);

        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("pref_online", settings.getPreferenceScreen().getPreference(0).getKey());

        RecyclerView list = settings.getListView();
        // Robolectric does not lay out this list by itself. Measuring and laying it out gives it
        // children, so row 0 exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();

        // One click on the first preference must leave pref_online stored as true in the default
        // shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_online", false));
    }
}
