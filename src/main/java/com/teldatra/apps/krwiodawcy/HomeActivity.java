/*
 * Hosts the app's navigation drawer and swaps content fragments in one frame as entries are
 * picked. onCreate builds a fixed list of menu entries and hands that same list to the drawer's
 * adapter. Each entry is either a header or an entry carrying a ready-made fragment. A pick sets
 * selectedItem, redraws the list and runs a task whose onPostExecute sets the toolbar title and
 * replaces the content fragment, pushing it on the back stack. onBackPressed pops that stack and
 * resyncs selectedItem by name, and the selected id survives recreation through the saved state
 * bundle.
 */
package com.teldatra.apps.krwiodawcy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.entities.MenuAppItem;
import com.teldatra.apps.krwiodawcy.fragments.AboutFragment;
import com.teldatra.apps.krwiodawcy.fragments.Discualifications;
import com.teldatra.apps.krwiodawcy.fragments.DonationListFragment;
import com.teldatra.apps.krwiodawcy.fragments.DonationStationsFragment;
import com.teldatra.apps.krwiodawcy.fragments.DropboxExportFragment;
import com.teldatra.apps.krwiodawcy.fragments.HelpSomeoneListFragment;
import com.teldatra.apps.krwiodawcy.fragments.HemobloginPlotFragment;
import com.teldatra.apps.krwiodawcy.fragments.Honours;
import com.teldatra.apps.krwiodawcy.fragments.KrwiodawstwoFragment;
import com.teldatra.apps.krwiodawcy.fragments.OKrwiodawstwieFragment;
import com.teldatra.apps.krwiodawcy.fragments.OtherShelterListFragment;
import com.teldatra.apps.krwiodawcy.fragments.OthersFragment;
import com.teldatra.apps.krwiodawcy.fragments.PressurePlotFragment;
import com.teldatra.apps.krwiodawcy.fragments.ProcedureFragment;
import com.teldatra.apps.krwiodawcy.fragments.SettingsCommonFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShelterListFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShopsFragment;
import com.teldatra.apps.krwiodawcy.fragments.SummaryFragment;
import com.teldatra.apps.krwiodawcy.fragments.TaxDiscount;
import com.teldatra.apps.krwiodawcy.fragments.TransportDiscountFragment;
import com.teldatra.apps.krwiodawcy.fragments.WeightPlotFragment;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    FragmentManager frgManager;
    private ListView drawerListView;
    /**
     * Menu entries in display order. The adapter wraps this same list, and each entry's id equals
     * its index, which state restore and row highlighting both rely on.
     */
    private List<MenuAppItem> itemsList;
    /**
     * Entry currently shown. The adapter reads it for highlighting, the load task for the title
     * and fragment, and onSaveInstanceState saves it by id.
     */
    private MenuAppItem selectedItem;
    private MenuItemRowAdapter adapter;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerListView = (ListView) findViewById(R.id.drawerMenu);
        itemsList = new ArrayList<MenuAppItem>();
        frgManager = getSupportFragmentManager();
        // Must run before the first entry is read and before the adapter is built, since both read
        // the filled list; get(0) on an empty list would throw.
        fillMenuList(getApplicationContext());

        selectedItem = getItemsList().get(0);
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle ties the drawer to the toolbar's navigation button, with app_name as both the
        // open and close description. syncState then matches the button's icon to the drawer's
        // current open or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        adapter = new MenuItemRowAdapter(getApplicationContext());
        drawerListView.setAdapter(adapter);

        // A fresh start loads the first entry. On recreation the fragment manager restores the
        // shown entry and its back stack, and the selection comes from the id stored in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            loadDataAsynchronously();
        } else {
            // The stored id is used as a list index, which works only because fillMenuList gives
            // each entry an id equal to its position; for example, id 14 is the stations list at
            // index 14. The title is set here because no load task runs on this path.
            int itemPosition = savedInstanceState.getInt("selectedItemId");
            selectedItem = getItemsList().get(itemPosition);
            getSupportActionBar().setTitle(selectedItem.getName());
        }

        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows never reach this listener, because isEnabled reports them as
                // disabled and ListView ignores taps on disabled rows.
                selectedItem = getItemsList().get(position);
                // Redraws the rows so the highlight moves to the new entry.
                adapter.notifyDataSetChanged();
                loadDataAsynchronously();
                mDrawerLayout.closeDrawer(drawerListView);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        // Returns the layout that holds the drawer, its list and the content frame looked up by id
        // in this class.
        return R.layout.activity_home_2;
    }

    /**
     * The task does no background work and only defers the fragment swap to onPostExecute on the
     * main thread. A new task object is built per call because an AsyncTask can execute only once.
     */
    private void loadDataAsynchronously() {
        new dataLoadTask().execute();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Builds 25 entries with ids 0 to 24 matching their positions. The four headers (ids 5, 13,
     * 16, 21) are inactive and have no fragment. Every other entry is active and gets its own
     * fragment instance, created once here and reused each time the entry is picked. Adding,
     * removing or reordering entries means renumbering the ids so that id and index stay equal.
     */
    private void fillMenuList(Context context) {
        List<MenuAppItem> list = new ArrayList<MenuAppItem>();

        MenuAppItem summaryAppItem = new MenuAppItem();
        summaryAppItem.setId(0);
        summaryAppItem.setActive(true);
        summaryAppItem.setHeader(false);
        summaryAppItem.setDestinationFragment(new SummaryFragment());
        summaryAppItem.setName(context.getString(R.string.summary));
        list.add(summaryAppItem);

        MenuAppItem donationList = new MenuAppItem();
        donationList.setId(1);
        donationList.setActive(true);
        donationList.setHeader(false);
        donationList.setDestinationFragment(new DonationListFragment());
        donationList.setName(context.getString(R.string.donationList));
        list.add(donationList);


        MenuAppItem bloodChart = new MenuAppItem();
        bloodChart.setId(2);
        bloodChart.setActive(true);
        bloodChart.setHeader(false);
        bloodChart.setDestinationFragment(new PressurePlotFragment());
        bloodChart.setName(context.getString(R.string.pressureChart));
        list.add(bloodChart);

        MenuAppItem hemoglobinChart = new MenuAppItem();
        hemoglobinChart.setId(3);
        hemoglobinChart.setActive(true);
        hemoglobinChart.setHeader(false);
        hemoglobinChart.setDestinationFragment(new HemobloginPlotFragment());
        hemoglobinChart.setName(context.getString(R.string.hemoglobinPlotTitle));
        list.add(hemoglobinChart);

        MenuAppItem weightChart = new MenuAppItem();
        weightChart.setId(4);
        weightChart.setActive(true);
        weightChart.setHeader(false);
        weightChart.setDestinationFragment(new WeightPlotFragment());
        weightChart.setName(context.getString(R.string.weightChart));
        list.add(weightChart);

        MenuAppItem infoHead = new MenuAppItem();
        infoHead.setId(5);
        infoHead.setActive(false);
        infoHead.setHeader(true);
        infoHead.setName(context.getString(R.string.informationsHeader));
        list.add(infoHead);

        MenuAppItem infoMenu = new MenuAppItem();
        infoMenu.setId(6);
        infoMenu.setActive(true);
        infoMenu.setHeader(false);
        infoMenu.setDestinationFragment(new KrwiodawstwoFragment());
        infoMenu.setName(context.getString(R.string.informationsAboutDonations));
        list.add(infoMenu);

        MenuAppItem infoMenu2 = new MenuAppItem();
        infoMenu2.setId(7);
        infoMenu2.setActive(true);
        infoMenu2.setHeader(false);
        infoMenu2.setDestinationFragment(new Discualifications());
        infoMenu2.setName(context.getString(R.string.informationsDiscualifications));
        list.add(infoMenu2);

        MenuAppItem infoMenu3 = new MenuAppItem();
        infoMenu3.setActive(true);
        infoMenu3.setId(8);
        infoMenu3.setHeader(false);
        infoMenu3.setDestinationFragment(new OKrwiodawstwieFragment());
        infoMenu3.setName(context.getString(R.string.informationsBloodDonations));
        list.add(infoMenu3);

        MenuAppItem infoMenu4 = new MenuAppItem();
        infoMenu4.setId(9);
        infoMenu4.setActive(true);
        infoMenu4.setHeader(false);
        infoMenu4.setDestinationFragment(new ProcedureFragment());
        infoMenu4.setName(context.getString(R.string.informationsBloodDonationsProcedures));
        list.add(infoMenu4);

        MenuAppItem infoMenu5 = new MenuAppItem();
        infoMenu5.setId(10);
        infoMenu5.setActive(true);
        infoMenu5.setHeader(false);
        infoMenu5.setDestinationFragment(new TaxDiscount());
        infoMenu5.setName(context.getString(R.string.informationsTaxDiscount));
        list.add(infoMenu5);

        MenuAppItem infoMenu6 = new MenuAppItem();
        infoMenu6.setId(11);
        infoMenu6.setActive(true);
        infoMenu6.setHeader(false);
        infoMenu6.setDestinationFragment(new Honours());
        infoMenu6.setName(context.getString(R.string.informationsHonours));
        list.add(infoMenu6);

        MenuAppItem infoMenu7 = new MenuAppItem();
        infoMenu7.setId(12);
        infoMenu7.setActive(true);
        infoMenu7.setHeader(false);
        infoMenu7.setDestinationFragment(new TransportDiscountFragment());
        infoMenu7.setName(context.getString(R.string.transportDiscount));
        list.add(infoMenu7);

        MenuAppItem stationH = new MenuAppItem();
        stationH.setId(13);
        stationH.setActive(false);
        stationH.setHeader(true);
        stationH.setName(context.getString(R.string.stationsHeader));
        list.add(stationH);

        MenuAppItem station1 = new MenuAppItem();
        station1.setId(14);
        station1.setActive(true);
        station1.setHeader(false);
        station1.setDestinationFragment(new DonationStationsFragment());
        station1.setName(context.getString(R.string.stationsList));
        list.add(station1);

        MenuAppItem station3 = new MenuAppItem();
        station3.setId(15);
        station3.setActive(true);
        station3.setHeader(false);
        station3.setDestinationFragment(new HelpSomeoneListFragment());
        station3.setName(getString(R.string.helpSomeone));
        list.add(station3);

        MenuAppItem discountH = new MenuAppItem();
        discountH.setId(16);
        discountH.setActive(false);
        discountH.setHeader(true);
        discountH.setName(context.getString(R.string.discountHeader));
        list.add(discountH);

        MenuAppItem discount1 = new MenuAppItem();
        discount1.setId(17);
        discount1.setActive(true);
        discount1.setHeader(false);
        discount1.setDestinationFragment(new ShelterListFragment());
        discount1.setName(context.getString(R.string.schroniska));
        list.add(discount1);

        MenuAppItem discount2 = new MenuAppItem();
        discount2.setId(18);
        discount2.setActive(true);
        discount2.setHeader(false);
        discount2.setDestinationFragment(new OtherShelterListFragment());
        discount2.setName(context.getString(R.string.inneNoclegi));
        list.add(discount2);

        MenuAppItem discount3 = new MenuAppItem();
        discount3.setId(19);
        discount3.setActive(true);
        discount3.setHeader(false);
        discount3.setDestinationFragment(new ShopsFragment());
        discount3.setName(context.getString(R.string.sklepy));
        list.add(discount3);

        MenuAppItem discount4 = new MenuAppItem();
        discount4.setId(20);
        discount4.setActive(true);
        discount4.setHeader(false);
        discount4.setDestinationFragment(new OthersFragment());
        discount4.setName(context.getString(R.string.inne));
        list.add(discount4);

        MenuAppItem settingsHeader = new MenuAppItem();
        settingsHeader.setId(21);
        settingsHeader.setActive(false);
        settingsHeader.setHeader(true);
        settingsHeader.setName(context.getString(R.string.action_settings));
        list.add(settingsHeader);

        MenuAppItem settings1 = new MenuAppItem();
        settings1.setId(22);
        settings1.setActive(true);
        settings1.setHeader(false);
        settings1.setDestinationFragment(new SettingsCommonFragment());
        settings1.setName(context.getString(R.string.settings_common));
        list.add(settings1);

        MenuAppItem settingsDropbox = new MenuAppItem();
        settingsDropbox.setId(23);
        settingsDropbox.setActive(true);
        settingsDropbox.setHeader(false);
        settingsDropbox.setDestinationFragment(new DropboxExportFragment());
        settingsDropbox.setName(context.getString(R.string.settings_backup));
        list.add(settingsDropbox);

        MenuAppItem aboutApp = new MenuAppItem();
        aboutApp.setId(24);
        aboutApp.setActive(true);
        aboutApp.setHeader(false);
        aboutApp.setDestinationFragment(new AboutFragment());
        aboutApp.setName(context.getString(R.string.settings_about));
        list.add(aboutApp);


        // The entries are appended to the field's list, the same list the adapter later wraps.
        getItemsList().addAll(list);
    }

    public List<MenuAppItem> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<MenuAppItem> itemsList) {
        this.itemsList = itemsList;
    }

    /**
     * Runs one fragment swap for the current selectedItem. Its doInBackground returns at once, so
     * the real work happens in onPostExecute.
     */
    private class dataLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The title and the back stack name both come from the entry name, so onBackPressed
            // can map a popped entry back to its menu item.
            getSupportActionBar().setTitle(selectedItem.getName());
            if (selectedItem.getDestinationFragment() != null) {
                FragmentTransaction transaction = frgManager.beginTransaction();
                // replace removes whatever fragment is in the frame, so only one menu fragment
                // shows at a time.
                transaction.replace(R.id.content_frame, selectedItem.getDestinationFragment());
                // Every selection, including the first one, is pushed on the back stack under the
                // entry name. So onBackPressed pops earlier selections, down to the first one,
                // before it leaves the activity.
                transaction.addToBackStack(selectedItem.getName());
                // Allowing state loss keeps the commit from throwing if the task finishes after
                // the activity's state was saved, at the cost that the change may not survive
                // recreation.
                transaction.commitAllowingStateLoss();
            } else {
                // Reached only for an entry without a fragment, which in the menu built here means
                // a header.
                Toast.makeText(getApplicationContext(), "Brak Fragmentu", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Draws drawer rows from the activity's entry list and blocks taps on inactive entries.
     */
    private class MenuItemRowAdapter extends ArrayAdapter<MenuAppItem> {

        private final Context context;
        private final List<MenuAppItem> menuAppItems;

        public MenuItemRowAdapter(Context _context) {
            // The adapter gets the activity's list rather than a copy, so its count and rows stay
            // in step with menuAppItems.
            super(_context, R.layout.drawer_menu_row, getItemsList());
            context = _context;
            menuAppItems = getItemsList();
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is ignored, hence the
            // suppressed lint warning. No recycled row carries colors or separator state from an
            // earlier position.
            View rowView = inflater.inflate(R.layout.drawer_menu_row, parent, false);

            View separator = rowView.findViewById(R.id.drawer_menu_separator);
            TextView menuItemName = (TextView) rowView.findViewById(R.id.drawer_menu_text_view);

            menuItemName.setText(menuAppItems.get(position).getName());
            // Headers show the separator and use the header color; other entries hide the
            // separator and use the normal color.
            if (menuAppItems.get(position).isHeader()) {
                separator.setVisibility(View.VISIBLE);
                menuItemName.setTextColor(context.getResources().getColor(R.color.menu_item_header_text));
            } else {
                separator.setVisibility(View.GONE);
                menuItemName.setTextColor(context.getResources().getColor(R.color.menu_item_text));
            }

            // The highlight checks run after the base color, so they override it. Comparing the
            // selected id with the row position relies on ids equal to positions: with the weight
            // chart (id 4) selected, only row 4 gets the selector color.
            if (selectedItem.getId() == position) {
                menuItemName.setTextColor(context.getResources().getColor(R.color.list_view_selector));
            }
            if (menuAppItems.get(position).isSelected()) {
                menuItemName.setTextColor(context.getResources().getColor(R.color.list_view_selector));
            }
            return rowView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are inactive, so ListView treats their rows as not clickable.
            return menuAppItems.get(position).isActive();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the id, which onCreate reads back as a list index.
        outState.putInt("selectedItemId", selectedItem.getId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        // Each press pops one menu transaction. The activity closes when only the first entry is
        // left, so the content never goes blank.
        if (fm.getBackStackEntryCount() > 1) {
            // Pops synchronously so the count and top entry read next already reflect the pop.
            fm.popBackStackImmediate();
            // The title and the drawer's highlight follow the entry shown again.
            String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            for (MenuAppItem item : getItemsList()) {
                if (name.equals(item.getName())) {
                    selectedItem = item;
                }
            }
            getSupportActionBar().setTitle(name);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }
}
