/*
 * Starts the app's shared state and computes donation reminder dates. On startup it opens the
 * "prefs" preferences file, loads a font, opens the database adapter and fills two in-memory
 * tables, one per gender, of waiting intervals after each kind of donation. The other static
 * members read and write stored settings and format or parse dates with the user's chosen pattern.
 * setupReminders ties these together: it reads the latest donation and any stored reminder row,
 * picks an interval table by gender and double-donation flag, computes five next-allowed dates and
 * then updates the stored row or inserts a new one. All fields are static and are assigned only in
 * onCreate, so every static helper depends on onCreate having run first.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.teldatra.apps.krwiodawcy.entities.DatabaseAdapter;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.EDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.ENextDonation;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.IGender;
import com.teldatra.apps.krwiodawcy.entities.NextDonation;
import com.teldatra.apps.krwiodawcy.entities.ReminderDates;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every field is static and is set by the single instance in onCreate, which is why callers
 * anywhere in the app can use the static methods without holding a reference to the Application.
 */
public class MyApp extends Application {
    /**
     * Backing store for every PREFS_* key below; set in onCreate and replaceable through setPrefs.
     */
    private static SharedPreferences prefs;
    /**
     * Name of the private preferences file opened in onCreate.
     */
    public static final String SHARED_PREFS_FILENAME = "prefs";
    private static MyApp app;
    /**
     * The PREFS_* strings are the literal keys under which values are stored on the device, so
     * changing any of them makes earlier saved values unreachable under the new key.
     */
    public static final String PREFS_ACCESS_TOKEN = "accessToken";
    public static final String PREFS_GCM_REGISTRATION_ID = "gcmRegistrationId";
    public static final String PREFS_APP_VERSION = "appVersion";
    public static final String PREFS_LAST_SYNC_TIME = "lastSyncTime";
    public static final String PREFS_NOTIFY_BLOOD = "notifyBlood";
    public static final String PREFS_NOTIFY_PLASMA = "notifyPlasma";
    public static final String PREFS_NOTIFY_PLATELETES = "notifyPlateletes";
    public static final String PREFS_NOTIFY_WHITE_BLOOD_CELLS = "notifyWhiteBloodCells";
    public static final String PREFS_NOTIFY_RED_BLOOD_CELLS = "notifyRedBloodCells";
    /**
     * Key for the number of days before a due date that the user wants to be reminded.
     */
    public static final String PREFS_REMIND_BEFORE_DAYS = "remindBefore";
    public static final String PREFS_GENDER = "gender";
    public static final String PREFS_BLOOD_GROUP = "bloodGroup";
    /**
     * These four keys hold per-type multipliers read by getMultiplier; when a key is absent,
     * getMultiplier returns that type's hard-coded default.
     */
    public static final String PREFS_PLASMA_MULTIPLIER = "plasmaMultipier";
    public static final String PREFS_PLATELETS_MULTIPLIER = "plateletsMultipier";
    public static final String PREFS_WHITE_BLOOD_MULTIPLIER = "whiteBloodMultipier";
    public static final String PREFS_RED_BLOOD_MULTIPLIER = "redBloodMultipier";
    public static final String PREFS_CODE_VERSION = "codeVersion";
    public static final String PREFS_CHECK_NEXT_DONATION = "checkNextDonation";
    public static final String PREFS_WINDOW_SHOWN = "windowShown";
    public static final String PREFS_GOT_DATA = "gotData";
    public static final String PREFS_ALARM_STARTED = "alarmStarted";
    /**
     * Stores an index into the R.array.dateFormat string array rather than a pattern; index 0 is
     * also the year-first layout that formatStringTimeToLong expects.
     */
    public static final String PREFS_DATE_FORMAT = "dateFormat";
    public static final String PREFS_DEFAULT_DONATION_STATION = "defualtDonationStation";
    public static final String PREFS_USER_SHARE_TEXT = "userShareText";
    public static final String PREFS_ONLINE_APP = "onlineApp";
    public static final String PREFS_USER_LOGGED_IN = "userLoggedIn";
    public static final String PREFS_USER_CHOOSE = "userChoose";
    /**
     * Roboto Light typeface loaded once in onCreate and shared through getFace.
     */
    private static Typeface face;
    /**
     * Opened once in onCreate and never closed here, so every caller of getDbAdapter shares the
     * same open connection.
     */
    private static DatabaseAdapter dbAdapter;
    /**
     * Waiting intervals for male users, keyed by donation kind; filled by fillWithData and read
     * only through getBreakMap.
     */
    private static Map<EDonationTypes, NextDonation> manDonationBreak;
    /**
     * Waiting intervals for every user whose stored gender is not IGender.MALE; filled by
     * insertFemaleData.
     */
    private static Map<EDonationTypes, NextDonation> femaleDonationBreak;

    /**
     * Order matters here: prefs and app must be assigned before any static helper that calls
     * getPrefs or getContext, and both maps must exist before fillWithData puts entries into them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = getSharedPreferences(SHARED_PREFS_FILENAME, Context.MODE_PRIVATE);
        // Saves the instance so that getContext can reach the application context from static
        // code.
        app = this;
        face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        // Fresh maps on each onCreate, so the interval tables are rebuilt from the values below at
        // every process start.
        manDonationBreak = new HashMap<>();
        femaleDonationBreak = new HashMap<>();
        dbAdapter = new DatabaseAdapter(getApplicationContext());
        // The adapter is opened immediately, so getDbAdapter hands out a ready connection.
        dbAdapter.open();
        // Fills the male table and then, through insertFemaleData, the female table.
        fillWithData();
    }

    /**
     * Returns null if it is called before onCreate has run.
     */
    public static DatabaseAdapter getDbAdapter() {
        return dbAdapter;
    }

