/*
 * Lets the user add a new donation record or edit an existing one, as chosen by the boolean "edit"
 * intent extra. onCreate looks up the views through init. In edit mode it then fills them from the
 * stored donation; in add mode it fills the place from the saved default station. The save menu
 * item calls saveDonation, which checks every field and builds a Donation. It then inserts or
 * updates the row, calls MyApp.setupReminders, sends the donation to the server when online and
 * returns to the home screen. The static donationDateBtn is shared with the static date-picker
 * fragment; its text is both the shown date and the value parsed on save, in the order set by the
 * dateFormat preference.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.ReminderDates;
import com.teldatra.apps.krwiodawcy.entities.RequestUtils;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class AddDonationActivity extends BaseActivity {

    private Donation donation;

    /**
     * True when the screen was opened to change an existing donation. It decides between insert
     * and update, whether a type change resets the quantity, whether the next-donation date check
     * runs, and whether the server gets a POST or a PUT.
     */
    private boolean edit;
    /**
     * Row id of the donation being edited, read from the intent with 1 as the fallback. It is used
     * as the id of the updated row and in the PUT path.
     */
    private long donationId;

    /**
     * Static so the static DatePickerFragment can read and write it. Its text holds the chosen
     * date as year-month-day when the dateFormat preference is 0, and as day-month-year otherwise.
     */
    private static Button donationDateBtn;
    private EditText commentET;
    /**
     * Holds a station as "name, address", the same text onCreate writes and saveDonation splits on
     * commas to find the station id.
     */
    private AutoCompleteTextView donationPlaceATV;

    /**
     * Combo selecting donation type
     */
    private Spinner donationTypeSpinner;

    /**
     * EditText for quantity donation
     */
    private EditText donationQuantityET;

    /**
     * EditText for pressure value
     */
    private EditText pressureFirstValueET, pressureSecondValueET;

    /**
     * EditText for weight value
     */
    private EditText weightValueET;

    /**
     * EditText for hemoglobin value
     */
    private EditText hemoglobinValueET;

    /**
     * LinearLayout for disqualification
     */
    private LinearLayout donationDisqualificationLayout;

    /**
     * LinearLayout for quantity donation
     */
    private LinearLayout donationQuantityLayout;

    /**
     * Disqualification period input
     */
    private EditText donationDisqualificationPeriodET;

    private String response;

    //Spinner for choosing time for disqualification
    private Spinner donationDisqualificationTimeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.add_donation));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_action_back));

        // Defaults to false, so an intent without the extra opens the screen in add mode.
        edit = getIntent().getBooleanExtra("edit", false);
        // init must run before either branch below, because both branches write into the views it
        // looks up.
        init();

        if (edit) {
            donationId = getIntent().getLongExtra("donationId", 1);
            Donation donation = getDbAdapter().getDonation(donationId);
            // Spinner positions match the donation type codes: the stored type is used directly as
            // the position, and saveDonation stores the selected position as the type.
            donationTypeSpinner.setSelection(donation.getDonationType());
            commentET.setText(donation.getComment());
            //Type 5 is a disqualification, quantity holds its period
            if (donation.getDonationType() == IDonationTypes.DISQUALIFICATION) {
                donationDisqualificationLayout.setVisibility(View.VISIBLE);
                donationQuantityLayout.setVisibility(View.GONE);
                donationDisqualificationPeriodET.setText(donation.getQuantity() + "");
                // The disqualification time unit is stored as a position of the time spinner and
                // restored the same way.
                donationDisqualificationTimeSpinner.setSelection(donation.getDisqualificationType());
            } else {
                donationDisqualificationLayout.setVisibility(View.GONE);
                donationQuantityLayout.setVisibility(View.VISIBLE);
                donationQuantityET.setText(donation.getQuantity() + "");
            }
            // Weight is always written back, so a donation saved without a weight shows "0.0".
            weightValueET.setText(donation.getWeight() + "");

            // Hemoglobin is shown only when positive, so an unset value leaves the field empty
            // instead of showing "0.0".
            if (donation.getHemoglobin() > 0.0d )
                hemoglobinValueET.setText(donation.getHemoglobin() + "");

            if (donation.getPressure() != null && donation.getPressure().length() > 0) {
                // Pressure is stored as "first/second", joined by saveDonation; for example
                // "120/80" fills the fields with 120 and 80.
                String[] pressureSplit = donation.getPressure().split("/");
                pressureFirstValueET.setText(pressureSplit[0]);
                pressureSecondValueET.setText(pressureSplit[1]);
            }

            // Place 0 means no station, which is what saveDonation writes when the place text has
            // no comma.
            if (donation.getPlace() > 0) {
                DonationStation selStat = getDbAdapter().getDonationStation(donation.getPlace());
                donationPlaceATV.setText(selStat.getName() + ", " + selStat.getAddress());
            }

            // Replaces the current date that init put on the button with the stored donation date,
            // in the same format.
            donationDateBtn.setText(MyApp.formatLongDateToString(donation.getDonationDate(), false));

        }
        else {
            // The stored default station id, or -1 when none is set; only a non-negative id is
            // looked up.
            long stationId = MyApp.getPrefs().getLong("defualtDonationStation", -1);

            if (stationId >= 0) {
                DonationStation selStat = getDbAdapter().getDonationStation(stationId);
                donationPlaceATV.setText(selStat.getName() + ", " + selStat.getAddress());
            }
        }

        donationDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupDateButton(donationDateBtn);
            }
        });

        // Type changes reset quantities only in add mode, so in edit mode the setSelection above
        // cannot overwrite the loaded quantity or period. The layouts follow the type in both.
        donationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (edit) {
                    donationDisqualificationLayout.setVisibility(position == IDonationTypes.DISQUALIFICATION ? View.VISIBLE : View.GONE);
                    donationQuantityLayout.setVisibility(position == IDonationTypes.DISQUALIFICATION ? View.GONE : View.VISIBLE);
                } else {

                    donationDisqualificationLayout.setVisibility(View.GONE);
                    donationQuantityLayout.setVisibility(View.VISIBLE);

                    // In add mode each type writes its default quantity and replaces whatever the
                    // user typed. For example, picking plasma sets 650.0, and switching back to
                    // blood sets 450.0 again.
                    if (position == IDonationTypes.BLOOD) {
                        donationQuantityET.setText("450.0");
                    } //Blood
                    else if (position == IDonationTypes.PLASMA) {
                        donationQuantityET.setText("650.0");
                    } //Plasma
                    else if (position == IDonationTypes.PLATELETS) {
                        donationQuantityET.setText("250");
                    } //Platelets
                    else if (position == IDonationTypes.WHITE_BLOOD_CELLS) {
                        donationQuantityET.setText("200");
                    } //White blood cells
                    else if (position == IDonationTypes.RED_BLOOD_CELLS) {
                        donationQuantityET.setText("600");
                    } //Red blood cells
                    else if (position == IDonationTypes.DISQUALIFICATION) {
                        donationDisqualificationLayout.setVisibility(View.VISIBLE);
                        donationQuantityLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Looks up the views and sets their starting state for add mode: quantity row shown,
     * disqualification row hidden, quantity 450.0 (the blood default) and today's date on the
     * button.
     */
    private void init() {


        commentET = (EditText) findViewById(R.id.donationCommentET);
        donationDateBtn = (Button) findViewById(R.id.donationDateBtn);
        donationTypeSpinner = (Spinner) findViewById(R.id.donationTypeSpinner);
        donationQuantityET = (EditText) findViewById(R.id.donationQuantityET);
        donationQuantityET.setTypeface(MyApp.getFace());
        pressureFirstValueET = (EditText) findViewById(R.id.pressureFirstValueET);
        pressureFirstValueET.setTypeface(MyApp.getFace());
        pressureSecondValueET = (EditText) findViewById(R.id.pressureSecondValueET);
        pressureSecondValueET.setTypeface(MyApp.getFace());
        hemoglobinValueET = (EditText) findViewById(R.id.hemoglobinValueET);
        hemoglobinValueET.setTypeface(MyApp.getFace());

        donationQuantityLayout = (LinearLayout) findViewById(R.id.donationQuantityLayout);
        donationQuantityLayout.setVisibility(View.VISIBLE);

        weightValueET = (EditText) findViewById(R.id.weightValueET);
        weightValueET.setTypeface(MyApp.getFace());

        donationDisqualificationLayout = (LinearLayout) findViewById(R.id.donationDisqualificationLayout);
        donationDisqualificationLayout.setVisibility(View.GONE);

        donationQuantityET.setText("450.0");

        donationPlaceATV = (AutoCompleteTextView) findViewById(R.id.donationPlaceATV);
        donationPlaceATV.setTypeface(MyApp.getFace());
        donationPlaceATV.setHint(getString(R.string.choose));

        // Suggestions appear after two typed characters.
        donationPlaceATV.setThreshold(2);
        donationPlaceATV.setTypeface(MyApp.getFace());
        // Each suggestion is a string from getAllDonationStations, shown with the
        // autocomplete_layout row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.autocomplete_layout, R.id.textView1, getDbAdapter().getAllDonationStations());
        donationPlaceATV.setAdapter(adapter);

        Calendar now = Calendar.getInstance();
        // Written with formatLongDateToString. The date picker and saveDonation split this text on
        // "-", so the two formats must agree.
        donationDateBtn.setText(MyApp.formatLongDateToString(now.getTimeInMillis(), false));

        donationDisqualificationTimeSpinner = (Spinner) findViewById(R.id.donationDisqualificationTimeSpinner);
        donationDisqualificationPeriodET = (EditText) findViewById(R.id.donationDisqualificationPeriodET);

    }

    /**
     * Reads the form into a new Donation. Every field check runs and marks its own field before
     * the single pass test, so all errors show at once. The branch for real donations or
     * disqualifications then saves, syncs and leaves the screen.
     */
    private void saveDonation() {

        Donation donation = new Donation();

        boolean donationQuantityError = false;

        //Donation type
        int typePosition = donationTypeSpinner.getSelectedItemPosition();
        donation.setDonationType(typePosition);

        //Comment
        donation.setComment(commentET.getText().toString());

        //Donation station
        if (donationPlaceATV.getText().toString() != null && donationPlaceATV.getText().toString().length() > 0) {

            // For example, "Central, Main St 5" looks up name "Central" and address "Main St 5".
            // Only the first two comma parts are used. Text without a comma, such as a name typed
            // freely, stores place 0.
            String[] splittedName = donationPlaceATV.getText().toString().split(",");
            if (splittedName.length > 1) {
                long stationId = getDbAdapter().getDonationStationIdByName(
                        splittedName[0].trim(), splittedName[1].trim());
                donation.setPlace(stationId);
            } else {
                donation.setPlace(0);
            }
        } else {
            donation.setPlace(0);
        }

        // A quantity is required only for real donations; a disqualification keeps its period in a
        // separate field.
        if (donation.getDonationType() != IDonationTypes.DISQUALIFICATION) {
            //quantity
            String donationQuantity = donationQuantityET.getText().toString();
            if (donationQuantity != null && donationQuantity.length() > 0) {
                donationQuantityET.setError(null);
            } else {
                donationQuantityError = true;
                donationQuantityET.setError(getString(R.string.empty));
            }
        }

        // A filled number field that doesn't parse, such as a lone dot, is marked and nothing is
        // saved. Quantity and hemoglobin are read only for real donations.
        boolean numberError = notANumber(weightValueET);
        if (donation.getDonationType() != IDonationTypes.DISQUALIFICATION) {
            // The non-short-circuit | runs every check, so each bad field gets its error mark even
            // after an earlier one has failed.
            numberError = notANumber(donationQuantityET) | notANumber(hemoglobinValueET) | numberError;
        }

        //Pressure value
        String pressureFirstValue = pressureFirstValueET.getText().toString();
        String pressureSecondValue = pressureSecondValueET.getText().toString();

        // Both pressure fields must be filled or both left empty. When only one is filled, the
        // empty one is marked and the filled one cleared.
        boolean pressureError = false;
        if (pressureFirstValue != null &&
                pressureFirstValue.length() > 0
                && (pressureSecondValue == null || pressureSecondValue.length() <= 0)) {
            pressureError = true;
            pressureSecondValueET.setError(getString(R.string.empty));
            pressureFirstValueET.setError(null);
        } else if (pressureSecondValue != null &&
                pressureSecondValue.length() > 0
                && (pressureFirstValue == null || pressureFirstValue.length() <= 0)) {
            pressureError = true;
            pressureFirstValueET.setError(getString(R.string.empty));
            pressureSecondValueET.setError(null);
        } else {
            pressureFirstValueET.setError(null);
            pressureSecondValueET.setError(null);
        }

        // All checks run before this test so that all field errors are shown at once.
        if (!donationQuantityError && !pressureError && !numberError) {

            //Donation Date
            String[] date = donationDateBtn.getText().toString().split("-");

            // getInstance keeps the current time of day; only the year, month and day are replaced
            // from the button text.
            Calendar donationDate = Calendar.getInstance();

            if (MyApp.getPrefs().getInt("dateFormat", 0) == 0) {
                donationDate.set(Calendar.YEAR, Integer.parseInt(date[0]));
                // Calendar months start at 0, so the month from the text is lowered by one.
                donationDate.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                donationDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
            }
            else {
                // Day-month-year order, the reverse of the branch above; the month is handled the
                // same way.
                donationDate.set(Calendar.YEAR, Integer.parseInt(date[2]));
                donationDate.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                donationDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
            }

            donation.setDonationDate(donationDate.getTimeInMillis());

            //Donation weight
            if (weightValueET.getText().toString() != null && weightValueET.getText().toString().length() > 0)
                donation.setWeight(Double.parseDouble(weightValueET.getText().toString()));

            if (donation.getDonationType() != IDonationTypes.DISQUALIFICATION) {

                // The earliest date this type may be donated again, taken from the stored reminder
                // dates.
                Calendar nextDonationTime = canDonate(donation.getDonationType());

                boolean donationAllowed = true;
                boolean checkDates = MyApp.getPrefs().getBoolean("checkNextDonation", false);

                // The check runs only for new donations with the checkNextDonation preference on;
                // edits always pass.
                if (!edit && checkDates) {
                    // When MyApp.checkAfter refuses the chosen date, a toast names the type and
                    // the allowed date, and nothing is saved.
                    donationAllowed = MyApp.checkAfter(nextDonationTime, donationDate);
                }

                if (donationAllowed) {
                    donation.setQuantity(Double.parseDouble(donationQuantityET.getText().toString()));
                }
                else {

                    Toast.makeText(getApplicationContext(), getNextDonationAllowText(nextDonationTime, donation.getDonationType()), Toast.LENGTH_LONG).show();
                    return;
                }

                // Joined with "/", the format onCreate splits when editing.
                if (pressureFirstValue != null && pressureFirstValue.length() > 0 &&
                        pressureSecondValue != null && pressureSecondValue.length() > 0)
                    donation.setPressure(pressureFirstValue + "/" + pressureSecondValue);

                //Hemoglobin value
                if (hemoglobinValueET.getText().toString() != null && hemoglobinValueET.getText().toString().length() > 0)
                    donation.setHemoglobin(Double.parseDouble(hemoglobinValueET.getText().toString()));

                Calendar actualTime = Calendar.getInstance();

                // A new row gets both creation and modification time. An update sets only the
                // modification time on this new object.
                if (!edit) {

                    donation.setCreationDate(actualTime.getTimeInMillis());
                    donation.setModificationDate(actualTime.getTimeInMillis());
                    // insertDonation returns the row id, which is then sent to the server as
                    // donationId.
                    donation.setId(getDbAdapter().insertDonation(donation));
                    Toast.makeText(this, getString(R.string.addedDonation), Toast.LENGTH_LONG).show();

                }
                else {
                    donation.setModificationDate(actualTime.getTimeInMillis());
                    donation.setId(donationId);
                    getDbAdapter().updateDonation(donation);
                    Toast.makeText(this, getString(R.string.editDonation), Toast.LENGTH_LONG).show();
                }

                // Runs only after the row is written.
                MyApp.setupReminders();

                sendDonationToServer(donation);

                // Opens the home screen and finishes this one, so back does not return to the
                // form.
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();

            } else {

                // Disqualification branch: the period must be present and numeric. Unlike the
                // branch above, no creation or modification time is set here.
                donationDisqualificationPeriodET.setError(null);

                if (donationDisqualificationPeriodET.getText().toString() != null &&
                        donationDisqualificationPeriodET.getText().toString().length() > 0) {

                    boolean error = false;

                    // The parse only tests the text; on failure the field is marked and nothing is
                    // saved.
                    try {
                        Double.parseDouble(donationDisqualificationPeriodET.getText().toString());
                    }
                    catch (Exception e) {
                        error = true;
                        donationDisqualificationPeriodET.setError(getString(R.string.only_numbers));
                    }

                    if (!error) {

                        // The time unit is stored as the spinner position, with the period number
                        // in quantity.
                        donation.setDisqualificationType(donationDisqualificationTimeSpinner.getSelectedItemPosition());

                        donation.setQuantity(Double.parseDouble(donationDisqualificationPeriodET.getText().toString()));

                        if (!edit) {
                            donation.setId(getDbAdapter().insertDonation(donation));
                            Toast.makeText(this, getString(R.string.addedDonation), Toast.LENGTH_LONG).show();
                        }
                        else {
                            donation.setId(donationId);
                            getDbAdapter().updateDonation(donation);
                            Toast.makeText(this, getString(R.string.editDonation), Toast.LENGTH_LONG).show();
                        }

                        MyApp.setupReminders();

                        sendDonationToServer(donation);

                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    donationDisqualificationPeriodET.setError(getString(R.string.empty));
                }
            }

        }

    }

    /**
     * Marks a filled field whose text is not a number; an empty field passes.
     */
    private boolean notANumber(EditText field) {
        // Returns true only when the field has text that Double.parseDouble rejects, such as a
        // lone "." or "1,5", and marks that field. An empty field is not checked and passes.
        try {
            if (field.getText().length() > 0) {
                Double.parseDouble(field.getText().toString());
            }
            return false;
        } catch (NumberFormatException e) {
            field.setError(getString(R.string.only_numbers));
            return true;
        }
    }

    private void sendDonationToServer(Donation donationToSend) {

        // Nothing is sent unless MyApp.isAppOnline reports true. Every field goes as text through
        // "" +, so the numbers are sent in Java's default string form.
        if (MyApp.isAppOnline()) {

            RequestParams params = new RequestParams();
            params.put("accessToken", MyApp.getAccessToken());
            params.put("donationId", "" + donationToSend.getId());
            params.put("comment", "" + donationToSend.getComment());
            params.put("pressure", "" + donationToSend.getPressure());
            params.put("creationDate", "" + donationToSend.getCreationDate());
            params.put("modificationDate", "" + donationToSend.getModificationDate());
            params.put("donationDate", "" + donationToSend.getDonationDate());
            params.put("donationType", "" + donationToSend.getDonationType());
            params.put("hemoglobin", "" + donationToSend.getHemoglobin());
            params.put("place", "" + donationToSend.getPlace());
            params.put("quantity", "" + donationToSend.getQuantity());
            params.put("weight", "" + donationToSend.getWeight());
            params.put("disqualificationType", "" + donationToSend.getDisqualificationType());

            // A new donation is POSTed to /donations; an edit is PUT to /donations/{id}. In both
            // cases the access token goes as a parameter and as the Authorization header.
            if (!edit) {

                Map<String, String> authString = new HashMap<>();
                authString.put("Authorization", MyApp.getAccessToken());

                RequestUtils.post("/donations", authString, params, new
                        TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            }
                        });
            } else {

                Map<String, String> authString = new HashMap<>();
                authString.put("Authorization", MyApp.getAccessToken());

                RequestUtils.put("/donations/" + donationToSend.getId(), authString, params, new
                        TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            }
                        });
            }

        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_donation;

    }

    /**
     * Builds the toast text as type name, the canDonate string and the allowed date. A type
     * without a case, such as disqualification, gives no name and the text starts with a space.
     */
    private String getNextDonationAllowText(Calendar nextDonationTime, int donationType) {

        String canDonate = "";

        switch (donationType) {

            case IDonationTypes.BLOOD:
                canDonate += getString(R.string.blood);
                break;
            case IDonationTypes.PLASMA:
                canDonate += getString(R.string.plasma);
                break;
            case IDonationTypes.PLATELETS:
                canDonate += getString(R.string.platelets);
                break;
            case IDonationTypes.WHITE_BLOOD_CELLS:
                canDonate += getString(R.string.whiteBloodCells);
                break;
            case IDonationTypes.RED_BLOOD_CELLS:
                canDonate += getString(R.string.redBloodCells);
                break;

        }

        canDonate += " " + getString(R.string.canDonate);

        canDonate += " " + MyApp.formatLongDateToString(nextDonationTime.getTimeInMillis(), false);

        return canDonate;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.add_donation_menu, menu);

        // Keeps the first item of the inflated menu always in the action bar instead of the
        // overflow menu.
        MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setupDateButton(Button button) {
        // The picked date is written to the button by DatePickerFragment.onDateSet, not returned
        // here.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested fragment, so it reaches the date only through the static donationDateBtn.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker at the date shown on the button

            int year, month, day;

            // Parses the button text in the same order saveDonation uses, so the picker opens at
            // the date on the button.
            String text = donationDateBtn.getText().toString();
            String[] splittedText = text.split("-");
            if (MyApp.getPrefs().getInt("dateFormat", 0) == 0) {
                year = Integer.parseInt(splittedText[0]);
                month = Integer.parseInt(splittedText[1]) - 1;
                day = Integer.parseInt(splittedText[2]);
            } else {
                year = Integer.parseInt(splittedText[2]);
                month = Integer.parseInt(splittedText[1]) - 1;
                day = Integer.parseInt(splittedText[0]);

            }

            // Create a new instance of DatePickerDialog and return it
            if (MyApp.getPrefs().getInt("dateFormat", 0) == 0) {
                return new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                return new DatePickerDialog(getActivity(), this, year, month, day);
            }
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String buttonText = "";
            if (MyApp.getPrefs().getInt("dateFormat", 0) == 0) {
                buttonText = year + "-" + MyApp.getPrular(month + 1) + "-" + MyApp.getPrular(day);
            } else {
                buttonText = MyApp.getPrular(day) + "-" + MyApp.getPrular(month + 1) + "-" + year;
            }

            donationDateBtn.setText(buttonText);

        }
    }

    /**
     * Returns the date from which the given donation type is allowed again
     *
     * @param nextDonationType
     * @return Calendar
     */
    private Calendar canDonate(int nextDonationType) {

        // Starts from the current time. If no reminder dates are stored, or the type has no case
        // (disqualification), the current moment is returned.
        Calendar now = Calendar.getInstance();

        ReminderDates nextDates = getDbAdapter().getReminderDates();

        if (nextDates != null) {

            switch (nextDonationType) {

                case IDonationTypes.BLOOD:
                    now.setTimeInMillis(nextDates.getNextBlood());
                    break;
                case IDonationTypes.PLASMA:
                    now.setTimeInMillis(nextDates.getNextPlasma());
                    break;
                case IDonationTypes.PLATELETS:
                    now.setTimeInMillis(nextDates.getNextPlatelets());
                    break;
                case IDonationTypes.WHITE_BLOOD_CELLS:
                    now.setTimeInMillis(nextDates.getNextWhiteBloodCells());
                    break;
                case IDonationTypes.RED_BLOOD_CELLS:
                    now.setTimeInMillis(nextDates.getNextRedBloodCells());
                    break;
            }

        }

        return now;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the add item runs saveDonation. True is returned for every item,
        // including ones not handled.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_add_donation:
                saveDonation();
                break;

            default:
                break;

        }

        return true;
    }

}
