/*
 * Builds a donor's summary screen as a list of SummaryItem rows shown through SummaryRowAdapter.
 * onCreateView looks up the views and shows either the list or an empty-state text, depending on
 * whether any donation is stored. It then fills one list in a fixed order: next allowed dates,
 * details of the last donation with tax rows, totals per donation type, and award progress. Every
 * setup method appends to the list it is given, so the order of the calls decides the order of the
 * rows. A scroll listener slides the add-donation button out and back in, and keeps its current
 * state in buttonShowed.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.AddDonationActivity;
import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.adapters.SummaryRowAdapter;
import com.teldatra.apps.krwiodawcy.entities.DataType;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.IAward;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.IGender;
import com.teldatra.apps.krwiodawcy.entities.ReminderDates;
import com.teldatra.apps.krwiodawcy.entities.SummaryItem;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SummaryFragment extends Fragment {

	/**
	 * Whether the add button is currently on screen; it is set true once the view is built and
	 * flipped only by the scroll listener, so each slide animation runs only when the state
	 * actually changes.
	 */
	private boolean	buttonShowed;
	private ImageButton addDonationButton;
	private ListView	summaryLV;
	private LinearLayout noResultLayout;
	private TextView noResultText;

	private Toolbar toolbar;
	/**
	 * Rebuilt from an empty list on each onCreateView, so rows never pile up across view
	 * recreations.
	 */
	private List<SummaryItem> summaryList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The toolbar belongs to the hosting activity's layout, not to rootView, so it is looked
		// up there; its spinner is hidden while this screen is shown.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		View rootView = inflater.inflate(R.layout.list_view_fragment, container, false);

		Spinner toolbarSpinner = (Spinner)toolbar.findViewById(R.id.toolbarSpinner);
		toolbarSpinner.setVisibility(View.GONE);

		noResultLayout = (LinearLayout)rootView.findViewById(R.id.noResultLayout);
		noResultText = (TextView)rootView.findViewById(R.id.noResultTV);

		summaryLV = (ListView)rootView.findViewById(R.id.listView);

		// The list layout's OkBt button is reused here as the add-donation button and made visible
		// explicitly.
		addDonationButton = (ImageButton) rootView.findViewById(R.id.OkBt);
		addDonationButton.setVisibility(View.VISIBLE);

		addDonationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens AddDonationActivity with the application context; this fragment does not
				// wait for a result.
				Intent intent = new Intent(getActivity().getApplicationContext(), AddDonationActivity.class);
				startActivity(intent);
			}
		});
		// All donations are loaded only to test whether the count is nonzero; with none, the list
		// is hidden and the empty text shown, yet the rows below are still built and attached to
		// the hidden list.
		if(MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ALL).size() > 0) {
			noResultLayout.setVisibility(View.GONE);
			noResultText.setVisibility(View.GONE);
			summaryLV.setVisibility(View.VISIBLE);
		} else {
			noResultLayout.setVisibility(View.VISIBLE);
			noResultText.setVisibility(View.VISIBLE);
			noResultText.setText(getString(R.string.noDonationText));
			summaryLV.setVisibility(View.GONE);
		}
		// The order of these four calls is the order of the sections on screen.
		summaryList = new ArrayList<SummaryItem>();
		setupNextDonationTV(summaryList);
		setupLastDonation(summaryList);
		setupAllSummary(summaryList);
		setupAwardText(summaryList);

		SummaryRowAdapter adapter = new SummaryRowAdapter(getActivity().getApplicationContext(), summaryList);
		summaryLV.setAdapter(adapter);

		// hides the add button when scrolling down, shows it again when scrolling up
		summaryLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Position of the first visible row at the previous callback, starting at 0; comparing
			// it with the new position tells the scroll direction.
			private int mLastFirstVisibleItem = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListView lw = summaryLV;
				// Only reacts to callbacks for summaryLV itself, compared by view id.
				if(view.getId() == lw.getId()){
					final int currentFirstVisibleItem = lw.getFirstVisiblePosition();
					// Example: a first visible position moving from 2 to 3 hides the button, 3 to
					// 1 shows it again, and an unchanged position does nothing.
					if(currentFirstVisibleItem > mLastFirstVisibleItem){
						if(buttonShowed){
							buttonShowed = false;
							// Slides the button down by 1000 pixels over 500 ms; visibility is set
							// to GONE right after attaching the animation.
							TranslateAnimation trAnim = new TranslateAnimation(0, 0, 0, 1000);
							trAnim.setDuration(500);
							addDonationButton.setAnimation(trAnim);
							addDonationButton.setVisibility(View.GONE);	
						}
					}else if(currentFirstVisibleItem < mLastFirstVisibleItem){
						if(!buttonShowed){
							addDonationButton.setVisibility(View.VISIBLE);	
							buttonShowed = true;
							// The reverse slide, from 1000 pixels below back to its place; here
							// the view is made visible before the animation is attached.
							TranslateAnimation trAnim = new TranslateAnimation(0, 0, 1000, 0);
							trAnim.setDuration(500);
							addDonationButton.setAnimation(trAnim);
							
						}
					}
					// Updated on every matching callback, so direction is always judged against
					// the last reported position, not the start of the gesture.
					mLastFirstVisibleItem=currentFirstVisibleItem;
				}
			}
		});

		// Matches the VISIBLE state set on the button above, so the first downward scroll hides
		// it.
		buttonShowed = true;
		return rootView;
	}

	private void setupAwardText(List<SummaryItem> summaryList) {
		double bloodQuantity = getBloodDonationsWholeQuantity();
		if(bloodQuantity > 0) {
			SummaryItem awardHeader = new SummaryItem();
			awardHeader.setHeader(true);
			awardHeader.setDescription(getString(R.string.awardHeader));
			summaryList.add(awardHeader);

			// 1 = male gender
			if(MyApp.getUserGender() == IGender.MALE) {
				SummaryItem awardMaleText = new SummaryItem();
				awardMaleText.setShowIcon(true);
				awardMaleText.setDataType(DataType.TYPE_STRING);
				if(bloodQuantity < IAward.III_MALE) {
					// Example: a quantity equal to half of IAward.III_MALE gives 50.0 and an icon
					// text of "50.0%"; the double is concatenated unformatted, so a ratio of one
					// third shows as "33.333333333333336%".
					double donationPercentage = (bloodQuantity / IAward.III_MALE) * 100.0;

					awardMaleText.setIconText(donationPercentage + "%");
					awardMaleText.setDoubleValue(donationPercentage);
					awardMaleText.setDescription(String.format(getString(R.string.summaryAwardText), "III"));
				} else if(bloodQuantity >= IAward.III_MALE && bloodQuantity < IAward.II_MALE) {
					double donationPercentage = (bloodQuantity / IAward.II_MALE) * 100.0;

					awardMaleText.setIconText(donationPercentage + "%");
					awardMaleText.setDoubleValue(donationPercentage);
					awardMaleText.setDescription(String.format(getString(R.string.summaryAwardText), "II"));
				} else if(bloodQuantity >= IAward.II_MALE && bloodQuantity < IAward.I_MALE) {
					double donationPercentage = (bloodQuantity / IAward.I_MALE) * 100.0;

					awardMaleText.setDoubleValue(donationPercentage);
					awardMaleText.setIconText(donationPercentage + "%");
					awardMaleText.setDescription(String.format(getString(R.string.summaryAwardText), "I"));
				} else {
					double donationPercentage = 100.0;

					awardMaleText.setIconText("100%");
					awardMaleText.setDoubleValue(donationPercentage);
					awardMaleText.setDescription(String.format(getString(R.string.summaryAwardText), "I"));
				}
				summaryList.add(awardMaleText);
			} else {
				SummaryItem awardFemaleText = new SummaryItem();
				awardFemaleText.setShowIcon(true);

				if(bloodQuantity < IAward.III_FEMALE) {
					double donationPercentage = (bloodQuantity / IAward.III_FEMALE) * 100.0;

					awardFemaleText.setIconText(donationPercentage + "%");
					awardFemaleText.setDoubleValue(donationPercentage);
					awardFemaleText.setDoubleValue(donationPercentage);
					awardFemaleText.setDescription(String.format(getString(R.string.summaryAwardText), "III"));
				} else if(bloodQuantity >= IAward.III_FEMALE && bloodQuantity < IAward.II_FEMALE) {
					double donationPercentage = (bloodQuantity / IAward.II_FEMALE) * 100.0;

					awardFemaleText.setIconText(donationPercentage + "%");
					awardFemaleText.setDoubleValue(donationPercentage);
					awardFemaleText.setDescription(String.format(getString(R.string.summaryAwardText), "II"));
				} else if(bloodQuantity >= IAward.II_FEMALE && bloodQuantity < IAward.I_FEMALE) {
					double donationPercentage = (bloodQuantity / IAward.I_FEMALE) * 100.0;

					awardFemaleText.setIconText(donationPercentage + "%");
					awardFemaleText.setDoubleValue(donationPercentage);
					awardFemaleText.setDescription(String.format(getString(R.string.summaryAwardText), "I"));
				} else {
					double donationPercentage = 100.0;

					awardFemaleText.setIconText("100%");
					awardFemaleText.setDoubleValue(donationPercentage);
					awardFemaleText.setDescription(String.format(getString(R.string.summaryAwardText), "I"));
				}
				
				summaryList.add(awardFemaleText);
			}
		}
	}

	/**
	 * Appends the totals section: first the weighted total of all types, then one row per type
	 * whose stored quantity is above zero. Blood and plasma values are wrapped in the
	 * bloodTypeText format, while platelets, white and red cells show the setupQuantity text
	 * alone.
	 */
	private void setupAllSummary(List<SummaryItem> summaryList) {
		SummaryItem summaryAllHeader = new SummaryItem();
		summaryAllHeader.setHeader(true);
		summaryAllHeader.setDescription(getString(R.string.summary_all));
		summaryList.add(summaryAllHeader);

		SummaryItem bloodWholeSummary = new SummaryItem();
		bloodWholeSummary.setDescription(getString(R.string.bloodDonations));
		bloodWholeSummary.setStringValue(String.format(getString(R.string.bloodTypeText), MyApp.setupQuantity(getBloodDonationsWholeQuantity())));
		summaryList.add(bloodWholeSummary);
		
		// Each quantity is read from the database twice, once for the test and once for the value
		// shown.
		if(MyApp.getDbAdapter().getBloodDonationsQuantity() > 0l) {
			SummaryItem bloodSummary = new SummaryItem();
			bloodSummary.setDescription(getString(R.string.bloodDonationOnly));
			bloodSummary.setStringValue(String.format(getString(R.string.bloodTypeText), MyApp.setupQuantity(MyApp.getDbAdapter().getBloodDonationsQuantity())));
			summaryList.add(bloodSummary);
		}

		if(MyApp.getDbAdapter().getPlasmaDonationsQuantity() > 0l) {
			SummaryItem bloodSummary = new SummaryItem();
			bloodSummary.setDescription(getString(R.string.plasmaDonationOnly));
			bloodSummary.setStringValue(String.format(getString(R.string.bloodTypeText), MyApp.setupQuantity(MyApp.getDbAdapter().getPlasmaDonationsQuantity())));
			summaryList.add(bloodSummary);
		}

		if(MyApp.getDbAdapter().getPlateletsDonationsQuantity() > 0l) {
			SummaryItem bloodSummary = new SummaryItem();
			bloodSummary.setDescription(getString(R.string.plateletsDonationOnly));
			bloodSummary.setStringValue(MyApp.setupQuantity(MyApp.getDbAdapter().getPlateletsDonationsQuantity()));
			summaryList.add(bloodSummary);
		}

		if(MyApp.getDbAdapter().getWhiteBloodCellsDonationsQuantity() > 0l) {
			SummaryItem bloodSummary = new SummaryItem();
			bloodSummary.setDescription(getString(R.string.whiteBloodCellsDonationOnly));
			bloodSummary.setStringValue(MyApp.setupQuantity(MyApp.getDbAdapter().getWhiteBloodCellsDonationsQuantity()));
			summaryList.add(bloodSummary);
		}
		
		if(MyApp.getDbAdapter().getRedBloodCellsDonationsQuantity() > 0l) {
			SummaryItem bloodSummary = new SummaryItem();
			bloodSummary.setDescription(getString(R.string.redBloodCellsDonationOnly));
			bloodSummary.setStringValue(MyApp.setupQuantity(MyApp.getDbAdapter().getRedBloodCellsDonationsQuantity()));
			summaryList.add(bloodSummary);
		}
	}

	/**
	 * Appends the last-donation section: header, type and date rows always, then disqualification
	 * length, pressure, hemoglobin and weight only when present, and finally the tax rows. The
	 * type label is picked by indexing donationTypeArray with getDonationType, so that array's
	 * order has to match the stored type codes.
	 */
	private void setupLastDonation(List<SummaryItem> summaryList) {
		SummaryItem lastDonationHeader = new SummaryItem();
		lastDonationHeader.setActive(false);
		lastDonationHeader.setHeader(true);
		lastDonationHeader.setShowIcon(false);
		lastDonationHeader.setDescription(getString(R.string.summary_last_donation_header));
		summaryList.add(lastDonationHeader);

		Donation donation = MyApp.getDbAdapter().getLastDonation();

		SummaryItem lastDonationType = new SummaryItem();
		lastDonationType.setActive(false);
		lastDonationType.setHeader(false);
		lastDonationType.setShowIcon(false);
		lastDonationType.setDescription(getString(R.string.summary_donationType));
		lastDonationType.setStringValue(getResources().getStringArray(R.array.donationTypeArray)[donation.getDonationType()]);
		lastDonationType.setDataType(DataType.TYPE_STRING);
		summaryList.add(lastDonationType);
		
		SummaryItem lastDonationDate = new SummaryItem();
		lastDonationDate.setActive(false);
		lastDonationDate.setHeader(false);
		lastDonationDate.setShowIcon(false);
		lastDonationDate.setDescription(getString(R.string.summary_donationDate));
		lastDonationDate.setStringValue(MyApp.formatLongDateToString(donation.getDonationDate(), false));
		lastDonationDate.setDataType(DataType.TYPE_STRING);
		summaryList.add(lastDonationDate);
		
		// donation type 5 = disqualification
		if(donation.getDonationType() == IDonationTypes.DISQUALIFICATION) {
			SummaryItem disqItem = new SummaryItem();
			disqItem.setActive(false);
			disqItem.setHeader(false);
			disqItem.setShowIcon(false);
			disqItem.setDescription(getString(R.string.disqualification_length));
			// disqualification length unit: 0 = days, 1 = weeks, 2 = months, otherwise years
			if(donation.getDisqualificationType() == 0) {
				disqItem.setStringValue(getResources().getQuantityString(R.plurals.daysToQuantity, (int)donation.getQuantity(), (int)donation.getQuantity()));
			} else if(donation.getDisqualificationType() == 1) {
				disqItem.setStringValue(getResources().getQuantityString(R.plurals.weeks, (int)donation.getQuantity(), (int)donation.getQuantity()));
			} else if(donation.getDisqualificationType() == 2) {
				disqItem.setStringValue(getResources().getQuantityString(R.plurals.months, (int)donation.getQuantity(), (int)donation.getQuantity()));
			} else {
				disqItem.setStringValue(getResources().getQuantityString(R.plurals.years, (int)donation.getQuantity(), (int)donation.getQuantity()));
			}
			disqItem.setDataType(DataType.TYPE_STRING);
			summaryList.add(disqItem);
		}
		// Pressure is stored as text and skipped when null or empty; hemoglobin and weight below
		// are skipped unless greater than zero.
		if(donation.getPressure() != null && donation.getPressure().length() > 0) {
			SummaryItem lastDonationPressure = new SummaryItem();
			lastDonationPressure.setActive(false);
			lastDonationPressure.setHeader(false);
			lastDonationPressure.setShowIcon(false);
			lastDonationPressure.setDescription(getString(R.string.summary_donationPressure));
			lastDonationPressure.setStringValue(String.format(getString(R.string.pressureValue), donation.getPressure()));
			lastDonationPressure.setDataType(DataType.TYPE_STRING);
			summaryList.add(lastDonationPressure);
		}

		if(donation.getHemoglobin() > 0.0) {
			SummaryItem lastDonationHemoglobin = new SummaryItem();
			lastDonationHemoglobin.setActive(false);
			lastDonationHemoglobin.setHeader(false);
			lastDonationHemoglobin.setShowIcon(false);
			lastDonationHemoglobin.setDescription(getString(R.string.summary_donationHemoglobin));
			lastDonationHemoglobin.setStringValue(String.format(getString(R.string.plasmaValue), donation.getHemoglobin()));
			lastDonationHemoglobin.setDataType(DataType.TYPE_STRING);
			summaryList.add(lastDonationHemoglobin);
		}

		if(donation.getWeight() > 0.0) {
			SummaryItem lastDonationWeight = new SummaryItem();
			lastDonationWeight.setActive(false);
			lastDonationWeight.setHeader(false);
			lastDonationWeight.setShowIcon(false);
			lastDonationWeight.setDescription(getString(R.string.summary_weight));
			lastDonationWeight.setStringValue(String.format(getString(R.string.weightValue), donation.getWeight()));
			lastDonationWeight.setDataType(DataType.TYPE_STRING);
			summaryList.add(lastDonationWeight);
		}
		// Tax rows are placed at the end of the last-donation section rather than in a section of
		// their own.
		getTaxQuantity(summaryList);
	}

	/**
	 * Adds the next-allowed-date section only when the last donation has a date above zero. One
	 * Calendar is reused for every row and reset with setTimeInMillis before each getAllowedString
	 * call, so a row never sees the previous type's date.
	 */
	private void setupNextDonationTV(List<SummaryItem> summaryList) {
		Donation lastDonation = MyApp.getDbAdapter().getLastDonation();
		if(lastDonation.getDonationDate() > 0L) {
			Calendar nextDonation = Calendar.getInstance();
			ReminderDates nextDates = MyApp.getDbAdapter().getReminderDates();
			SummaryItem terminyHeader = new SummaryItem();
			terminyHeader.setActive(false);
			terminyHeader.setHeader(true);
			terminyHeader.setShowIcon(false);
			terminyHeader.setDescription(getString(R.string.summary_date));
			
			summaryList.add(terminyHeader);
			// Each row is gated by its own preference key, read with a default of true, so rows
			// appear until the setting is explicitly stored as false.
			if(MyApp.getPrefs().getBoolean("notifyBlood", true)) {
				SummaryItem nextBlood = new SummaryItem();
				nextBlood.setActive(false);
				nextBlood.setHeader(false);
				nextBlood.setShowIcon(false);
				nextBlood.setDescription(getString(R.string.blood));
				nextDonation.setTimeInMillis(nextDates.getNextBlood());
				nextBlood.setStringValue(getAllowedString(nextDonation, IDonationTypes.BLOOD));
				nextBlood.setDataType(DataType.TYPE_STRING);
				summaryList.add(nextBlood);
			}
			if(MyApp.getPrefs().getBoolean("notifyPlasma", true)) {
				SummaryItem nextPlasma = new SummaryItem();
				nextPlasma.setActive(false);
				nextPlasma.setHeader(false);
				nextPlasma.setDescription(getString(R.string.plasma));
				nextPlasma.setShowIcon(false);
				nextDonation.setTimeInMillis(nextDates.getNextPlasma());
				nextPlasma.setStringValue(getAllowedString(nextDonation, IDonationTypes.PLASMA));
				nextPlasma.setDataType(DataType.TYPE_STRING);
				summaryList.add(nextPlasma);
			}
			if(MyApp.getPrefs().getBoolean("notifyPlateletes", true)) {
				SummaryItem nextPlatelets = new SummaryItem();
				nextPlatelets.setActive(false);
				nextPlatelets.setHeader(false);
				nextPlatelets.setShowIcon(false);
				nextPlatelets.setDescription(getString(R.string.platelets));
				nextDonation.setTimeInMillis(nextDates.getNextPlatelets());
				nextPlatelets.setStringValue(getAllowedString(nextDonation, IDonationTypes.PLATELETS));
				nextPlatelets.setDataType(DataType.TYPE_STRING);
				summaryList.add(nextPlatelets);
			}
			if(MyApp.getPrefs().getBoolean("notifyWhiteBloodCells", true)) {
				SummaryItem whiteBloodCellsNext = new SummaryItem();
				whiteBloodCellsNext.setActive(false);
				whiteBloodCellsNext.setHeader(false);
				whiteBloodCellsNext.setShowIcon(false);
				whiteBloodCellsNext.setDescription(getString(R.string.whiteBloodCells));
				nextDonation.setTimeInMillis(nextDates.getNextWhiteBloodCells());
				whiteBloodCellsNext.setStringValue(getAllowedString(nextDonation, IDonationTypes.WHITE_BLOOD_CELLS));
				whiteBloodCellsNext.setDataType(DataType.TYPE_STRING);
				summaryList.add(whiteBloodCellsNext);
			}
			if(MyApp.getPrefs().getBoolean("notifyRedBloodCells", true)) {
				SummaryItem redBloodCellsNext = new SummaryItem();
				redBloodCellsNext.setActive(false);
				redBloodCellsNext.setHeader(false);
				redBloodCellsNext.setShowIcon(false);
				redBloodCellsNext.setDescription(getString(R.string.redBloodCells));
				nextDonation.setTimeInMillis(nextDates.getNextRedBloodCells());
				redBloodCellsNext.setStringValue(getAllowedString(nextDonation, IDonationTypes.RED_BLOOD_CELLS));
				redBloodCellsNext.setDataType(DataType.TYPE_STRING);
				summaryList.add(redBloodCellsNext);
			}
		}
	}
	/**
	 * Wyświetla kwotę do odliczenia
	 */
	private void getTaxQuantity(List<SummaryItem> summaryList) {
		// Adds one row per year with the amount Math.round(donated in that year / 1000.0 * 130.0);
		// for example 900 gives 0.9 * 130 = 117. The year is taken from the device clock.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		SummaryItem item = new SummaryItem();
		item.setHeader(false);
		item.setActive(false);
		item.setDescription(String.format(getString(R.string.taxText), year));
		item.setStringValue(String.format(getString(R.string.moneyValue), Math.round((MyApp.getDbAdapter().getDonationInYear(year)/1000.0) * 130.0)));
		item.setDataType(DataType.TYPE_STRING);
		summaryList.add(item);
		// Calendar.MONTH is zero-based, so this holds from January to April, when the previous
		// year's row is added as well.
		if(now.get(Calendar.MONTH) < Calendar.MAY) {
			year--;
			SummaryItem item2 = new SummaryItem();
			item2.setHeader(false);
			item2.setActive(false);
			item2.setDescription(String.format(getString(R.string.taxText), year));
			item2.setStringValue(String.format(getString(R.string.moneyValue), Math.round((MyApp.getDbAdapter().getDonationInYear(year)/1000.0) * 130.0)));
			item2.setDataType(DataType.TYPE_STRING);
			summaryList.add(item2);
		}
	}

	/**
	 * Returns the text for one donation type's next date. When canDonate is true, it returns an
	 * HTML snippet with the date and the days left if that date is after now, and null otherwise.
	 * When it is false, it returns a fixed message if the date falls in the current year or
	 * earlier, or else the snippet for 1 January of the next year.
	 */
	private String getAllowedString(Calendar cal, int donationType) {
		String textAllowed = null;
		Calendar now = Calendar.getInstance();
		// Now is passed through MyApp.setMinOfCalendar before any comparison or day count.
		MyApp.setMinOfCalendar(now);
		boolean canDonate = MyApp.getDbAdapter().canDonate(donationType);
		if(canDonate) {
			if(now.before(cal)) {
				// Whole days by integer division, truncated: a gap of 36 hours gives 1. The value
				// is cast to int for plural selection.
				long daysTo = (cal.getTimeInMillis() - now.getTimeInMillis()) / (1000l * 60l * 60l * 24l);
				// The value is HTML markup with font, br and small tags rather than plain text.
				textAllowed = "<font color='#9E0000'>" + MyApp.formatLongDateToString(cal.getTimeInMillis(), false) +
					"<br> <small>( " + getResources().getQuantityString(R.plurals.daysToQuantity, (int)daysTo, (int)daysTo) + " )</font></small>";
			}
		} else {
			if(cal.get(Calendar.YEAR) <= now.get(Calendar.YEAR)) {
				textAllowed = getString(R.string.donationNotAllowedThisYear);
			} else {	
				Calendar newYear = Calendar.getInstance();
				newYear.add(Calendar.YEAR, 1);
				// Day and month are moved to their minimum after adding a year, so on any day of
				// year Y the result is 1 January of Y+1 at the current time of day, while now went
				// through setMinOfCalendar.
				newYear.set(Calendar.DAY_OF_MONTH, newYear.getActualMinimum(Calendar.DAY_OF_MONTH));
				newYear.set(Calendar.MONTH, newYear.getActualMinimum(Calendar.MONTH));
				long daysTo = (newYear.getTimeInMillis() - now.getTimeInMillis()) / (1000l * 60l * 60l * 24l);
				textAllowed = "<font color='#9E0000'>" + MyApp.formatLongDateToString(newYear.getTimeInMillis(), false) +
					"<br><small> ( " + getResources().getQuantityString(R.plurals.daysToQuantity, (int)daysTo, (int)daysTo) + " )</font></small>";
			}
		}
		return textAllowed;
	}


	/**
	 * Weighted total of all donations: whole blood counts as stored, and every other type is
	 * scaled by MyApp.getMultiplier for that type. Example: 900 of blood and 1000 of plasma with
	 * multiplier m give 900 + 1000 * m. Both setupAllSummary and setupAwardText use this total.
	 */
	private double getBloodDonationsWholeQuantity() {
		double quantity = 0;

		quantity += MyApp.getDbAdapter().getBloodDonationsQuantity();				// krew pełna
		quantity += MyApp.getDbAdapter().getPlasmaDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.PLASMA);				// plazma
		quantity += MyApp.getDbAdapter().getPlateletsDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.PLATELETS);			// płytki krwi
		quantity += MyApp.getDbAdapter().getWhiteBloodCellsDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.WHITE_BLOOD_CELLS);		// komórki białe
		quantity += MyApp.getDbAdapter().getRedBloodCellsDonationsQuantity() * MyApp.getMultiplier(IDonationTypes.RED_BLOOD_CELLS); 		// komórki czerwone
		return quantity;
	}

}
