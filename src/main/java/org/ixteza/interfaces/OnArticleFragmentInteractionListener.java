package org.ixteza.interfaces;

/**
 * Implemented by the activity that hosts article lists: a tapped article is handed on by its id.
 */
public interface OnArticleFragmentInteractionListener {
    public void onArticleFragmentInteraction(String articleId);
}
