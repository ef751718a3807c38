/*
 * Shows the honours information page. onCreateView titles the host activity's toolbar, hands the
 * toolbar to MyApp.setVisibilityGoneForSpinner, and inflates the shared text layout, whose
 * TextView gets the HTML string resource as styled text. The activity must supply a Toolbar with
 * id toolbar; if findViewById finds none, setTitle throws on null.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.v3.R;

public class Honours extends Fragment {
    private Toolbar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Looked up on the activity because the toolbar is part of the host layout, not of this
        // fragment's view.
        actionBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        actionBar.setTitle(getString(R.string.informationsHonours));
        MyApp.setVisibilityGoneForSpinner(actionBar);

        View rootView = inflater.inflate(R.layout.text_view_fragment, container, false);
        TextView view = (TextView)rootView.findViewById(R.id.textContentTV);
        // The text holds HTML markup, which fromHtml turns into styled text.
        view.setText(Html.fromHtml(getString(R.string.informationsHonoursText)));

        return rootView;
    }

}