    /**
     * Each NextDonation pairs a number with an ENextDonation unit for each of the five donation
     * kinds; setupReminders adds that many units to the donation date. The male table ends up with
     * seven entries: BLOOD, BLOOD_DOUBLE, PLASMA, PLATELETS, WHITE_BLOOD_CELLS, RED_BLOOD_CELLS
     * and RED_BLOOD_CELLS_DOUBLE.
     */
    private void fillWithData() {
        //manDonationBreak
        //man Blood
        NextDonation manBlood = new NextDonation();
        manBlood.setDonationType(0);
        manBlood.setGender(1);
        // Worked example: after a single blood donation the next blood date is the donation date
        // plus 8 weeks, and the plasma date (set just below) is the donation date plus 30 days.
        manBlood.setNextBlood(8);
        manBlood.setNextBloodUnit(ENextDonation.WEEK);
        manBlood.setNextPlasma(30);
        manBlood.setNextPlasmaUnit(ENextDonation.DAY);
        manBlood.setNextPlatelets(1);
        manBlood.setNextPlateletsUnit(ENextDonation.MONTH);
        manBlood.setNextWhiteBloodCells(8);
        manBlood.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        manBlood.setNextRedBloodCells(8);
        manBlood.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        manBlood.setDoubleDonation(false);
        // The EDonationTypes key is what getBreakMap looks up; a kind with no entry falls back to
        // this BLOOD entry.
        manDonationBreak.put(EDonationTypes.BLOOD, manBlood);
        //man double blood
        NextDonation manBloodDouble = new NextDonation();
        manBloodDouble.setDonationType(0);
        manBloodDouble.setGender(1);
        manBloodDouble.setNextBlood(8);
        manBloodDouble.setNextBloodUnit(ENextDonation.WEEK);
        manBloodDouble.setNextPlasma(30);
        manBloodDouble.setNextPlasmaUnit(ENextDonation.DAY);
        // Compared with the single blood entry, the double entry only lengthens the platelets wait
        // (4 months instead of 1) and the red cells wait (3 months instead of 8 weeks).
        manBloodDouble.setNextPlatelets(4);
        manBloodDouble.setNextPlateletsUnit(ENextDonation.MONTH);
        manBloodDouble.setNextWhiteBloodCells(8);
        manBloodDouble.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        manBloodDouble.setNextRedBloodCells(3);
        manBloodDouble.setNextRedBloodCellsUnit(ENextDonation.MONTH);
        manBloodDouble.setDoubleDonation(true);
        manDonationBreak.put(EDonationTypes.BLOOD_DOUBLE, manBloodDouble);
        //man Plasma
        NextDonation manPlasma = new NextDonation();
        manPlasma.setDonationType(1);
        manPlasma.setGender(1);
        // After plasma every kind uses the same 2-week gap.
        manPlasma.setNextBlood(2);
        manPlasma.setNextBloodUnit(ENextDonation.WEEK);
        manPlasma.setNextPlasma(2);
        manPlasma.setNextPlasmaUnit(ENextDonation.WEEK);
        manPlasma.setNextPlatelets(2);
        manPlasma.setNextPlateletsUnit(ENextDonation.WEEK);
        manPlasma.setNextRedBloodCells(2);
        manPlasma.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        manPlasma.setNextWhiteBloodCells(2);
        manPlasma.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        manPlasma.setDoubleDonation(false);
        manDonationBreak.put(EDonationTypes.PLASMA, manPlasma);
        //man Hemapheresis - Platelets
        NextDonation manHemapheresis = new NextDonation();
        manHemapheresis.setDonationType(2);
        manHemapheresis.setGender(1);
        manHemapheresis.setNextBlood(4);
        manHemapheresis.setNextBloodUnit(ENextDonation.WEEK);
        manHemapheresis.setNextPlasma(4);
        manHemapheresis.setNextPlasmaUnit(ENextDonation.WEEK);
        manHemapheresis.setNextPlatelets(4);
        manHemapheresis.setNextPlateletsUnit(ENextDonation.WEEK);
        manHemapheresis.setNextRedBloodCells(4);
        manHemapheresis.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        manHemapheresis.setDoubleDonation(false);
        manHemapheresis.setNextWhiteBloodCells(4);
        manHemapheresis.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        manDonationBreak.put(EDonationTypes.PLATELETS, manHemapheresis);
        //man Hemapheresis - WhiteBloodCells
        NextDonation manWhiteBloodCells = new NextDonation();
        manWhiteBloodCells.setDonationType(2);
        manWhiteBloodCells.setGender(1);
        manWhiteBloodCells.setNextBlood(4);
        manWhiteBloodCells.setNextBloodUnit(ENextDonation.WEEK);
        manWhiteBloodCells.setNextPlasma(4);
        manWhiteBloodCells.setNextPlasmaUnit(ENextDonation.WEEK);
        manWhiteBloodCells.setNextPlatelets(4);
        manWhiteBloodCells.setNextPlateletsUnit(ENextDonation.WEEK);
        manWhiteBloodCells.setNextRedBloodCells(4);
        manWhiteBloodCells.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        manWhiteBloodCells.setDoubleDonation(false);
        manWhiteBloodCells.setNextWhiteBloodCells(4);
        manWhiteBloodCells.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        manDonationBreak.put(EDonationTypes.WHITE_BLOOD_CELLS, manWhiteBloodCells);

        //man Erythrocytapheresis - single
        NextDonation manErythrocytapheresis = new NextDonation();
        manErythrocytapheresis.setDonationType(2);
        manErythrocytapheresis.setGender(1);
        // A single red-cell apheresis uses 8 weeks for all five kinds.
        manErythrocytapheresis.setNextBlood(8);
        manErythrocytapheresis.setNextBloodUnit(ENextDonation.WEEK);
        manErythrocytapheresis.setNextPlasma(8);
        manErythrocytapheresis.setNextPlasmaUnit(ENextDonation.WEEK);
        manErythrocytapheresis.setNextPlatelets(8);
        manErythrocytapheresis.setNextPlateletsUnit(ENextDonation.WEEK);
        manErythrocytapheresis.setNextRedBloodCells(8);
        manErythrocytapheresis.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        manErythrocytapheresis.setDoubleDonation(false);
        manErythrocytapheresis.setNextWhiteBloodCells(8);
        manErythrocytapheresis.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        manDonationBreak.put(EDonationTypes.RED_BLOOD_CELLS, manErythrocytapheresis);
        //man Erythrocytapheresis - double
        NextDonation manDoubleErythrocytapheresis = new NextDonation();
        manDoubleErythrocytapheresis.setDonationType(2);
        manDoubleErythrocytapheresis.setGender(1);
        // The double red-cell entry uses 6 months for every kind, so every date it produces lands
        // six calendar months after the donation.
        manDoubleErythrocytapheresis.setNextBlood(6);
        manDoubleErythrocytapheresis.setNextBloodUnit(ENextDonation.MONTH);
        manDoubleErythrocytapheresis.setNextPlasma(6);
        manDoubleErythrocytapheresis.setNextPlasmaUnit(ENextDonation.MONTH);
        manDoubleErythrocytapheresis.setNextPlatelets(6);
        manDoubleErythrocytapheresis.setNextPlateletsUnit(ENextDonation.MONTH);
        manDoubleErythrocytapheresis.setNextRedBloodCells(6);
        manDoubleErythrocytapheresis.setNextRedBloodCellsUnit(ENextDonation.MONTH);
        manDoubleErythrocytapheresis.setDoubleDonation(true);
        manDoubleErythrocytapheresis.setNextWhiteBloodCells(6);
        manDoubleErythrocytapheresis.setNextWhiteBloodCellsUnit(ENextDonation.MONTH);
        manDonationBreak.put(EDonationTypes.RED_BLOOD_CELLS_DOUBLE, manDoubleErythrocytapheresis);
        // The female table is filled only after the male one, as the last step of onCreate's data
        // setup.
        insertFemaleData();
    }

