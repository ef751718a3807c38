/*
 * Shows the locally stored donations in a list and keeps them in step with the server.
 * onCreateView loads every donation from the database adapter, binds it through the inner
 * ArrayAdapter and, when the app is online, starts an asynchronous sync. The sync callback writes
 * newer or new server records into the database, reloads the list, stores the sync time, rebuilds
 * reminders and reports newly assigned local ids back to the server. Each row's more-actions
 * button routes its click to this fragment, which sets selectedDonation before showing the edit,
 * delete and share popup. The scroll listener hides and shows the add button.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.AddDonationActivity;
import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.IGender;
import com.teldatra.apps.krwiodawcy.entities.IdMap;
import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.entities.WebDonation;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row's more-actions button; getView registers it and tags
 * each button with its row position.
 */
public class DonationListFragment extends Fragment implements View.OnClickListener {


    /**
     * Add button from the list layout; the scroll listener slides it out and back in, with
     * buttonShowed tracking its state.
     */
    private ImageButton addDonationButton;

    private LinearLayout noResultLayout;
    private TextView noResultText;
    private ListView donationListLV;

    /**
     * Rows currently shown; replaced after a sync and after a delete, and onClick indexes into it
     * by row position, so it must match the list the visible adapter was given.
     */
    private List<Donation> donationList;

    /**
     * Set in onCreateView and after a delete; the sync callback installs its own adapter on the
     * list view without assigning this field.
     */
    private DonationListRecyclerAdapter adapter;
    /**
     * Set by onClick just before the popup opens; every popup action reads it.
     */
    private Donation selectedDonation;
    private Toolbar toolbar;

