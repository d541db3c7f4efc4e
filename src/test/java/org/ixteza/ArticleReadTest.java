/*
 * Drives the article reader through MainActivity under Robolectric, using MainActivityTest's
 * launch, idle and drawer helpers so that loads finish before each check. The page is read back
 * from the WebView's last loadDataWithBaseURL call, and toolbar actions are tapped by menu id.
 * Results are checked in the database, the star icon, the snackbar text and the chooser intents
 * the activity starts. Articles such as 101 and 102 come from the bundled database, and no article
 * has the id 999.
 */
package org.ixteza;

import static org.ixteza.MainActivityTest.drawer;
import static org.ixteza.MainActivityTest.idle;
import static org.ixteza.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ixteza.database.DatabaseHelper;
import org.ixteza.database.ServiziDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Reading an article: its page, a random one, the favourite star and both shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {

    /**
     * Goes through the same listener call that a tapped card makes, so the reader is pushed above
     * the start section.
     */
    private static MainActivity apri(String articleId) {
        MainActivity activity = start().get();
        activity.onArticleFragmentInteraction(articleId);
        idle();
        return activity;
    }

    private static String pagina(MainActivity activity) {
        WebView page = activity.findViewById(R.id.article_text);
        // The shadow records the HTML passed in the last loadDataWithBaseURL call, which is what
        // the reader built for the page.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** Taps an action of the article's menu on the Toolbar. */
    private static MenuItem tocca(MainActivity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's handler just as a tap does. The item is found
        // again after idling so the caller can check the icon or visibility the handler left.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return toolbar.getMenu().findItem(itemId);
    }

    @Test
    public void anArticlePageFollowsTheOnlineSetting() throws Exception {
        MainActivity activity = apri("102");
        // The thumbnail is read straight from the database so that the page can be checked for
        // exactly that base64 text.
        String miniatura = new ServiziDatabase(activity).testoPost("102").getMiniatura();

        String offline = pagina(activity);
        // With pref_online unset, the page starts with the stylesheet link, embeds the thumbnail
        // as a data URI, caps images at 200, and loads no remote image.
        assertTrue(offline.startsWith("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />"));
        assertTrue(offline.contains("src=\"data:image/jpg;base64," + miniatura + "\""));
        assertTrue(offline.contains("max-width:200"));
        assertFalse(offline.contains(" src=\"http://"));

        // commit writes synchronously, so the reopened article sees the new value. The page then
        // keeps the thumbnail only under src-not, loads the remote image for id 102, and caps
        // images at 800.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_online", true).commit();
        activity.onArticleFragmentInteraction("102");
        idle();
        String online = pagina(activity);
        assertTrue(online.contains("src-not=\"data:image/jpg;base64," + miniatura + "\""));
        assertTrue(online.contains(" src=\"http://www.portale-esempio.example/foto/102.jpg\""));
        assertTrue(online.contains("max-width:800"));

        // An article left before its load ends gets the result when it is gone.
        List<Runnable> caricamenti = new ArrayList<>();
        // The executor stores each task instead of running it, so the load of 103 is still pending
        // when Back removes the reader. The test has no assertion and passes if delivering that
        // late result throws nothing.
        ShadowPausedAsyncTask.overrideExecutor(caricamenti::add);
        activity.onArticleFragmentInteraction("103");
        idle();
        activity.onBackPressed();
        idle();
        // Index 0 is the first task queued after the override, the load started for 103.
        caricamenti.get(0).run();
        idle();
    }

    @Test
    public void aRandomArticleAndAnother() {
        MainActivity activity = start().get();
        drawer(activity, R.id.nav_casuale);
        // Any article page holds a closing paragraph tag, so this shows that a random article was
        // loaded without depending on which one.
        assertTrue(pagina(activity).contains("</p>"));

        WebView page = activity.findViewById(R.id.article_text);
        // Blanking the page first means the next check can only pass if "another" loaded new
        // content.
        page.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        assertTrue(tocca(activity, R.id.action_another).isVisible());
        assertTrue(pagina(activity).contains("</p>"));

        // With no post left, "another" finds none and the reader stays up.
        DatabaseHelper helper = new DatabaseHelper(activity);
        // The helper opens the same database.db file the reader queries, so the deletion empties
        // the reader's source of random articles.
        helper.getWritableDatabase().delete("posts", null, null);
        helper.close();
        tocca(activity, R.id.action_another);
    }

    @Test
    public void theStarAddsAndRemovesAFavourite() {
        MainActivity activity = apri("101");
        ServiziDatabase servizi = new ServiziDatabase(activity);

        // The first tap saves 101 as a favourite, fills the star and shows the added message. The
        // second tap reverses the saved state and the icon.
        MenuItem star = tocca(activity, R.id.action_favourite);
        assertTrue(servizi.sePreferito("101"));
        assertEquals(R.drawable.ic_star_white_24dp, shadowOf(star.getIcon()).getCreatedFromResId());
        // snackbar_text is the id of the message TextView inside the design library's Snackbar.
        TextView messaggio = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.messaggio_articolo_aggiunto), messaggio.getText().toString());

        star = tocca(activity, R.id.action_favourite);
        assertFalse(servizi.sePreferito("101"));
        assertEquals(R.drawable.ic_star_outline_white_24dp, shadowOf(star.getIcon()).getCreatedFromResId());
    }

    @Test
    public void bothSharesGoThroughAChooser() {
        MainActivity activity = apri("101");

        tocca(activity, R.id.action_share_text);
        // getNextStartedActivity consumes each recorded intent, so every call sees the next one.
        // The share intent itself travels inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.send_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent testo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", testo.getType());
        assertTrue(testo.getStringExtra(Intent.EXTRA_TEXT).startsWith("Come posso trovare la pace nella preghiera?"));

        tocca(activity, R.id.action_share);
        Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link share is the title, a blank line, and then a URL carrying ?id=101 followed by a
        // newline.
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).startsWith("La pace del cuore\n\nhttp://"));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("?id=101\n"));

        // A missing article has no text to share.
        activity.onArticleFragmentInteraction("999");
        idle();
        tocca(activity, R.id.action_share_text);
        // Null means no activity was started after the intents the earlier calls consumed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
