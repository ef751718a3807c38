/*
 * Shows a server-supplied list of help requests and opens a details screen for a tapped row.
 * onCreateView requests the list once through loadHelpSomeoneList, and the refresh menu item
 * repeats that request. A floating add button opens the form for a new request. The button slides
 * out while the list scrolls down and back in when it scrolls up, with buttonShowed making each
 * slide play once per direction change.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.HelpSomeoneAddActivity;
import com.teldatra.apps.krwiodawcy.HelpSomeoneDetailsActivity;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.adapters.HelpSomeoneRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.EBloodType;
import com.teldatra.apps.krwiodawcy.entities.HelpSomeone;
import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HelpSomeoneListFragment extends Fragment {

    private Toolbar toolbar;
    private ListView helpListLV;
    private List<HelpSomeone> helpList;

    private ImageButton addHelpSomeoneBtn;
    /**
     * True while the add button is visible; set to true on each onCreateView, where the button is
     * made visible.
     */
    private boolean buttonShowed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        buttonShowed = true;

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getActivity().getString(R.string.helpSomeone));
        setHasOptionsMenu(true);
        MyApp.setVisibilityGoneForSpinner(toolbar);

        View rootView = inflater.inflate(R.layout.list_view_fragment, container,
                false);

        // Starts empty; the list view shows no rows until the first successful response sets an
        // adapter.
        helpList = new ArrayList<>();
        helpListLV = (ListView) rootView.findViewById(R.id.listView);
        addHelpSomeoneBtn = (ImageButton) rootView.findViewById(R.id.OkBt);
        addHelpSomeoneBtn.setVisibility(View.VISIBLE);
        addHelpSomeoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(),HelpSomeoneAddActivity.class);
                startActivity(intent);
            }
        });

        helpListLV.setVisibility(View.VISIBLE);
        helpListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // open details page of the row shown, which a failed refresh leaves in place
                HelpSomeone helpSomeone = (HelpSomeone) adapterView.getItemAtPosition(position);

                // Only the fields copied as extras reach the details screen. The blood type
                // travels as the name from EBloodType.getNameById, not as its numeric id.
                Intent intent = new Intent(getActivity(),HelpSomeoneDetailsActivity.class);
                intent.putExtra("title",helpSomeone.getTitle());
                intent.putExtra("content",helpSomeone.getContent());
                intent.putExtra("bloodType", EBloodType.getNameById(helpSomeone.getBloodType()));
                intent.putExtra("donationPlace",helpSomeone.getDonationPlace());
                intent.putExtra("endDate",helpSomeone.getDateEnd());
                startActivity(intent);
            }
        });

        helpListLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the first visible row from the previous callback. It starts at 0, so the
            // first downward scroll hides the button.
            private  int mLastFirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires when nothing moved; with equal positions neither branch runs
                // and the button keeps its state.
                if(view.getId() == helpListLV.getId() ){
                    final int currentFirstVisibleItem = helpListLV.getFirstVisiblePosition();

                    if(currentFirstVisibleItem > mLastFirstVisibleItem ){
                        //down
                        if(buttonShowed==true){
                            buttonShowed=false;
                            // Slides the button 1000 pixels down over 500 ms as it is set GONE, so
                            // it stops taking clicks at once.
                            TranslateAnimation trAnim = new TranslateAnimation(0,0,0,1000);
                            trAnim.setDuration(500);
                            addHelpSomeoneBtn.setAnimation(trAnim);
                            addHelpSomeoneBtn.setVisibility(View.GONE);
                        }
                    }
                    else if( currentFirstVisibleItem < mLastFirstVisibleItem ){
                        //up
                        if(buttonShowed==false){
                            // Made visible before the animation, so the slide up from 1000 pixels
                            // below can be seen.
                            addHelpSomeoneBtn.setVisibility(View.VISIBLE);
                            buttonShowed = true;
                            TranslateAnimation trAnim = new TranslateAnimation(0,0,1000,0);
                            trAnim.setDuration(500);
                            addHelpSomeoneBtn.setAnimation(trAnim);
                        }
                    }

                    // Stored on every callback, so direction is judged against the previous
                    // callback rather than the starting position.
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }

        });

        // load data from server
        loadHelpSomeoneList();



        return rootView;
    }

    private void loadHelpSomeoneList() {
        // Relative path with no parameters. Only onSuccess with a JSON object body does any work,
        // so failures and other body shapes leave the current rows in place.
        RequestUtils.get("/help_someone/list",null,new JsonHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try{

                    // helpList is replaced before parsing, but the list view keeps its old adapter
                    // unless the whole array parses.
                    helpList = new ArrayList<HelpSomeone>();

                    // The body is expected to hold a boolean error flag and, when that flag is
                    // false, a response array. Each element needs content, title, dateEnd,
                    // donationPlace and bloodType; a missing key throws, and the catch below ends
                    // the load with no update.
                    boolean error = response.getBoolean("error");
                    if(!error){
                        JSONArray respArray = response.getJSONArray("response");

                        for(int i=0; i<respArray.length(); i++){
                            JSONObject object = respArray.getJSONObject(i);

                            HelpSomeone helpSomeone = new HelpSomeone();
                            helpSomeone.setContent(object.getString("content"));
                            helpSomeone.setTitle(object.getString("title"));
                            helpSomeone.setDateEnd(object.getLong("dateEnd"));
                            helpSomeone.setDonationPlace(object.getLong("donationPlace"));
                            helpSomeone.setBloodType(object.getInt("bloodType"));

                            helpList.add(helpSomeone);
                        }

                        // A new adapter for each load replaces the old rows rather than merging
                        // with them.
                        HelpSomeoneRowAdapter adapter = new HelpSomeoneRowAdapter(getActivity(),helpList);
                        helpListLV.setAdapter(adapter);
                    }
                    else{
                        // A server-reported error shows this fixed message and leaves the current
                        // rows.
                        Toast.makeText(getActivity().getApplicationContext(),"Wyst\u0105pi\u0142 b\u0142\u0105d. Spr\u00f3buj ponownie p\u00f3\u017aniej", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.donation_help_list_menu, menu);
        // Always show the first menu item in the toolbar
        MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh repeats the same request, with the same success and error handling as
                // the first load.
                loadHelpSomeoneList();
                break;
            default:
                break;
        }
        // Returning true for every item also consumes items this fragment does not handle, so they
        // are not passed on.
        return true;
    }
}
