/*
 * Shows one article from the local database in a WebView and lets the user share it, mark it as
 * favourite, or, in random mode, load another one. onCreate reads the article id, and "-1" selects
 * random mode; onCreateView then starts visualizzaArticolo, which reads the favourite flag and the
 * post on a background thread and, back on the main thread, rewrites the HTML and loads it. That
 * load fills postText, articleId and seArticoloPreferito, which the menu handlers share, so those
 * handlers do nothing until postText is set. Each load ends with invalidateOptionsMenu, so
 * onPrepareOptionsMenu redraws the star from the fresh flag.
 */
package org.ixteza.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.ixteza.R;
import org.ixteza.database.ServiziDatabase;
import org.ixteza.model.PostText;

public class ArticleReadFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the article id and onCreate reads it back.
     */
    private static final String ARG_ARTICLE_ID = "categoryId";

    /**
     * Id passed in the arguments; in random mode each load replaces it with the id the database
     * picked, so sharing and favourites act on the article shown.
     */
    private String articleId;
    private WebView articleView;

    /**
     * Null until the first background load finishes; the menu handlers test it to tell whether
     * content has arrived.
     */
    private PostText postText;

    private ServiziDatabase serviziDatabase;

    /**
     * Favourite state of the shown article, read in the background and flipped by the favourite
     * menu item without a new database read.
     */
    private boolean seArticoloPreferito;

    /**
     * Fixed in onCreate; it makes each load pick a new article and makes the "another" menu item
     * visible.
     */
    private boolean randomArticle;

    private CoordinatorLayout coordinatorLayoutView;

    /**
     * Building the reader through this factory puts the id in the arguments, which the fragment
     * manager keeps when it recreates the fragment.
     */
    public static ArticleReadFragment newInstance(String articleId) {
        ArticleReadFragment fragment = new ArticleReadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleReadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            articleId = getArguments().getString(ARG_ARTICLE_ID);
        }
        // "-1" requests a random article
        randomArticle = articleId.equals("-1");

        serviziDatabase = new ServiziDatabase(getActivity());

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_article, container, false);

        articleView = view.findViewById(R.id.article_text);
        // Transparent, so the layout background shows through the page.
        articleView.setBackgroundColor(Color.TRANSPARENT);
        // Network stays blocked until the load decides, from the online preference, whether remote
        // images may be fetched.
        articleView.getSettings().setBlockNetworkLoads(true);
        articleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        coordinatorLayoutView = view.findViewById(R.id.snackbarPosition);

        visualizzaArticolo();


        return view;
    }

    private void visualizzaArticolo()
    {
        // The database is read off the main thread; the returned value is unused, and the outcome
        // reaches onPostExecute through the postText and seArticoloPreferito fields.
        new AsyncTask<String, Void, Spanned>() {

            @Override
            protected Spanned doInBackground(String... params) {
                if (randomArticle)
                {
                    // Overwrites articleId, so running this task again from "action_another" picks
                    // a new random article without touching the arguments.
                    articleId = serviziDatabase.articoloCasuale();
                }
                seArticoloPreferito = serviziDatabase.sePreferito(articleId);
                try
                {
                    postText = serviziDatabase.testoPost(articleId);
                } catch (Exception e)
                {
                    postText = new PostText();
                    postText.setTitle("Si è verificato un errore");
                }

                return null;
            }

            @Override
            protected void onPostExecute(Spanned result) {
                // The reader was left or recreated while loading: nothing to show it on.
                if (!isAdded()) {
                    return;
                }

                if (postText.getTesto() != null) {
                    // Inline thumbnails carry a marker after the jpg base64 prefix; it is replaced
                    // with the post's miniatura data so they render without the network.
                    String postTesto = postText.getTesto().replace("data:image/jpg;base64,X$X", "data:image/jpg;base64," + postText.getMiniatura());

                    // With the online preference on, inline images are disabled by renaming their
                    // src to src-not, the real-src attributes become live sources, and the network
                    // is unblocked to fetch them; offline, images stay inline and their max-width
                    // drops from 800 to 200.
                    if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_online", false)) {
                        postTesto = postTesto.replace("src=\"data:image", "src-not=\"data:image").replace("real-src=", "src=");
                        articleView.getSettings().setBlockNetworkLoads(false);
                    } else {
                        articleView.getSettings().setBlockNetworkLoads(true);
                        postTesto = postTesto.replace("width:100%; max-width:800", "width:100%; max-width:200");
                    }

                    // The stylesheet link and the src-youtube rename apply in both modes.
                    postTesto = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + postTesto.replace("src-youtube=", "src=");

                    // The asset base URL lets the relative style.css resolve from the app's assets
                    // folder.
                    articleView.loadDataWithBaseURL("file:///android_asset/", postTesto, "text/html", "utf-8", null);

                    Configuration configuration = getResources().getConfiguration();
                    float fontScale = configuration.fontScale;
                    // Default size follows the system font scale: for example a scale of 1.15
                    // gives 18 × 1.15 = 20.7, rounded to 21.
                    articleView.getSettings().setDefaultFontSize(Math.round(fontScale * 18.0F));
                }

                // Runs even when the text was null, so the star icon still reflects the flag just
                // read.
                getActivity().invalidateOptionsMenu();
            }
        }.execute();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate menu resource file.
        inflater.inflate(R.menu.article, menu);

        // Another article is offered only in random mode, where rerunning the load picks a new id.
        menu.findItem(R.id.action_another).setVisible(randomArticle);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setTitle("");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_favourite);

        // The icon follows the flag, which stays false until the first load has read it.
        if (seArticoloPreferito) {
            item.setIcon(R.drawable.ic_star_white_24dp);
        }
        else {
            item.setIcon(R.drawable.ic_star_outline_white_24dp);
        }

        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_share_text:
                // Shares the body as plain text, with tags removed by Html.fromHtml; there is none
                // before the load ends or when it failed.
                if (postText == null || postText.getTesto() == null) {
                    return true;
                }
                String text = Html.fromHtml(postText.getTesto()).toString();
                text = text + "\n\nInviato da app App Esempio";
                text = text + "\n\nCopyright © www.app-esempio.example";


                Intent shareText = new Intent();
                shareText.setAction(Intent.ACTION_SEND);
                shareText.putExtra(Intent.EXTRA_TEXT, text);
                shareText.putExtra(Intent.EXTRA_SUBJECT, "Invio articolo di App Esempio");
                shareText.setType("text/plain");
                startActivity(Intent.createChooser(shareText, getResources().getText(R.string.send_to)));

                return true;
            case R.id.action_share:

                // Shares the title and a web link built from articleId, which in random mode is
                // the id picked in the background; nothing before the load ends.
                if (postText == null) {
                    return true;
                }
                String testo = postText.getTitle() + "\n\nhttp://www.portale-esempio.example/leggi_sacerdote.php?id=" + articleId;
                testo = testo + "\n\nInviato da app Android PortaleEsempio";
                testo = testo + "\n\nCopyright © www.portale-esempio.example";

                Intent sharing = new Intent();
                sharing.setAction(Intent.ACTION_SEND);
                sharing.putExtra(Intent.EXTRA_TEXT, testo);
                sharing.putExtra(Intent.EXTRA_SUBJECT, "Invio articolo di PortaleEsempio");
                sharing.setType("text/plain");
                startActivity(Intent.createChooser(sharing, getResources().getText(R.string.send_to)));

                return true;
            case R.id.action_another:

                // Reloads in place; postText keeps the previous article until the new one arrives.
                visualizzaArticolo();

                return true;
            case R.id.action_favourite:
                // The database is written first; the flag and menu icon then follow, and the
                // message is shown last. Before the load ends the flag is unread and a random
                // article has no id yet.
                if (postText == null) {
                    return true;
                }
                if (!seArticoloPreferito) {
                    serviziDatabase.salvarePreferito(articleId);
                    seArticoloPreferito = true;
                    getActivity().invalidateOptionsMenu();
                    mostraMessaggio(getActivity().getString(R.string.messaggio_articolo_aggiunto));
                }
                else {
                    serviziDatabase.cancellarePreferito(articleId);
                    seArticoloPreferito = false;
                    getActivity().invalidateOptionsMenu();
                    mostraMessaggio(getActivity().getString(R.string.messaggio_articolo_rimosso));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a short Snackbar anchored to the coordinator layout, with its text colour set to
     * white.
     */
    private void mostraMessaggio(String messaggio)
    {
        Snackbar snackbar =  Snackbar.make(coordinatorLayoutView, messaggio, Snackbar.LENGTH_SHORT);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
