/*
 * Shows a fixed introductory text written in HTML, with working email and web links, and sets the
 * action bar title when created. onCreateView converts the HTML string to styled text and shows it
 * in an 18sp TextView whose movement method makes the anchors clickable.
 */
package org.ixteza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ixteza.MainActivity;
import org.ixteza.R;

public class StartFragment extends Fragment {

    /**
     * Fixed markup rendered by Html.fromHtml; its anchors become tappable links through
     * LinkMovementMethod.
     */
    private String html = "<p>Nella carità della Verità un sacerdote domenicano si mette a vostra disposizione per predicare i temi da voi proposti e per cercare di illuminarvi nei vostri dubbi.   <br />   Scrivete un'email a P.Mario Rossi op, docente di teologia morale <a href=\"mailto:padremariorossi@portale-esempio.example?subject=Un sacerdote risponde&body=Caro Padre Mario,\">padremariorossi@portale-esempio.example</a></p><p><strong><em>   Pubblichiamo le risposte secondo l'ordine cronologico delle domande.   <br />   Per questo è necessario attendere qualche giorno.   <br />   Nel frattempo Padre Mario invierà la risposta privatamente.   <br />   Ogni quesito inviato al sacerdote sarà pubblicato ad insidacabile giudizio dello staff. In alcuni casi sarà nostra cura eliminare i riferimenti personali qualora la delicatezza dell'argomento lo richiedesse. Chi volesse ricevere una risposta privata è pregato di eprimere esplicitamente questa intenzione.   </em></strong></p><p>Copyright © <a href=\"http://www.portale-esempio.example\">www.portale-esempio.example</a></p>";

    public static StartFragment newInstance() {
        return new StartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, so the host must be a MainActivity with the fragment
        // already attached; a null action bar skips it.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.title_section6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        TextView textView = view.findViewById(R.id.textViewStart);

        // Size is in scaled pixels, so it follows the user's system font setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        textView.setText(Html.fromHtml(html));
        // Without this the links would display but not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
