/*
 * Checks ServiziDatabase against the bundled database.db, installed through Inizializzazione on
 * the Robolectric application before each test. The bundled data holds five articles, which the
 * tests page through, sort, search, filter by category and overwrite. The expected ids and
 * timestamps are those of that data.
 */
package org.ixteza.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.ixteza.model.Post;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The installed database and the article queries, on the bundled database.db.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiziDatabaseTest {

    private Application app;
    private ServiziDatabase servizi;

    @Before
    public void installa() {
        app = RuntimeEnvironment.getApplication();
        // Installing before the ServiziDatabase is created ensures that its queries read the
        // copied file.
        Inizializzazione.inizializza(app);
        servizi = new ServiziDatabase(app);
    }

    private static List<String> ids(List<Post> posts) {
        List<String> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }

    /**
     * The publishing and updating dates share one value, and the text wraps the title in a
     * paragraph, so a stored post can be checked against either.
     */
    private static Post post(String id, String title, long updatingDate) {
        Post post = new Post();
        post.setId(id);
        post.setTitle(title);
        post.setPublishingDate(new Date(updatingDate));
        post.setUpdatingDate(new Date(updatingDate));
        post.setTesto("<p>" + title + "</p>");
        return post;
    }

    @Test
    public void aGrownVersionCodeCopiesTheDatabaseAgainAndKeepsTheFavourites() {
        // Post 900 is a change the next copy should wipe out, while the favourite 104 is one it
        // should keep.
        servizi.salvareArticoli(Collections.singletonList(post("900", "Scaricato", 1L)));
        servizi.salvarePreferito("104");

        Inizializzazione.inizializza(app);
        // With the versionCode unchanged, installing again copies nothing, so article 900
        // survives.
        assertTrue("same version: no copy", servizi.seArticoloPresente("900"));

        // Raising the package's versionCode through the shadow makes the next installation copy
        // the asset again. Article 900 is gone afterwards, but favourite 104 remains.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Inizializzazione.inizializza(app);
        assertFalse(servizi.seArticoloPresente("900"));
        assertEquals(Collections.singletonList("104"), servizi.listaIdArticoliPreferiti());
    }

    @Test
    public void listaArticoliPagesInFourOrders() {
        // With the same two numbers, each order code gives a different pair, which tells the four
        // orders apart. Numbers far past the five rows give an empty list in both orders tried.
        assertEquals(Arrays.asList("104", "103"), ids(servizi.listaArticoli(1, 2, "0")));
        assertEquals(Arrays.asList("102", "103"), ids(servizi.listaArticoli(1, 2, "1")));
        List<Post> perVisite = servizi.listaArticoli(1, 2, "2");
        assertEquals(Arrays.asList("101", "103"), ids(perVisite));
        // Listed posts carry their publishing date but no thumbnail.
        assertEquals(1578614400000L, perVisite.get(0).getPublishingDate().getTime());
        assertNull(perVisite.get(0).getMiniatura());
        assertEquals(Arrays.asList("102", "103"), ids(servizi.listaArticoli(1, 2, "3")));
        assertTrue(servizi.listaArticoli(10, 5, "0").isEmpty());
        assertTrue(servizi.listaArticoli(10, 5, "2").isEmpty());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void listaArticoliRefusesAnUnknownOrder() {
        // An order code other than "0" to "3" is refused with UnsupportedOperationException.
        servizi.listaArticoli(0, 5, "4");
    }

    @Test
    public void cercaArticoliInTitleOrTextByPartOrWholeWord() {
        // "per" matches inside a word of 104 but not as a whole word when the third flag is true.
        // " Pace " with spaces and a capital letter still matches 101. The apostrophe in "l'amore"
        // does not stop the search from finding 102.
        assertEquals(Arrays.asList("105", "103"), ids(servizi.cercaArticoli("lavoro", false, false)));
        assertEquals(Collections.singletonList("104"), ids(servizi.cercaArticoli("per", false, false)));
        assertTrue(servizi.cercaArticoli("per", false, true).isEmpty());
        assertEquals(Arrays.asList("102", "101"), ids(servizi.cercaArticoli("pace", true, false)));
        assertEquals(Collections.singletonList("101"), ids(servizi.cercaArticoli(" Pace ", true, true)));
        assertEquals(Collections.singletonList("102"), ids(servizi.cercaArticoli("l'amore", false, false)));
    }

    @Test
    public void salvareArticoliInsertsAndReplacesById() throws Exception {
        // The bundled data holds five articles.
        assertEquals(5, servizi.numeroArticoli());

        servizi.salvareArticoli(Collections.singletonList(post("200", "Nuovo", 1700000000000L)));
        assertEquals(6, servizi.numeroArticoli());
        // After the insert, the newest updating time in milliseconds is the new post's own.
        assertEquals(1700000000000L, servizi.maxUpdatingDate());
        assertTrue(servizi.seArticoloPresente("200"));

        // Saving id 200 again replaces its row: the count stays at six, and the title and text are
        // the new ones.
        servizi.salvareArticoli(Collections.singletonList(post("200", "Corretto", 1700000500000L)));
        assertEquals(6, servizi.numeroArticoli());
        assertEquals("Corretto", servizi.testoPost("200").getTitle());
        assertEquals("<p>Corretto</p>", servizi.testoPost("200").getTesto());
    }

    @Test
    public void listaArticoliFiltrataGivesACategorysPostsWithTheirDates() {
        // Category 1 gives 104 and then 102, each with its publishing date. An unknown category id
        // gives an empty list.
        List<Post> posts = servizi.listaArticoliFiltrata(1L);
        assertEquals(Arrays.asList("104", "102"), ids(posts));
        assertEquals(1600128000000L, posts.get(0).getPublishingDate().getTime());
        assertEquals(1583366400000L, posts.get(1).getPublishingDate().getTime());
        assertTrue(servizi.listaArticoliFiltrata(99L).isEmpty());
    }
}
