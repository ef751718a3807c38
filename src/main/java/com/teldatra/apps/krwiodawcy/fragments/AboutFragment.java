/*
 * Shows the about screen. It inflates activity_about, sets the host activity's shared toolbar
 * title to the action_about string, and hides the toolbar spinner through MyApp. It then renders
 * the aboutText string resource as HTML in a TextView.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.v3.R;

@SuppressLint("SetJavaScriptEnabled")
public class AboutFragment extends Fragment {

    private Toolbar tb;
	
	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
    } 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The toolbar lives in the host activity's layout, not this fragment's. It is looked up
		// through getActivity(), so the activity must be attached and must contain R.id.toolbar.
		tb = (Toolbar) getActivity().findViewById(R.id.toolbar);
		View rootView = inflater.inflate(R.layout.activity_about, container, false);
        tb.setTitle(getActivity().getString(R.string.action_about));
		
		MyApp.setVisibilityGoneForSpinner(tb);
		
		TextView aboutTV = (TextView) rootView.findViewById(R.id.aboutTV);
		// Html.fromHtml turns markup in the string resource into styled text; plain setText would
		// show the tags literally.
		aboutTV.setText(Html.fromHtml(getString(R.string.aboutText)));
		
		return rootView;
	}
	

}