    /**
     * True while the add button is visible, so each scroll direction starts its animation only
     * once instead of on every scroll event.
     */
    private boolean buttonShowed;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar belongs to the host activity's layout, so the activity's content view must
        // already exist when this view is created.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Local data is loaded first so the list can draw at once, before any sync result arrives.
        donationList = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL);

        // Reset on every view creation because the add button is made visible again below.
        buttonShowed = true;

        final View rootView = inflater.inflate(R.layout.list_view_fragment, container, false);

        noResultLayout = (LinearLayout) rootView.findViewById(R.id.noResultLayout);
        noResultText = (TextView) rootView.findViewById(R.id.noResultTV);


        // The sync runs asynchronously; its callback replaces the adapter later, after this method
        // has returned the view.
        if(MyApp.isAppOnline()) {
            syncDataWithServer();
        }

        // An empty list shows the no-result layout and message in place of rows.
        if (donationList.size() > 0) {
            noResultLayout.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.VISIBLE);
            noResultText.setText(getString(R.string.noDonationText));
        }

        toolbar.setTitle(getActivity().getString(R.string.donationList));
        MyApp.setVisibilityGoneForSpinner(toolbar);

        // Opens AddDonationActivity with no extras; the popup's edit action reaches the same
        // activity with the "edit" and "donationId" extras.
        addDonationButton = (ImageButton)rootView.findViewById(R.id.OkBt);
        addDonationButton.setVisibility(View.VISIBLE);
        addDonationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity().getApplicationContext(), AddDonationActivity.class));
            }
        });
        donationListLV = (ListView) rootView.findViewById(R.id.listView);
        // Rows are inflated with the application context passed here.
        adapter = new DonationListRecyclerAdapter(getActivity().getApplicationContext(), donationList);
        donationListLV.setAdapter(adapter);

        // Compares the first visible row with the one from the previous callback: a larger index
        // hides the button with a 500 ms slide of 1000 pixels downward, a smaller one slides it
        // back up. For example, moving from row 3 to row 5 hides it, and then moving from 5 to 4
        // shows it again.
        donationListLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Kept per listener and starts at 0, so the first downward scroll past row 0 counts as
            // scrolling down.
            private int mLastFirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                ListView lw = donationListLV;
                // Reacts only to scroll events from this fragment's list view.
                if (view.getId() == lw.getId()) {
                    final int currentFirstVisibleItem = lw.getFirstVisiblePosition();

                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {

                        //action on scroll down
                        if (buttonShowed) {
                            buttonShowed = false;
                            TranslateAnimation trAnim = new TranslateAnimation(0, 0, 0, 1000);
                            trAnim.setDuration(500);
                            addDonationButton.setAnimation(trAnim);
                            addDonationButton.setVisibility(View.GONE);
                        }

                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {

                        if (!buttonShowed) {
                            addDonationButton.setVisibility(View.VISIBLE);
                            buttonShowed = true;
                            TranslateAnimation trAnim = new TranslateAnimation(0, 0, 1000, 0);
                            trAnim.setDuration(500);
                            addDonationButton.setAnimation(trAnim);
                        }

                    }

                    // Updated on every callback, even when the position is unchanged, so each
                    // comparison is against the latest position.
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }
        });

        return rootView;
    }

    /**
     * Posts the access token as the Authorization header together with the time of the last
     * successful sync, and merges the returned donations into the local database.
     */
    private void syncDataWithServer() {
        Map<String ,String> accessToken = new HashMap<>();
        accessToken.put("Authorization", MyApp.getAccessToken());

        RequestParams params = new RequestParams();
        // Defaults to 0 when no sync has ever stored a time.
        params.put("lastModificationDate", MyApp.getPrefs().getLong("lastSyncTime", 0));


        // A failed request leaves the database, the shown list and lastSyncTime unchanged.
        RequestUtils.post("/donations/sync/new",accessToken, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Pairs of server id and newly created local row id, gathered only for records
                // inserted during this sync.
                List<IdMap> idMapList = new ArrayList<>();
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject response = new JSONObject(responseString);
                    // When error is true nothing is written to the database and lastSyncTime stays,
                    // but the list is still reloaded and reminders are rebuilt.
                    boolean error = response.getBoolean("error");
                    if(!error) {
                        // Each element of the "response" array is turned back into a JSON string
                        // and mapped by Gson onto WebDonation.
                        JSONArray donationListArray = response.getJSONArray("response");
                        List<WebDonation> donationToSync = new ArrayList<WebDonation>();
                        for (int i=0; i< donationListArray.length(); i++) {
                            WebDonation webDonation = gson.fromJson(donationListArray.get(i).toString(), WebDonation.class);
                            donationToSync.add(webDonation);
                        }
                        //Now we have to add them to database - or update existing ones
                        for (WebDonation webDonation : donationToSync) {
                            // A positive appId means the record already has a local row; that row
                            // is overwritten only when the server's modification date is strictly
                            // newer. For example, a local date of 100 against a server date of 150
                            // updates the row, while equal dates of 100 keep the local version.
                            if(webDonation.getAppId() > 0) {
                                Donation donation = MyApp.getDbAdapter().getDonation(webDonation.getAppId());
                                if(donation.getModificationDate() < webDonation.getModificationDate()) {
                                    donation.updateParams(webDonation);
                                    MyApp.getDbAdapter().updateDonation(donation);
                                }
                            } else {
                                // An appId of 0 or less means the record has no local row yet, so
                                // it is inserted, and the returned row id is remembered with the
                                // server id for syncBackInsertedIds.
                                Donation donation = new Donation(webDonation);
                                long appId = MyApp.getDbAdapter().insertDonation(donation);
                                idMapList.add(new IdMap(webDonation.getId(),appId));
                            }
                        }
                    }
                    // A new adapter replaces the list view's adapter, so rows show the database
                    // state after the sync. The list view's own context stays when the user has
                    // left the screen.
                    donationList = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL);
                    // Uses the list view's context, not getActivity(), so this also works when the
                    // fragment is no longer attached.
                    DonationListRecyclerAdapter ad = new DonationListRecyclerAdapter(
                            donationListLV.getContext().getApplicationContext(), donationList);
                    donationListLV.setAdapter(ad);
                    noResultLayout.setVisibility(donationList.size() > 0 ? View.GONE : View.VISIBLE);

                    if(!error) {
                        // Stamped with the device clock at the time the response is processed; the
                        // next sync sends this value as lastModificationDate. commit writes the
                        // preference synchronously.
                        MyApp.getPrefs().edit().putLong("lastSyncTime", Calendar.getInstance().getTimeInMillis()).commit();
                    }
                    // Reminders are rebuilt after the database changes so they reflect the merged
                    // donations.
                    MyApp.setupReminders();
                    if(idMapList.size() > 0) {
                        // Called only when this sync inserted rows, so the server learns their
                        // local ids.
                        syncBackInsertedIds(idMapList);
                    }

                } catch (JSONException e) {
                    // A malformed response or a missing "error" or "response" key ends processing
                    // here, skipping the reload, the timestamp, the reminders and the id report.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the server-to-local id pairs as one JSON array under "donationsIds", so the server can
     * record each local id; records that later return with a positive appId take the update branch
     * in syncDataWithServer.
     */
    private void syncBackInsertedIds(List<IdMap> idMapList) {
        Map<String ,String> accessToken = new HashMap<>();
        accessToken.put("Authorization", MyApp.getAccessToken());

        RequestParams params = new RequestParams();
        Gson gson = new GsonBuilder().create();
        params.put("donationsIds", gson.toJson(idMapList));

        RequestUtils.post("/donations/update_app_id",accessToken, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu gets the three entries built by populateMenu.
        populateMenu(menu);
    }

    /**
     * Item ids 0, 1 and 2 correspond to edit, delete and share, in that order; labels are
     * upper-cased using the device's default locale.
     */
    private void populateMenu(ContextMenu menu) {
        menu.add(0, 0, 0, getString(R.string.action_edit).toUpperCase(Locale.getDefault()));
        menu.add(0, 1, 0, getString(R.string.action_delete).toUpperCase(Locale.getDefault()));
        menu.add(0, 2, 0, getString(R.string.action_share).toUpperCase(Locale.getDefault()));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A true result from applyMenuChoice marks the item as handled; otherwise the superclass
        // handles it.
        return applyMenuChoice(item) || super.onContextItemSelected(item);
    }

    private boolean applyMenuChoice(MenuItem item) {
        boolean showMenu = false;
        switch (item.getItemId()) {
            case 1:
                showMenu = true;
                break;
            case 2:
                break;
        }
        return showMenu;
    }



    /**
     * Anchors the popup to the clicked more-actions button; all three actions act on
     * selectedDonation, which onClick sets before calling this.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.donation_list_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            /**
             * Click listener for popup menu items
             */
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_edit_donation:
                        // edit donation
                        Intent addIntent = new Intent(getActivity().getApplicationContext(), AddDonationActivity.class);
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity.
                        addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addIntent.putExtra("edit", true);
                        // Carries the local row id so AddDonationActivity opens that donation in
                        // edit mode.
                        addIntent.putExtra("donationId", selectedDonation.getId());
                        getActivity().getApplicationContext().startActivity(addIntent);
                        break;
                    case R.id.action_delete_donation:
                        //deleteDonation
                        MyApp.getDbAdapter().deleteDonation(selectedDonation.getId());
                        donationList = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL);
                        adapter = new DonationListRecyclerAdapter(getActivity(), donationList);
                        donationListLV.setAdapter(adapter);

                        MyApp.setupReminders();

                        if(MyApp.isAppOnline()) {
                            // The server delete addresses the donation by its local id and runs
                            // only when online; nothing here records an offline deletion to send
                            // later, and the response is not checked.
                            RequestUtils.delete("/donations/"+selectedDonation.getId(),new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                }
                            });

                        }

                        break;
                    case R.id.action_share_donation:
                        // share donation
                        StringBuilder builder = new StringBuilder();
                        builder.append("http://www.share-site.example/#/share");
                        // Query parameters carry the quantity, the formatted donation date, the
                        // numeric donation type, a gender letter and the whole-blood equivalent
                        // total from getBloodDonationsWholeQuantity.
                        builder.append("?q="+selectedDonation.getQuantity());
                        builder.append("&d="+MyApp.formatLongDateToString(selectedDonation.getDonationDate(), false));
                        builder.append("&t="+selectedDonation.getDonationType());
                        // Falls back to IGender.MALE when no gender is stored; any other stored
                        // value yields "K".
                        int gender = MyApp.getPrefs().getInt("gender", IGender.MALE);
                        builder.append("&g="+(gender == IGender.MALE ? "M": "K"));
                        builder.append("&wq="+ getBloodDonationsWholeQuantity());
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                        // The chooser lets the user pick which app receives the plain-text share.
                        startActivity(Intent.createChooser(shareIntent, "Share"));
                        break;
                    default:
                        break;
                }
                // Returns true for every item, including unknown ids, so the popup always treats
                // the click as handled.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onClick(final View v) {
        // Posting defers the work until the current event has been handled; the tag is the row
        // position set in getView, read back from its string form.
        v.post(new Runnable() {
            @Override
            public void run() {
                selectedDonation = donationList.get(Integer.parseInt(v.getTag().toString()));
                showPopupMenu(v);
            }
        });

    }

    /**
     * Keeps its own reference to the list it was built with; getView inflates the row layout
     * itself, so the layout resource passed to the superclass is not used for rows.
     */
    class DonationListRecyclerAdapter extends ArrayAdapter<Donation> {
        PopupWindow popupWindow;

        private Context context;
        private List<Donation> donationList;

        public DonationListRecyclerAdapter(Context context, List<Donation> donationList) {
            super(context,R.layout.list_view_fragment, donationList);
            this.donationList = donationList;
            this.context = context;
            popupWindow = null;
        }

        /**
         * Caches the row's view lookups and is stored as the row's tag, so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            public View headerSeparatorView;
            public TextView donationTypeTV;
            public TextView donationDate;
            public TextView donationPlaceTV;
            public TextView donationParamsTV;
            public TextView donationYearTV;
            public ImageButton actionMoreIV;
            public TextView commentTV;

            public ViewHolder(View v) {
                headerSeparatorView = v.findViewById(R.id.headerSeparatorView);
                donationTypeTV = (TextView) v.findViewById(R.id.donationTypeTV);
                donationDate = (TextView) v.findViewById(R.id.donationDate);
                donationPlaceTV = (TextView) v.findViewById(R.id.donationPlaceTV);
                donationParamsTV = (TextView) v.findViewById(R.id.donationParamsTV);
                donationYearTV = (TextView) v.findViewById(R.id.donationYearTV);
                actionMoreIV = (ImageButton) v.findViewById(R.id.listViewMoreActionIB);
                commentTV = (TextView) v.findViewById(R.id.donationCommentTV);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row and holder are
            // created; otherwise the cached holder is reused.
            if(rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.donation_list_row_item, parent, false);
                holder = new ViewHolder(rowView);

                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }


            Calendar donationDate = Calendar.getInstance();
            Donation item = donationList.get(position);
            donationDate.setTimeInMillis(item.getDonationDate());

            // The separator is hidden above the first row only.
            if(position == 0) {
                holder.headerSeparatorView.setVisibility(View.GONE);
            } else {
                holder.headerSeparatorView.setVisibility(View.VISIBLE);
            }

            // Reset before the check because a recycled row may still show a header from its
            // previous position.
            holder.donationYearTV.setVisibility(View.GONE);
            // The list is newest first, so a year header goes above the first row of each year.
            Calendar previous = Calendar.getInstance();
            previous.setTimeInMillis(position > 0 ? donationList.get(position - 1).getDonationDate() : 0);
            // The previous row is read only when the position is above 0; the short-circuit skips
            // the dummy time of 0. For example, rows dated in 2021, 2021 and 2020 show headers at
            // positions 0 and 2.
            if (position == 0 || previous.get(Calendar.YEAR) != donationDate.get(Calendar.YEAR)) {
                holder.donationYearTV.setVisibility(View.VISIBLE);
                holder.donationYearTV.setText("" + donationDate.get(Calendar.YEAR));
            }

            holder.donationTypeTV.setText(
                    context.getResources().getStringArray(R.array.donationTypeArray)[item.getDonationType()]);
            holder.donationDate.setText(MyApp.formatLongDateToString(
                    item.getDonationDate(), false));
            StringBuilder builder = new StringBuilder();
            // Regular donations show their formatted quantity. Disqualifications treat the
            // quantity as a count whose unit depends on disqualificationType: 0 days, 1 weeks, 2
            // months, anything else years. The int cast truncates, so 2.7 gives "2" and uses the
            // plural form for 2.
            if(item.getDonationType() != IDonationTypes.DISQUALIFICATION) {
                builder.append("<font color='#E53935'>"+String.format(
                        context.getString(R.string.donationValue), item.getQuantity())+"</font>");
            } else {
                builder.append("<font color='#E53935'>");
                if(item.getDisqualificationType() == 0) {
                    builder.append(getResources().getQuantityString(R.plurals.daysToQuantity,
                            (int)item.getQuantity(),
                            (int)item.getQuantity()));
                } else if(item.getDisqualificationType() == 1) {
                    builder.append(getResources().getQuantityString(R.plurals.weeks,
                            (int)item.getQuantity(),
                            (int)item.getQuantity()));
                } else if(item.getDisqualificationType() == 2) {
                    builder.append(getResources().getQuantityString(R.plurals.months,
                            (int)item.getQuantity(),
                            (int)item.getQuantity()));
                } else {
                    builder.append(getResources().getQuantityString(R.plurals.years,
                            (int)item.getQuantity(),
                            (int)item.getQuantity()));
                }
                builder.append("</font>");
            }
            // Pressure, hemoglobin and weight are appended with " | " separators only when they
            // are present or positive, so missing values leave no empty segments.
            if(item.getPressure() != null && item.getPressure().length() > 0) {
                builder.append(" | <font color='#F57C00'>"+String.format(context.getString(R.string.pressureValue), item.getPressure())+"</font>");
            }
            if(item.getHemoglobin() > 0) {
                builder.append(" | <font color='#1976D2'>"+String.format(context.getString(R.string.plasmaValue), item.getHemoglobin())+"</font>");
            }
            if(item.getWeight() > 0) {
                builder.append(" | <font color='#388E3C'>"+String.format(context.getString(R.string.weightValue), item.getWeight())+"</font>");
            }
            // Html.fromHtml turns the font tags into the coloured segments of one line.
            holder.donationParamsTV.setText(Html.fromHtml(builder.toString()));
            // A positive place is a station id looked up in the database; otherwise the place line
            // is hidden.
            if(item.getPlace() > 0) {
                DonationStation station = MyApp.getDbAdapter().getDonationStation(item.getPlace());
                holder.donationPlaceTV.setVisibility(View.VISIBLE);
                holder.donationPlaceTV.setText(station.getName()+", "+station.getAddress());
            } else {
                holder.donationPlaceTV.setVisibility(View.GONE);
            }
            // Rebound on every call because a recycled button may still carry the position of a
            // different row.
            holder.actionMoreIV.setTag(position);
            holder.actionMoreIV.setOnClickListener(DonationListFragment.this);

            // An empty or null comment hides the comment view, so recycled rows do not show an old
            // comment.
            if(item.getComment() != null && item.getComment().length() > 0) {
                holder.commentTV.setVisibility(View.VISIBLE);
                holder.commentTV.setText(item.getComment());
            } else {
                holder.commentTV.setVisibility(View.GONE);
            }

            return rowView;
        }



    }

    private int getPositionFromList(long itemId) {

        for(int i=0; i<donationList.size();i++) {
            if(donationList.get(i).getId() == itemId) {
                return i;
            }
        }
        return 0;
    }

    private int getCalendarFieldBySelect(int position) {
        switch (position) {
            case 1:
                return Calendar.WEEK_OF_YEAR;
            case 2:
                return Calendar.MONTH;
            case 3:
                return Calendar.YEAR;
            default:
                return Calendar.DAY_OF_YEAR;
        }
    }


    /**
     * Adds the whole-blood quantity and each component's total scaled by its multiplier from
     * MyApp. For example, a blood total of 900 and a plasma total of 1200 with a plasma multiplier
     * of 0.2 give 900 + 240 = 1140 before platelets and cell donations are added.
     */
    private double getBloodDonationsWholeQuantity() {

        double whole = 0.0;
        whole += MyApp.getDbAdapter().getBloodDonationsQuantity();
        whole += MyApp.getDbAdapter().getPlasmaDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.PLASMA);
        whole += MyApp.getDbAdapter().getPlateletsDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.PLATELETS);
        whole += MyApp.getDbAdapter().getWhiteBloodCellsDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.WHITE_BLOOD_CELLS);
        whole += MyApp.getDbAdapter().getRedBloodCellsDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.RED_BLOOD_CELLS);

        return whole;
    }




}
