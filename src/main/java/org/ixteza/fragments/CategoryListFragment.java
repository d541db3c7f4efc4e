/*
 * Lists categories read from the local database and reports a tapped category to the host
 * activity. onCreate builds an empty adapter and starts a background load that appends the
 * categories once read, while onCreateView binds that same adapter to the list, so the view can
 * appear before the data. Taps go through onItemClick to the listener that onAttach took from the
 * activity; the id and name are passed on only for adapter items that are Category objects.
 */
package org.ixteza.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.ixteza.MainActivity;
import org.ixteza.R;
import org.ixteza.adapter.ListaCategorieAdapter;
import org.ixteza.database.ServiziDatabase;
import org.ixteza.model.Category;

public class CategoryListFragment extends Fragment implements
        AbsListView.OnItemClickListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; taps made while it is null are
     * dropped.
     */
    private OnCategoryFragmentInteractionListener mListener;

    private AbsListView mListView;

    /**
     * Holds plain Objects; rows that are not Category are shown but produce nothing on tap.
     */
    private ListaCategorieAdapter mAdapter;
    private ServiziDatabase serviziDatabase;

    public static CategoryListFragment newInstance() {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CategoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviziDatabase = new ServiziDatabase(getActivity());

        // Created before the view exists, so addItems has a target and onCreateView only needs to
        // bind it.
        mAdapter = new ListaCategorieAdapter(getActivity(), new ArrayList<Object>());

        // Runs once per onCreate; the load appends to the adapter and does not clear it first.
        addItems();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        mListView = view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise the cast fails and is rethrown with
            // a message naming the activity.
            mListener = (OnCategoryFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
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

        // The host is also cast to MainActivity to reach its support action bar.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle("Categorie");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.

            Object object = mAdapter.getItem(position);
            // Rows that are not Category objects produce no callback.
            if (object instanceof  Category)
            {
                Category category = (Category) object;
                mListener.onCategoryFragmentInteraction(category.getId(), category.getName());
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnCategoryFragmentInteractionListener {
        public void onCategoryFragmentInteraction(long categoryId, String categoryName);
    }


    private void addItems()
    {
        new AsyncTask<String, Void, List<Object> >() {
            @Override
            protected List<Object>  doInBackground(String... params) {

                return serviziDatabase.listaCategorie();
            }

            @Override
            protected void onPostExecute(List<Object> items) {
                // The categories are appended on the main thread, then the list is told to redraw.
                mAdapter.addItems(items);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }


}
