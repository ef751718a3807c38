/*
 * Lists shops from the database, filtered either by a type chosen in the toolbar spinner or by
 * text typed in a search field, and opens a details screen for the tapped shop. onCreate takes a
 * last known location once. onCreateView fills the spinner from the shopsTypes array, loads every
 * shop and wires the listeners. Each listener re-queries and swaps in a new ShopRowAdapter built
 * with the same lat and lng. Unlike the text pages and the other-shelter list, this screen makes
 * the toolbar spinner visible and clears the toolbar title.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.ShopDetailsActivity;
import com.teldatra.apps.krwiodawcy.adapters.ShopRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.IIntentParams;
import com.teldatra.apps.krwiodawcy.entities.Shop;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.List;

/**
 * Lists shops, filtered by the toolbar spinner type or by search text. The current
 * coordinates are passed to every row adapter.
 */
public class ShopsFragment extends Fragment {
    /**
     * Passed to every ShopRowAdapter; fixed once onCreate has run.
     */
    private double lng, lat;
    private LocationManager locationManager;
    private String provider;

    private ShopRowAdapter adapter;
    private List<Shop> shopList;

    private Toolbar toolbar;
    private EditText searchContentET;
    private ListView shopListLV;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. When it is off a toast asks the user to enable it, but
        // the lookup below still goes ahead.
        boolean enabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Sprawdzamy włączenie GPS również w ustawieniach
        if (!enabled) {
            Toast.makeText(getActivity(), getString(R.string.enableGps), Toast.LENGTH_LONG).show();
        }

        // An empty Criteria sets no requirements, so any provider can be chosen.
        Criteria criteria = new Criteria();

        // With false, getBestProvider can pick a disabled provider, so the last known location may
        // be null and the fallback below is used.
        provider = locationManager.getBestProvider(criteria, false);
        Location location = locationManager.getLastKnownLocation(provider);

        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            // Without a last known fix, the adapters receive these fixed values instead of a real
            // position.
            lat = 52.259;
            lng = 21.020;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.donation_stations_fragment, container, false);

        // Clears any title a previous screen left; this screen shows the spinner in the toolbar
        // instead.
        toolbar.setTitle(null);

        searchContentET = (EditText) rootView.findViewById(R.id.searchContentET);
        // Each edit that leaves non-empty text replaces the list with a text search over all
        // shops, whatever type the spinner shows.
        searchContentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field through the menu does not run a
                // query.
                if (searchContentET.getText().length() > 0) {
                    shopList = MyApp.getDbAdapter().getAllShopsByQueryString(searchContentET.getText().toString());
                    adapter = new ShopRowAdapter(getActivity(), shopList, lng, lat);
                    shopListLV.setAdapter(adapter);
                }
            }
        });


        shopListLV = (ListView) rootView.findViewById(R.id.donationStationsLV);

        // Spinner entries come from the shopsTypes string array, and their order decides which
        // type number each entry queries.
        ArrayAdapter<String> list = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout,
                getActivity().getResources().getStringArray(R.array.shopsTypes));
        list.setDropDownViewResource(R.layout.spinner_dropdown_layout);

        // The spinner belongs to the shared activity toolbar, not to rootView, so it is made
        // visible and given a new adapter each time this view is built.
        Spinner spinner = (Spinner) toolbar.findViewById(R.id.toolbarSpinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(list);

        // Android reports the spinner's initial selection after layout, so position 0 is normally
        // delivered once and reloads all shops again after the initial load below.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                // Example: position 0 loads all shops, while position 2 calls
                // getAllShopsByType(2).
                if (itemPosition == 0) {
                    shopList = MyApp.getDbAdapter().getAllShops();
                } else {
                    shopList = MyApp.getDbAdapter().getAllShopsByType(itemPosition);
                }
                adapter = new ShopRowAdapter(getActivity(), shopList, lng, lat);
                shopListLV.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The initial load shows every shop, the same list that spinner position 0 gives.
        shopList = MyApp.getDbAdapter().getAllShops();
        adapter = new ShopRowAdapter(getActivity(), shopList, lng, lat);
        shopListLV.setAdapter(adapter);

        shopListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are Shop objects; the shop id is passed as the SHOP_ID extra.
                final Shop shop = (Shop) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                intent.putExtra(IIntentParams.SHOP_ID, shop.getId());
                // Opens the details screen without a transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.other_menu, menu);
        // Pins the first item of other_menu to the toolbar; MenuItem.SHOW_AS_ACTION_ALWAYS has the
        // same value as the MenuItemCompat constant.
        MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search_station:
                // Hiding the field drops the text filter by reloading all shops; the list then
                // shows every type, whatever the spinner displays.
                if (searchContentET.getVisibility() == View.VISIBLE) {
                    searchContentET.setVisibility(View.GONE);

                    shopList = MyApp.getDbAdapter().getAllShops();
                    adapter = new ShopRowAdapter(getActivity(), shopList, lng, lat);
                    shopListLV.setAdapter(adapter);
                } else {
                    // Emptied before it appears; the watcher skips empty text, so the current list
                    // stays until the user types.
                    searchContentET.setText("");
                    searchContentET.setVisibility(View.VISIBLE);
                }

                break;
        }

        // Every item is reported as handled, whatever its id.
        return true;
    }
}
