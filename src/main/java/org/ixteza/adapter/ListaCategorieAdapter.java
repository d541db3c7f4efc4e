/*
 * Shows a mixed list of SuperCategory and Category objects in one ListView and picks the row
 * layout from each element's runtime type. Declaring two view types makes the ListView hand a
 * recycled header only to a header position and a recycled item only to an item position. getView
 * relies on this when it reuses convertView without checking which layout it holds.
 */
package org.ixteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.ixteza.R;
import org.ixteza.model.Category;
import org.ixteza.model.SuperCategory;

/**
 * The flat list of ServiziDatabase.listaCategorie: each SuperCategory as a header row, each
 * Category as an item under it.
 */
public class ListaCategorieAdapter extends BaseAdapter {

    private static final int TIPO_SUPERCATEGORIA = 0;
    private static final int TIPO_CATEGORIA = 1;

    private final LayoutInflater inflater;
    /**
     * Any element that is not a SuperCategory is cast to Category in getView, so another type in
     * this list throws ClassCastException there.
     */
    private final List<Object> elementi;

    public ListaCategorieAdapter(Context context, List<Object> elementi) {
        this.inflater = LayoutInflater.from(context);
        this.elementi = elementi;
    }

    /**
     * Adds without calling notifyDataSetChanged, so the ListView shows the new rows only after the
     * caller notifies it.
     */
    public void addItems(List<Object> items) {
        elementi.addAll(items);
    }

    @Override
    public int getCount() {
        return elementi.size();
    }

    @Override
    public Object getItem(int position) {
        return elementi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and changes when rows are added before it. In the ListeTest
        // click on Famiglia, position 1 and id 1 coincide.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType returns, 0 and 1 here, or
        // the ListView's recycling breaks.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof SuperCategory ? TIPO_SUPERCATEGORIA : TIPO_CATEGORIA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object elemento = getItem(position);
        // The cast assumes that the root view of both row layouts is a TextView.
        TextView view = (TextView) convertView;

        if (elemento instanceof SuperCategory) {
            if (view == null) {
                view = (TextView) inflater.inflate(R.layout.list_item_supercategoria, parent, false);
            }
            view.setText(((SuperCategory) elemento).getName());
        }
        else {
            if (view == null) {
                view = (TextView) inflater.inflate(R.layout.list_item_categoria, parent, false);
            }
            view.setText(((Category) elemento).getName());
        }

        return view;
    }
}