    /**
     * Builds the same seven keys as fillWithData. The values match the male table except
     * BLOOD_DOUBLE, whose platelets wait stays at 1 month, and single RED_BLOOD_CELLS, which uses
     * 12 weeks instead of 8.
     */
    private void insertFemaleData() {
        //femaleDonationBreak
        //female Blood
        NextDonation femaleBlood = new NextDonation();
        femaleBlood.setDonationType(0);
        femaleBlood.setGender(1);
        femaleBlood.setNextBlood(8);
        femaleBlood.setNextBloodUnit(ENextDonation.WEEK);
        femaleBlood.setNextPlasma(30);
        femaleBlood.setNextPlasmaUnit(ENextDonation.DAY);
        femaleBlood.setNextPlatelets(1);
        femaleBlood.setNextPlateletsUnit(ENextDonation.MONTH);
        femaleBlood.setNextWhiteBloodCells(8);
        femaleBlood.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        femaleBlood.setNextRedBloodCells(8);
        femaleBlood.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        femaleBlood.setDoubleDonation(false);
        femaleDonationBreak.put(EDonationTypes.BLOOD, femaleBlood);
        //female double blood
        NextDonation femaleDoubleBlood = new NextDonation();
        femaleDoubleBlood.setDonationType(0);
        femaleDoubleBlood.setGender(1);
        femaleDoubleBlood.setNextBlood(8);
        femaleDoubleBlood.setNextBloodUnit(ENextDonation.WEEK);
        femaleDoubleBlood.setNextPlasma(30);
        femaleDoubleBlood.setNextPlasmaUnit(ENextDonation.DAY);
        femaleDoubleBlood.setNextPlatelets(1);
        femaleDoubleBlood.setNextPlateletsUnit(ENextDonation.MONTH);
        femaleDoubleBlood.setNextWhiteBloodCells(8);
        femaleDoubleBlood.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        femaleDoubleBlood.setNextRedBloodCells(3);
        femaleDoubleBlood.setNextRedBloodCellsUnit(ENextDonation.MONTH);
        femaleDoubleBlood.setDoubleDonation(true);
        femaleDonationBreak.put(EDonationTypes.BLOOD_DOUBLE, femaleDoubleBlood);
        //female Plasma
        NextDonation femalePlasma = new NextDonation();
        femalePlasma.setDonationType(1);
        femalePlasma.setGender(1);
        femalePlasma.setNextBlood(2);
        femalePlasma.setNextBloodUnit(ENextDonation.WEEK);
        femalePlasma.setNextPlasma(2);
        femalePlasma.setNextPlasmaUnit(ENextDonation.WEEK);
        femalePlasma.setNextPlatelets(2);
        femalePlasma.setNextPlateletsUnit(ENextDonation.WEEK);
        femalePlasma.setNextRedBloodCells(2);
        femalePlasma.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        femalePlasma.setNextWhiteBloodCells(2);
        femalePlasma.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        femalePlasma.setDoubleDonation(false);
        femaleDonationBreak.put(EDonationTypes.PLASMA, femalePlasma);
        //female Hemapheresis - Platelets
        NextDonation femalePlateletes = new NextDonation();
        femalePlateletes.setDonationType(2);
        femalePlateletes.setGender(1);
        femalePlateletes.setNextBlood(4);
        femalePlateletes.setNextBloodUnit(ENextDonation.WEEK);
        femalePlateletes.setNextPlasma(4);
        femalePlateletes.setNextPlasmaUnit(ENextDonation.WEEK);
        femalePlateletes.setNextPlatelets(4);
        femalePlateletes.setNextPlateletsUnit(ENextDonation.WEEK);
        femalePlateletes.setNextRedBloodCells(4);
        femalePlateletes.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        femalePlateletes.setDoubleDonation(false);
        femalePlateletes.setNextWhiteBloodCells(4);
        femalePlateletes.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        femaleDonationBreak.put(EDonationTypes.PLATELETS, femalePlateletes);
        //female Hemapheresis - WhiteBloodCells
        NextDonation femaleHemapheresis = new NextDonation();
        femaleHemapheresis.setDonationType(2);
        femaleHemapheresis.setGender(1);
        femaleHemapheresis.setNextBlood(4);
        femaleHemapheresis.setNextBloodUnit(ENextDonation.WEEK);
        femaleHemapheresis.setNextPlasma(4);
        femaleHemapheresis.setNextPlasmaUnit(ENextDonation.WEEK);
        femaleHemapheresis.setNextPlatelets(4);
        femaleHemapheresis.setNextPlateletsUnit(ENextDonation.WEEK);
        femaleHemapheresis.setNextRedBloodCells(4);
        femaleHemapheresis.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        femaleHemapheresis.setDoubleDonation(false);
        femaleHemapheresis.setNextWhiteBloodCells(4);
        femaleHemapheresis.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        femaleDonationBreak.put(EDonationTypes.WHITE_BLOOD_CELLS, femaleHemapheresis);
        //female Erythrocytapheresis - single
        NextDonation femaleErythrocytapheresis = new NextDonation();
        femaleErythrocytapheresis.setDonationType(2);
        femaleErythrocytapheresis.setGender(1);
        // A single red-cell apheresis for this table waits 12 weeks, against 8 in the male table.
        femaleErythrocytapheresis.setNextBlood(12);
        femaleErythrocytapheresis.setNextBloodUnit(ENextDonation.WEEK);
        femaleErythrocytapheresis.setNextPlasma(12);
        femaleErythrocytapheresis.setNextPlasmaUnit(ENextDonation.WEEK);
        femaleErythrocytapheresis.setNextPlatelets(12);
        femaleErythrocytapheresis.setNextPlateletsUnit(ENextDonation.WEEK);
        femaleErythrocytapheresis.setNextRedBloodCells(12);
        femaleErythrocytapheresis.setNextRedBloodCellsUnit(ENextDonation.WEEK);
        femaleErythrocytapheresis.setDoubleDonation(false);
        femaleErythrocytapheresis.setNextWhiteBloodCells(12);
        femaleErythrocytapheresis.setNextWhiteBloodCellsUnit(ENextDonation.WEEK);
        femaleDonationBreak.put(EDonationTypes.RED_BLOOD_CELLS, femaleErythrocytapheresis);
        //female Erythrocytapheresis - double
        NextDonation femaleDoubleErythrocytapheresis = new NextDonation();
        femaleDoubleErythrocytapheresis.setDonationType(2);
        femaleDoubleErythrocytapheresis.setGender(1);
        femaleDoubleErythrocytapheresis.setNextBlood(6);
        femaleDoubleErythrocytapheresis.setNextBloodUnit(ENextDonation.MONTH);
        femaleDoubleErythrocytapheresis.setNextPlasma(6);
        femaleDoubleErythrocytapheresis.setNextPlasmaUnit(ENextDonation.MONTH);
        femaleDoubleErythrocytapheresis.setNextPlatelets(6);
        femaleDoubleErythrocytapheresis.setNextPlateletsUnit(ENextDonation.MONTH);
        femaleDoubleErythrocytapheresis.setNextRedBloodCells(6);
        femaleDoubleErythrocytapheresis.setNextRedBloodCellsUnit(ENextDonation.MONTH);
        femaleDoubleErythrocytapheresis.setDoubleDonation(true);
        femaleDoubleErythrocytapheresis.setNextWhiteBloodCells(6);
        femaleDoubleErythrocytapheresis.setNextWhiteBloodCellsUnit(ENextDonation.MONTH);
        // After this put both tables hold the same seven keys, so getBreakMap behaves the same for
        // either gender when a key is missing.
        femaleDonationBreak.put(EDonationTypes.RED_BLOOD_CELLS_DOUBLE, femaleDoubleErythrocytapheresis);
    }

