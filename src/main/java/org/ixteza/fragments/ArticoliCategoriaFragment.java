/*
 * Reuses the card list of SegnalibriFragment and changes only the source of its posts and the
 * toolbar title. newInstance stores the category's id and name in the fragment arguments, so both
 * survive recreation. caricaArticoli reads the id back to filter the posts. onCreateView sets the
 * title from the name once the parent has built the view.
 */
package org.ixteza.fragments;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ixteza.MainActivity;
import org.ixteza.model.Post;

/**
 * Shows the articles of one category as cards, titled with the category's name; the cards and
 * their loading are those of SegnalibriFragment.
 */
public class ArticoliCategoriaFragment extends SegnalibriFragment {

    private static final String ARG_CATEGORY_ID = "categoryId";
    private static final String ARG_CATEGORY_NAME = "categoryName";

    public static ArticoliCategoriaFragment newInstance(long categoryId, String categoryName) {
        ArticoliCategoriaFragment fragment = new ArticoliCategoriaFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_CATEGORY_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The cast requires MainActivity as the host. Because the title is set on every view
        // creation, Back from an opened article shows the category's name again.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getArguments().getString(ARG_CATEGORY_NAME));

        return view;
    }

    @Override
    protected List<Post> caricaArticoli() {
        // serviziDatabase comes from the parent class. In ServiziDatabaseTest, category 1 gives
        // posts 104 and then 102.
        return serviziDatabase.listaArticoliFiltrata(getArguments().getLong(ARG_CATEGORY_ID));
    }
}
