/*
 * Hosts every screen in one container, swapping fragments in two ways. A pick from the drawer
 * replaces the shown section after emptying the back stack. A tap in a category or article list,
 * reported through the two listener interfaces, pushes a fragment on top so that Back returns to
 * the list. onCreate installs the database before inflating the layout, wires the toolbar's drawer
 * toggle, and shows the start section only on a fresh launch.
 */
package org.ixteza;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.ixteza.database.Inizializzazione;
import org.ixteza.fragments.ArticleReadFragment;
import org.ixteza.fragments.ArticoliCategoriaFragment;
import org.ixteza.fragments.CategoryListFragment;
import org.ixteza.fragments.SegnalibriFragment;
import org.ixteza.fragments.SettingsFragment;
import org.ixteza.fragments.StartFragment;
import org.ixteza.interfaces.OnArticleFragmentInteractionListener;

/**
 * Installs the database, then shows the intro; the drawer reaches the other sections, and an
 * opened category or article goes on the back stack.
 */
public class MainActivity extends AppCompatActivity implements
        CategoryListFragment.OnCategoryFragmentInteractionListener,
        OnArticleFragmentInteractionListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept so that the drawer can be closed once an item has been handled.
     */
    private DrawerLayout drawerLayout;
    /**
     * Kept because onOptionsItemSelected must pass taps on the toolbar's drawer icon to it.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before anything reads the database.
        Inizializzazione.inizializza(this);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Registering the toggle as a drawer listener makes its icon follow the drawer as it
        // slides. syncState draws the icon for the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the FragmentManager restores the saved fragments, so showing the start
        // section again would throw away the screen the user was on.
        if (savedInstanceState == null) {
            mostraSezione(StartFragment.newInstance());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id outside these cases changes nothing, but the drawer still closes and the pick is
        // reported as handled.
        switch (item.getItemId()) {
            case R.id.nav_start:
                mostraSezione(StartFragment.newInstance());
                break;
            case R.id.nav_categorie:
                mostraSezione(CategoryListFragment.newInstance());
                break;
            case R.id.nav_casuale:
                mostraSezione(ArticleReadFragment.newInstance("-1"));
                break;
            case R.id.nav_segnalibri:
                mostraSezione(SegnalibriFragment.newInstance());
                break;
            case R.id.nav_impostazioni:
                mostraSezione(new SettingsFragment());
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the tap on the drawer icon and opens or closes the drawer; every other
        // item falls back to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCategoryFragmentInteraction(long categoryId, String categoryName) {
        // The name travels with the id so that the article list can title the toolbar without
        // another query.
        mostraSopra(ArticoliCategoriaFragment.newInstance(categoryId, categoryName));
    }

    @Override
    public void onArticleFragmentInteraction(String articleId) {
        mostraSopra(ArticleReadFragment.newInstance(articleId));
    }

    /**
     * A section from the drawer replaces what is shown, and whatever was opened above it.
     */
    private void mostraSezione(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry. For example,
        // from start, categories, Famiglia and an open article, picking Segnalibri first returns
        // to categories and then replaces it. Back after that no longer walks through the old
        // category and article.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so the section becomes the bottom screen, and Back leaves
        // the activity.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Opens a fragment above the shown one, so that Back returns to it.
     */
    private void mostraSopra(Fragment fragment) {
        // The unnamed back-stack entry records the replace, so Back undoes it and shows the
        // previous fragment again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