    /**
     * Formats epoch milliseconds with the pattern the user picked in settings, optionally followed
     * by the 24-hour time.
     */
    public static String formatLongDateToString(long dateToFormat, boolean showHour) {
        // The stored value is a position in the resource array, defaulting to 0; it must stay
        // within the array's bounds or the lookup below throws.
        int position = prefs.getInt(PREFS_DATE_FORMAT, 0);
        String dateFormatString = getContext().getResources().getStringArray(R.array.dateFormat)[position];

        // The time part is appended to whichever date pattern was chosen, so the hour always comes
        // after the date.
        if (showHour)
            dateFormatString = dateFormatString + ", HH:mm";

        // A new SimpleDateFormat is built on every call, so no formatter is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString, Locale.getDefault());
        return dateFormat.format(new Date(dateToFormat));
    }

    /**
     * Parses a dash-separated date typed in the user's chosen layout and returns the last
     * millisecond of that day. The input needs at least three numeric parts separated by "-";
     * anything else throws from split indexing or Integer.parseInt.
     */
    public static long formatStringTimeToLong(String dateString) {

        String[] date = dateString.split("-");

        // Starts from the current time, but every field that matters is overwritten below, so the
        // result does not depend on when this runs.
        Calendar now = Calendar.getInstance();

        // Only format index 0 is treated as year-first; every other stored index is read as
        // day-month-year.
        if (MyApp.getPrefs().getInt(PREFS_DATE_FORMAT, 0) == 0) {
            now.set(Calendar.YEAR, Integer.parseInt(date[0]));
            // Calendar months are zero-based, so a typed 3 becomes field value 2.
            now.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            now.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
        } else {
            // Day-first layout: the year is the third part and the day the first.
            now.set(Calendar.YEAR, Integer.parseInt(date[2]));
            now.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            now.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
        }

        // Moving to 23:59:59.999 of the parsed day makes any comparison with a time earlier on
        // that same day count the parsed date as later.
        now.set(Calendar.HOUR_OF_DAY, now.getActualMaximum(Calendar.HOUR_OF_DAY));
        now.set(Calendar.MINUTE, now.getActualMaximum(Calendar.MINUTE));
        now.set(Calendar.SECOND, now.getActualMaximum(Calendar.SECOND));
        now.set(Calendar.MILLISECOND, now.getActualMaximum(Calendar.MILLISECOND));

        return now.getTimeInMillis();
    }

