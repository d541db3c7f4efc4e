/*
 * Binds a caller-owned list of posts to card views and sends the id of a tapped card's post to the
 * listener. clearItems and addItems change that list in place and do not notify the RecyclerView.
 * The caller has to call one of the adapter's notify methods afterwards before the change shows.
 */
package org.ixteza.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.List;

import org.ixteza.R;
import org.ixteza.interfaces.OnArticleFragmentInteractionListener;
import org.ixteza.model.Post;

/**
 * Shows posts as cards with title and publishing date; a tap hands the post's id to the listener.
 */
public class ListaArticoliCardAdapter extends RecyclerView.Adapter<ListaArticoliCardAdapter.PostViewHolder> {

    /**
     * The list passed to the constructor is the one kept and changed, so the caller and the
     * adapter share it.
     */
    private final List<Post> postList;
    private final OnArticleFragmentInteractionListener mListener;

    public ListaArticoliCardAdapter(List<Post> postList, OnArticleFragmentInteractionListener listener) {
        this.postList = postList;
        this.mListener = listener;
    }

    public void clearItems() {
        postList.clear();
    }

    public void addItems(List<Post> items) {
        postList.addAll(items);
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_articolo, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        final Post post = postList.get(position);
        holder.titolo.setText(post.getTitle());
        // DateFormat.getDateInstance uses the default style and locale of the device, so the same
        // date can read differently on different phones.
        holder.data.setText(DateFormat.getDateInstance().format(post.getPublishingDate()));
        // The click listener is set again on every bind because holders are reused for other
        // positions. The final post captured here is the one the card shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onArticleFragmentInteraction(post.getId());
            }
        });
    }

    /**
     * Looks up the two TextViews once per inflated card, so binding does not search the view tree
     * each time.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        final TextView titolo;
        final TextView data;

        PostViewHolder(View view) {
            super(view);
            titolo = view.findViewById(R.id.titoloArticolo);
            data = view.findViewById(R.id.dataArticolo);
        }
    }
}
