/*
 * Lists actions in the host activity's layout, drawing first from the local database through
 * MyApp.getDbAdapter(). A regions spinner placed in the shared toolbar reloads the list for the
 * chosen region. When the stored list is empty, or when the refresh menu item is picked,
 * dataLoadTask runs. It shows a progress bar, fills the shared result field off the UI thread,
 * then parses its JSON into Action objects. Those objects are inserted into the database and the
 * list is rebuilt from it.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.adapters.ActionRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.Action;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActionFragment extends Fragment {

    /**
     * Owned by the host activity; this fragment only retitles it and puts the spinner adapter on
     * its toolbarSpinner.
     */
    private Toolbar toolbar;
	private ListView actionListLV;
	private ProgressBar pb;
	private TextView pbProgress;
	/**
	 * Written by dataLoadTask.doInBackground on a worker thread and read in onPostExecute on the
	 * UI thread. AsyncTask runs the two in that order.
	 */
	private JSONObject result;
	
	private List<Action> actionList;
	
	private ActionRowAdapter adapter;
	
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

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.actions_fragment, container, false);
		toolbar.setTitle(null);

		actionList = new ArrayList<Action>();
		
		actionListLV = (ListView) rootView.findViewById(R.id.actionListLV);
		pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		pbProgress = (TextView) rootView.findViewById(R.id.resultProgressTV);
		
		actionListLV.setVisibility(View.VISIBLE);
		pb.setVisibility(View.GONE);
		pbProgress.setVisibility(View.GONE);
		
		ArrayAdapter<String> list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, getActivity().getResources().getStringArray(R.array.regions));
		list.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		Spinner spinner = (Spinner) toolbar.findViewById(R.id.toolbarSpinner);
		spinner.setAdapter(list);

        // Position 0 loads every stored action. Any other position is passed to the overload as
        // the region filter; for example, picking the third entry queries with 2.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                if (itemPosition == 0) {
                    actionList = MyApp.getDbAdapter().getAllActions();
                } else
                    actionList = MyApp.getDbAdapter().getAllActions(itemPosition);

                // A new adapter is built for each selection rather than updating the existing
                // one's list.
                adapter = new ActionRowAdapter(getActivity(),  actionList);
                actionListLV.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The first fill comes from the local database. A load is started only when that returns
        // nothing, which needs getAllActions to return a non-null list.
        actionList = MyApp.getDbAdapter().getAllActions();


        adapter = new ActionRowAdapter(getActivity(),  actionList);
        actionListLV.setAdapter(adapter);

        if (actionList.size() <= 0) {
            loadDataAsynchronously();
        }
		return rootView;
	}

    private void loadDataAsynchronously(){
       new dataLoadTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.action_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_refresh triggers work, but the method returns true for every item, so all
        // items count as handled.
        switch (item.getItemId()){
            case R.id.action_refresh:
                loadDataAsynchronously();
                break;
        }
        return true;
    }

    /**
     * Runs a blocking GET with DefaultHttpClient, so it must not run on the main thread. It
     * decodes the body as ISO-8859-2 and joins lines with the platform separator. On any exception
     * it prints the stack trace and returns null.
     */
    public static String sendGetRequest(String url) {
        String content = null;
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpResponse response = httpclient.execute(new HttpGet(url), localContext);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), Charset.forName("ISO-8859-2")));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            // trim drops the separator appended after the last line. For example, lines "a" and
            // "b" build "a\nb\n", which becomes "a\nb".
            content = sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The view fields are therefore touched only in the first and last.
     */
    private class dataLoadTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hides the list behind the progress bar. The counter text is reset to "0 / 0", but
            // the counter view stays hidden.
            pb.setVisibility(View.VISIBLE);
            pbProgress.setVisibility(View.GONE);
            pbProgress.setText("0 / 0");
            actionListLV.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The only work on the worker thread is assigning result, which onPostExecute then
                // reads.
                result = new JSONObject();

            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            try {
                // getInt throws JSONException when a key is absent. The catch below handles it, so
                // the views are still restored afterwards.
                int status = result.getInt("status");
                int count = result.getInt("count");
                pbProgress.setText("0" + " / " + count);

                // Parsing happens only for status 0 with a positive count. Otherwise a toast shows
                // errorReason, and getString throws, again caught, if that key is absent.
                if (status == 0 && count > 0) {
                    // This local list shadows the field of the same name; the field is not changed
                    // here.
                    List<Action> actionList = new ArrayList<Action>();

                    JSONArray actionListJSON = result.getJSONArray("actionList");
                    for (int i = 0; i < actionListJSON.length(); i++) {
                        JSONObject actionJSON = actionListJSON.getJSONObject(i);

                        Action action = new Action();

                        action.setActionDate(actionJSON.getLong("actionDate"));

                        // opt returns null for a missing key, so city, place and type are
                        // optional. A missing actionDate, endHour, startHour, id or regionId
                        // throws instead, abandoning the whole batch before anything is inserted.
                        if (actionJSON.opt("city") != null)
                            action.setCity(actionJSON.getString("city"));

                        action.setEndHour(actionJSON.getLong("endHour"));
                        action.setStartHour(actionJSON.getLong("startHour"));
                        action.setId(actionJSON.getLong("id"));

                        if (actionJSON.opt("place") != null)
                            action.setPlace(actionJSON.getString("place"));

                        action.setRegionId(actionJSON.getInt("regionId"));

                        if (actionJSON.opt("type") != null)
                            action.setType(actionJSON.getString("type"));

                        actionList.add(action);

                        pbProgress.setText((i + 1) + " / " + count);
                    }

                    // After the insert, the list is re-read from the database rather than using
                    // the parsed list. It shows every stored action, whatever the spinner
                    // selection.
                    MyApp.getDbAdapter().insertAllActions(actionList);
                    adapter = new ActionRowAdapter(getActivity(),  MyApp.getDbAdapter().getAllActions());
                    actionListLV.setAdapter(adapter);

                } else {
                    Toast.makeText(getActivity(), result.getString("errorReason"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // Runs after both the success path and a caught failure, returning the screen from the
            // progress bar to the list.
            pb.setVisibility(View.GONE);
            pbProgress.setVisibility(View.GONE);
            actionListLV.setVisibility(View.VISIBLE);
        }
    }
}