    /**
     * Always uses a 24-hour "HH:mm" pattern, independent of the date format setting.
     */
    public static String formatLongTimeToString(long timeToFormat) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return timeFormat.format(new Date(timeToFormat));
    }

    /**
     * Pads numbers below 10 with a leading zero, so 7 gives "07" and 12 gives "12".
     */
    public static String getPrular(int number) {
        return (number < 10) ? ("0" + number) : ("" + number);
    }

    /**
     * Formats with the default locale and no fractional digits. DecimalFormat's default half-even
     * rounding means 450.5 gives "450" and 451.5 gives "452"; locale grouping separators may be
     * added.
     */
    public static String setupQuantity(double quantity) {

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);

        return nf.format(quantity);
    }

    /**
     * Returns true when the date in two is the same calendar day as one or later, comparing year,
     * then month, then day of month and ignoring the time of day. For example, two at 08:00 and
     * one at 20:00 on the same day gives true.
     */
    public static boolean checkAfter(Calendar one, Calendar two) {
        boolean isAfter = true;
        // A later year decides the result at once, whatever the month and day.
        if (two.get(Calendar.YEAR) > one.get(Calendar.YEAR)) {
            isAfter = true;
        } else if (two.get(Calendar.YEAR) == one.get(Calendar.YEAR)) {

            if (two.get(Calendar.MONTH) > one.get(Calendar.MONTH)) {
                isAfter = true;
            } else if (two.get(Calendar.MONTH) == one.get(Calendar.MONTH)) {

                // Equal days count as after, which is what lets a same-day date win in
                // setupNextDonationDate and setupReminders.
                if (two.get(Calendar.DAY_OF_MONTH) >= one.get(Calendar.DAY_OF_MONTH)) {
                    isAfter = true;
                } else {
                    isAfter = false;
                }
            } else {
                isAfter = false;
            }
        } else {
            isAfter = false;
        }
        return isAfter;
    }

    /**
     * Dereferences the instance saved in onCreate, so it fails if onCreate has not run.
     */
    private static Context getContext() {
        return MyApp.app.getApplicationContext();
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Replaces the shared preferences used by every static helper in this class.
     */
    public static void setPrefs(SharedPreferences prefs) {
        MyApp.prefs = prefs;
    }

    /**
     * Defaults to IGender.MALE when no gender has been saved.
     */
    public static int getUserGender() {
        return prefs.getInt(PREFS_GENDER, IGender.MALE);
    }

    /**
     * Looks up the stored multiplier for plasma, platelets, white cells or red cells, falling back
     * to the literal default for that type; any other type, including blood, returns 0.
     */
    public static float getMultiplier(int donationType) {
        if (donationType == IDonationTypes.PLASMA) {
            return prefs.getFloat(PREFS_PLASMA_MULTIPLIER, 0.33f);
        } else if (donationType == IDonationTypes.PLATELETS) {
            return prefs.getFloat(PREFS_PLATELETS_MULTIPLIER, 2);
        } else if (donationType == IDonationTypes.WHITE_BLOOD_CELLS) {
            return prefs.getFloat(PREFS_WHITE_BLOOD_MULTIPLIER, 10);
        } else if (donationType == IDonationTypes.RED_BLOOD_CELLS) {
            return prefs.getFloat(PREFS_RED_BLOOD_MULTIPLIER, 1.33f);
        }
        return 0;
    }

    /**
     * Writes the multiplier under the key for the given type; for any other type nothing is put,
     * but the editor is still committed.
     */
    public static void updateMultiplier(double value, int donationType) {
        SharedPreferences.Editor editor = prefs.edit();
        if (donationType == IDonationTypes.PLASMA) {
            editor.putFloat(PREFS_PLASMA_MULTIPLIER, (float) value);
        } else if (donationType == IDonationTypes.PLATELETS) {
            editor.putFloat(PREFS_PLATELETS_MULTIPLIER, (float) value);
        } else if (donationType == IDonationTypes.WHITE_BLOOD_CELLS) {
            editor.putFloat(PREFS_WHITE_BLOOD_MULTIPLIER, (float) value);
        } else if (donationType == IDonationTypes.RED_BLOOD_CELLS) {
            editor.putFloat(PREFS_RED_BLOOD_MULTIPLIER, (float) value);
        }
        // commit writes synchronously, so a getMultiplier call made right afterwards sees the new
        // value.
        editor.commit();
    }

    /**
     * False until something stores true under PREFS_WINDOW_SHOWN.
     */
    public static boolean getWindowShown() {
        return prefs.getBoolean(PREFS_WINDOW_SHOWN, false);
    }

    /**
     * Moves the given calendar to the first millisecond of its day and returns the same object, so
     * the caller's instance is changed as well.
     */
    public static Calendar setMinOfCalendar(Calendar calendar) {

        // getMinimum is 0 for hour, minute, second and millisecond, so the result is midnight.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

        return calendar;
    }

    /**
     * Returns null if it is called before onCreate has loaded the font.
     */
    public static Typeface getFace() {
        return face;
    }

    /**
     * Returns the interval entry for a donation type and double flag from the table for the stored
     * gender. If the EDonationTypes value built from them has no entry in that table, the BLOOD
     * entry is returned instead.
     */
    public static NextDonation getBreakMap(int id, boolean isDoubleDonation) {
        Map<EDonationTypes, NextDonation> normalMap;

        // Only an exact MALE match selects the male table; any other stored value uses the female
        // table.
        if (getUserGender() == IGender.MALE) {
            normalMap = manDonationBreak;
        } else {
            normalMap = femaleDonationBreak;
        }

        // The key is computed twice, once for containsKey and once for get; both calls must give
        // the same key for the fallback to be skipped.
        return normalMap.containsKey(EDonationTypes.getDonationTypeByDonationTypeAndDouble(id, isDoubleDonation)) ?
                normalMap.get(EDonationTypes.getDonationTypeByDonationTypeAndDouble(id, isDoubleDonation)) : normalMap.get(EDonationTypes.BLOOD);
    }

    /**
     * Reads a flag that something else stores; false when it has never been stored.
     */
    public static boolean isAlarmServiceStarted() {
        return prefs.getBoolean(PREFS_ALARM_STARTED, false);
    }

    /**
     * Expects the toolbar to contain a view with id toolbarSpinner that is a Spinner; otherwise
     * the cast fails or setVisibility is called on null.
     */
    public static void setVisibilityGoneForSpinner(Toolbar tb) {
        Spinner spinner = (Spinner) tb.findViewById(R.id.toolbarSpinner);
        spinner.setVisibility(View.GONE);
    }

    /**
     * Null, the empty string and strings made only of whitespace give false; anything with a
     * non-whitespace character gives true.
     */
    public static boolean checkStringIsNotEmpty(String test) {
        if (test != null && test.trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a selection index to the Calendar field used for a disqualification length: 1 is weeks,
     * 2 months, 3 years, and 0 or any other value falls through to DAY_OF_YEAR.
     */
    public static int getCalendarFieldBySelect(int select) {
        // Calendar.add on DAY_OF_YEAR carries into month and year, so it works as adding whole
        // days.
        int calendarField = Calendar.DAY_OF_YEAR;
        switch (select) {
            case 1:
                calendarField = Calendar.WEEK_OF_YEAR;
                break;
            case 2:
                calendarField = Calendar.MONTH;
                break;
            case 3:
                calendarField = Calendar.YEAR;
                break;
        }
        return calendarField;
    }

    /**
     * Returns the SHA-256 digest of the input as 64 lowercase hex characters. getBytes uses the
     * platform default charset, so non-ASCII input hashes to whatever that charset encodes.
     */
    public static String getEncryptedString(String toEncrypt) {
        String encrypted = "";
        try {
            // Create MessageDigest instance for SHA-256
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            //Add input bytes to digest
            md.update(toEncrypt.getBytes());
            //Get the hash's bytes
            byte[] bytes = md.digest();
            //Convert it to hexadecimal format
            StringBuffer sb = new StringBuffer();
            // One pass per digest byte, two hex characters each.
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading one,
                // keeping zero padding: byte 0x0a gives 10 + 256 = 266, which is "10a", and that
                // becomes "0a".
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            //Get complete hash in hex format
            encrypted = sb.toString();
        } catch (Exception e) {
            // On any exception the trace is printed and the initial value of encrypted is returned
            // unchanged.
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * Chooses the stored time for one donation kind. Normally it is the computed date, but when an
     * existing reminder row is a disqualification, the later of that row's disqualification end
     * (kept in its blood field) and the computed date wins, so a new donation cannot shorten an
     * active disqualification. reminderDates must be non-null whenever edit is true.
     */
    private static long setupNextDonationDate(boolean edit, ReminderDates reminderDates, Calendar nextDonationCal) {
        long time = 0;
        // 5 is the disqualification type
        if (edit && reminderDates.getDonationType() == IDonationTypes.DISQUALIFICATION) {
            Calendar disqTime = Calendar.getInstance();
            disqTime.setTimeInMillis(reminderDates.getNextBlood());
            // checkAfter is true when the disqualification end is on the same day as the computed
            // date or later; on a tie the disqualification time is kept.
            if (checkAfter(nextDonationCal, disqTime)) {
                time = disqTime.getTimeInMillis();
            } else {
                time = nextDonationCal.getTimeInMillis();
            }
        } else {
            time = nextDonationCal.getTimeInMillis();
        }
        return time;
    }

    /**
     * Recomputes the single reminder row from the most recent donation in the database.
     * getLastDonation must return a donation, since its type is read at once.
     */
    public static void setupReminders() {
        Donation donation = MyApp.getDbAdapter().getLastDonation();

        boolean isDoubleDonation = false;
        ReminderDates reminderDatesOld = MyApp.getDbAdapter().getReminderDates();
        // A stored reminder row means this run updates that row instead of inserting a new one.
        boolean edit = reminderDatesOld != null;
        // A donation counts as double when its quantity is above that type's default quantity; for
        // a type with no case here the flag stays false.
        switch (donation.getDonationType()) {
            case IDonationTypes.BLOOD:
                // For example, a blood donation whose quantity is above BLOOD_DEFAULT_QUANTITY
                // selects the BLOOD_DOUBLE intervals through getBreakMap.
                if (donation.getQuantity() > IDonationTypes.BLOOD_DEFAULT_QUANTITY) {
                    isDoubleDonation = true;
                } else {
                    isDoubleDonation = false;
                }
                break;
            case IDonationTypes.PLASMA:
                if (donation.getQuantity() > IDonationTypes.PLASMA_DEFAULT_QUANTITY) {
                    isDoubleDonation = true;
                } else {
                    isDoubleDonation = false;
                }
                break;
            case IDonationTypes.PLATELETS:
                if (donation.getQuantity() > IDonationTypes.PLATELETS_DEFAULT_QUANTITY) {
                    isDoubleDonation = true;
                } else {
                    isDoubleDonation = false;
                }
                break;
            case IDonationTypes.WHITE_BLOOD_CELLS:
                if (donation.getQuantity() > IDonationTypes.WHITE_BLOOD_CELLS_DEFAULT_QUANTITY) {
                    isDoubleDonation = true;
                } else {
                    isDoubleDonation = false;
                }
                break;
            case IDonationTypes.RED_BLOOD_CELLS:
                if (donation.getQuantity() > IDonationTypes.RED_BLOOD_CELLS_DEFAULT_QUANTITY) {
                    isDoubleDonation = true;
                } else {
                    isDoubleDonation = false;
                }
                break;
        }
        // Chosen by gender, type and double flag, with the BLOOD entry as fallback; it is also
        // looked up for a disqualification, though only the normal branch reads it.
        NextDonation donationBreaks = MyApp.getBreakMap(donation.getDonationType(), isDoubleDonation);
        ReminderDates nextDonationDateToSubmit = new ReminderDates();
        Calendar donationDate = Calendar.getInstance();
        // Every kind's date is measured from the day of the last donation.
        donationDate.setTimeInMillis(donation.getDonationDate());

        //fill up new dates with for  each reminder (disqualification is of course separate)
        //normal donation
        if (donation.getDonationType() != IDonationTypes.DISQUALIFICATION) {
            //if its normal donation we will add for every donation type reminder
            nextDonationDateToSubmit.setDonationType(0);
            ///Blood
            Calendar nextDonationCal = Calendar.getInstance();
            // One calendar is reused for all five kinds, so each block first resets it to the
            // donation time before adding; leaving out a reset would stack one interval on top of
            // the previous one.
            nextDonationCal.setTimeInMillis(donationDate.getTimeInMillis());
            // Example with the male blood entry: unit WEEK and value 8 add eight weeks to the
            // donation date, and that result goes through setupNextDonationDate.
            nextDonationCal.add(ENextDonation.getCalendarValueByEnum(donationBreaks.getNextBloodUnit()), donationBreaks.getNextBlood());
            nextDonationDateToSubmit.setNextBlood(setupNextDonationDate(edit, reminderDatesOld, nextDonationCal));
            ///Plasma
            nextDonationCal.setTimeInMillis(donationDate.getTimeInMillis());
            // The male blood entry uses unit DAY here, so this adds 30 days.
            nextDonationCal.add(ENextDonation.getCalendarValueByEnum(donationBreaks.getNextPlasmaUnit()), donationBreaks.getNextPlasma());
            nextDonationDateToSubmit.setNextPlasma(setupNextDonationDate(edit, reminderDatesOld, nextDonationCal));
            //Platelets
            nextDonationCal.setTimeInMillis(donationDate.getTimeInMillis());
            nextDonationCal.add(ENextDonation.getCalendarValueByEnum(donationBreaks.getNextPlateletsUnit()), donationBreaks.getNextPlatelets());
            nextDonationDateToSubmit.setNextPlatelets(setupNextDonationDate(edit, reminderDatesOld, nextDonationCal));
            //WhiteBloodCels
            nextDonationCal.setTimeInMillis(donationDate.getTimeInMillis());
            nextDonationCal.add(ENextDonation.getCalendarValueByEnum(donationBreaks.getNextWhiteBloodCellsUnit()), donationBreaks.getNextWhiteBloodCells());
            nextDonationDateToSubmit.setNextWhiteBloodCells(setupNextDonationDate(edit, reminderDatesOld, nextDonationCal));
            //RedBloodCels
            nextDonationCal.setTimeInMillis(donationDate.getTimeInMillis());
            nextDonationCal.add(ENextDonation.getCalendarValueByEnum(donationBreaks.getNextRedBloodCellsUnit()), donationBreaks.getNextRedBloodCells());
            nextDonationDateToSubmit.setNextRedBloodCells(setupNextDonationDate(edit, reminderDatesOld, nextDonationCal));
        } else { //if its type of disqualification then setup this reminder
            // The row is marked as a disqualification, which is what setupNextDonationDate checks
            // on the next normal donation.
            nextDonationDateToSubmit.setDonationType(IDonationTypes.DISQUALIFICATION);
            Calendar disqualificationEnd = Calendar.getInstance();
            disqualificationEnd.setTimeInMillis(donation.getDonationDate());

            // The disqualification length is stored in the donation's quantity and its unit in the
            // disqualification type; for example, type 2 with quantity 3 ends three months after
            // the donation date. The cast drops any fractional part.
            disqualificationEnd.add(MyApp.getCalendarFieldBySelect(donation.getDisqualificationType()), (int) donation.getQuantity());

            // When a row already exists, each kind keeps its old date if that date is on or after
            // the disqualification end (same day included) and otherwise moves to the end; the net
            // effect is the later of the two for each kind.
            if (edit) {
                Calendar nextDonationDate = Calendar.getInstance();
                nextDonationDate.setTimeInMillis(reminderDatesOld.getNextBlood());
                nextDonationDateToSubmit.setNextBlood(MyApp.checkAfter(disqualificationEnd, nextDonationDate) ? reminderDatesOld.getNextBlood() : disqualificationEnd.getTimeInMillis());
                nextDonationDate.setTimeInMillis(reminderDatesOld.getNextPlasma());
                nextDonationDateToSubmit.setNextPlasma(MyApp.checkAfter(disqualificationEnd, nextDonationDate) ? reminderDatesOld.getNextPlasma() : disqualificationEnd.getTimeInMillis());
                nextDonationDate.setTimeInMillis(reminderDatesOld.getNextPlatelets());
                nextDonationDateToSubmit.setNextPlatelets(MyApp.checkAfter(disqualificationEnd, nextDonationDate) ? reminderDatesOld.getNextPlatelets() : disqualificationEnd.getTimeInMillis());
                nextDonationDate.setTimeInMillis(reminderDatesOld.getNextWhiteBloodCells());
                nextDonationDateToSubmit.setNextWhiteBloodCells(MyApp.checkAfter(disqualificationEnd, nextDonationDate) ? reminderDatesOld.getNextWhiteBloodCells() : disqualificationEnd.getTimeInMillis());
                nextDonationDate.setTimeInMillis(reminderDatesOld.getNextRedBloodCells());
                nextDonationDateToSubmit.setNextRedBloodCells(MyApp.checkAfter(disqualificationEnd, nextDonationDate) ? reminderDatesOld.getNextRedBloodCells() : disqualificationEnd.getTimeInMillis());
            } else {
                // With no earlier row, all five kinds become available on the same day, the end of
                // the disqualification.
                nextDonationDateToSubmit.setDonationType(IDonationTypes.DISQUALIFICATION);
                nextDonationDateToSubmit.setNextBlood(disqualificationEnd.getTimeInMillis());
                nextDonationDateToSubmit.setNextPlasma(disqualificationEnd.getTimeInMillis());
                nextDonationDateToSubmit.setNextPlatelets(disqualificationEnd.getTimeInMillis());
                nextDonationDateToSubmit.setNextWhiteBloodCells(disqualificationEnd.getTimeInMillis());
                nextDonationDateToSubmit.setNextRedBloodCells(disqualificationEnd.getTimeInMillis());
            }
        }
        // There is at most one reminder row here: an existing one is overwritten in place, keeping
        // its id.
        if (edit) {
            // The new object is unsaved, so it has to carry the old row's id for the update to
            // find that row.
            nextDonationDateToSubmit.setId(reminderDatesOld.getId());
            MyApp.getDbAdapter().updateReminderDates(nextDonationDateToSubmit);
        } else {
            MyApp.getDbAdapter().insertReminderDates(nextDonationDateToSubmit);
        }
    }

    /**
     * True only when the user is logged in and the online mode flag is set; both default to false.
     */
    public static boolean isAppOnline() {
        return getPrefs().getBoolean(PREFS_USER_LOGGED_IN, false) && getPrefs().getBoolean(PREFS_ONLINE_APP, false);
    }

    /**
     * Null when no token has been stored.
     */
    public static String getAccessToken() {
        return getPrefs().getString(PREFS_ACCESS_TOKEN, null);
    }

}
