/*
 * Shows the user's favourite articles as cards in a vertical RecyclerView, with a message when
 * there are none. refreshItems loads the posts from caricaArticoli on a background thread and
 * replaces the adapter's contents on the main thread. It runs from onCreateView and again from
 * each onResume, so favourites changed in the reader appear on return. caricaArticoli is
 * protected, so a subclass can show another set of posts through the same cards, and the adapter
 * receives the listener the host activity supplies.
 */
package org.ixteza.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ixteza.MainActivity;
import org.ixteza.R;
import org.ixteza.adapter.ListaArticoliCardAdapter;
import org.ixteza.database.ServiziDatabase;
import org.ixteza.interfaces.OnArticleFragmentInteractionListener;
import org.ixteza.model.Post;

public class SegnalibriFragment extends Fragment {

    /**
     * Taken from the host in onAttach; since onAttach precedes onCreate, it is already set when
     * the adapter is built.
     */
    private OnArticleFragmentInteractionListener mListener;
    private ListaArticoliCardAdapter mAdapter;

    private RecyclerView recList;

    private TextView emptyView;

    /**
     * Protected, so a subclass's caricaArticoli can run its own query against the same database.
     */
    protected ServiziDatabase serviziDatabase;

    public static SegnalibriFragment newInstance() {
        return new SegnalibriFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviziDatabase = new ServiziDatabase(getActivity());

        // The adapter gets the host's listener here, in onCreate, before any view exists.
        mAdapter = new ListaArticoliCardAdapter(new ArrayList<Post>(), mListener);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_article_card, container, false);

        recList = view.findViewById(R.id.cardList);
        recList.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        recList.setAdapter(mAdapter);

        emptyView = view.findViewById(android.R.id.empty);
        // Hidden until a load finishes and finds no posts.
        emptyView.setVisibility(View.GONE);
        emptyView.setText(R.string.empty_list_bookmark);

        SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is disabled; reloading happens only through onCreateView and onResume.
        swipeLayout.setEnabled(false);

        ActionBar ab = null;
        if (getActivity() != null) {
            ab = ((MainActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setTitle("Segnalibri");
                ab.setSubtitle(null);
            }
        }

        // On first display this call and onResume both start a load; each clears the adapter
        // before adding, so the list ends with one copy of each post.
        refreshItems();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnArticleFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshItems();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate menu resource file.
        inflater.inflate(R.menu.empty, menu);
    }

    /**
     * The posts shown as cards, read off the main thread: here the favourites.
     */
    protected List<Post> caricaArticoli()
    {
        return serviziDatabase.listaArticoliPreferiti();
    }

    private void refreshItems()
    {
        new AsyncTask<String, Void, List <Post>>() {

            @Override
            protected List<Post> doInBackground(String... params) {

                return caricaArticoli();
            }

            @Override
            protected void onPostExecute(List<Post> items) {
                mAdapter.clearItems();
                mAdapter.addItems(items);

                // The empty message is toggled only once a view has been inflated and emptyView is
                // set.
                if (emptyView != null) {
                    if (items.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    }
                    else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

        }.execute();
    }
}
