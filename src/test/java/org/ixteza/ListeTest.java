/*
 * Walks the list screens reached from the drawer. It covers the category list with its header and
 * item rows, a category's cards, opening one card and coming back, and the bookmarks before and
 * after a favourite is saved. Rows and cards are read from the laid-out children of the ListView
 * and RecyclerView, so the checks see only what was bound on screen.
 */
package org.ixteza;

import static org.ixteza.MainActivityTest.drawer;
import static org.ixteza.MainActivityTest.idle;
import static org.ixteza.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.ixteza.database.DatabaseHelper;
import org.ixteza.database.ServiziDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The categories with a category's articles and the bookmarks, from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeTest {

    private static String testo(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The titles on the shown cards. */
    private static String titoli(MainActivity activity) {
        // Each title is followed by '|', so a single string comparison checks both the order and
        // the number of cards.
        RecyclerView cards = activity.findViewById(R.id.cardList);
        StringBuilder titoli = new StringBuilder();
        for (int i = 0; i < cards.getChildCount(); i++) {
            titoli.append(testo(cards.getChildAt(i).findViewById(R.id.titoloArticolo))).append('|');
        }
        return titoli.toString();
    }

    @Test
    public void aCategoryListsItsPostsAndACardOpensOne() {
        MainActivity activity = start().get();
        // A supercategory with no categories shows as a bare header.
        DatabaseHelper helper = new DatabaseHelper(activity);
        // The row is written straight into the installed file before the category list is opened,
        // so the list is built with it.
        helper.getWritableDatabase().execSQL("insert into supercategories values (3, 'Vuota')");
        helper.close();
        drawer(activity, R.id.nav_categorie);

        ListView list = activity.findViewById(android.R.id.list);
        // The five rows from the bundled data come first, and the inserted Vuota header comes last
        // with no rows under it.
        String[] righe = {"Morale", "Famiglia", "Lavoro", "Spiritualità", "Preghiera", "Vuota"};
        assertEquals(righe.length, list.getChildCount());
        for (int i = 0; i < righe.length; i++) {
            assertEquals(righe[i], testo(list.getChildAt(i)));
        }

        // Row 1 is Famiglia. performItemClick calls the list's item-click listener with that
        // position and id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("Famiglia", activity.getSupportActionBar().getTitle());
        // Famiglia holds exactly two posts, shown in this order.
        assertEquals("Il perdono|L'amore in famiglia|", titoli(activity));

        RecyclerView cards = activity.findViewById(R.id.cardList);
        cards.getChildAt(0).performClick();
        idle();
        WebView page = activity.findViewById(R.id.article_text);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Perdonare settanta volte sette"));

        // Back pops the article pushed above the list. The category view is built again, with the
        // same title and cards.
        activity.onBackPressed();
        idle();
        assertEquals("Famiglia", activity.getSupportActionBar().getTitle());
        assertEquals("Il perdono|L'amore in famiglia|", titoli(activity));
    }

    @Test
    public void bookmarksShowTheFavouritesAfterResume() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        drawer(activity, R.id.nav_segnalibri);

        // With no favourites saved, the list shows its empty view with the bookmarks message.
        TextView empty = activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.empty_list_bookmark), testo(empty));

        // The favourite is saved behind the list's back. The list is expected to show it only
        // after the pause and resume cycle, when it reloads.
        new ServiziDatabase(activity).salvarePreferito("103");
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Il riposo dal lavoro|", titoli(activity));
    }
}
