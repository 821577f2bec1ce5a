/*
 * Predicts and draws tides and tidal currents for stations listed in raw resource tables. onCreate
 * reads saved settings, the region and station name table and the sun and moon icons.
 * loadRegionStation parses one station's command line and loads its harmonic constants, and
 * loadYearlyArrays adds the node factors and equilibrium arguments for one year. onResume combines
 * both into the constituent arrays that predict sums, samples the day at tenth-hour steps, finds
 * high, low and slack times, writes a text report bitmap and calls setupXY to draw the graph. Menu
 * items, fling gestures and child activity results change the station, date, colour scheme or
 * markings and lead to a redraw, while onStop writes back only the settings that changed.
 */
package pribenia.TideNowLocal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import pribenia.TideNowWA.R;

public class TideNowLocalActivity extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * PACKAGE is the package name given to getIdentifier for every raw resource lookup, and
	 * PREFS_NAME names the SharedPreferences file that onCreate reads and onStop writes.
	 */
	public static final String PACKAGE = "pribenia.TideNowWA", PREFS_NAME = "TideNowWA11";

	Menu menu;
	MenuItem item;

	Calendar presentDate, userDate, runDate;
	TimeZone useThisTZ;

	/**
	 * Time zone value taken from the second token of the names table's second line and passed to
	 * SunTimes.sunTimes.
	 */
	static int requiredTZ;

	/**
	 * slot and idx are scratch variables shared by several methods; onResume reuses slot as a
	 * constituent counter, a tabhr index, a slope flag and a report-line counter, so its value
	 * means nothing between steps. loadedYear is the year whose data are in xode and vpu, and leap
	 * is 1 when that year is a leap year.
	 */
	int slot, idx, year, presentYear, thisYear, loadedYear, leap;

	/**
	 * Region and station codes are 1-based indexes into regions and stations; a shortcut code of 0
	 * marks an empty favourite.
	 */
	int defaultRegion = 1, defaultStation = 1;
	int shortCut1Region = 0, shortCut1Station = 0, shortCut2Region = 0,
			shortCut2Station = 0, shortCut3Region = 0, shortCut3Station = 0,
			shortCut4Region = 0, shortCut4Station = 0, shortCut5Region = 0,
			shortCut5Station = 0, shortCut6Region = 0, shortCut6Station = 0,
			shortCut7Region = 0, shortCut7Station = 0, shortCut8Region = 0,
			shortCut8Station = 0;

	/**
	 * Constant added to every harmonic sum in predict, read from the Datum line of the station
	 * file.
	 */
	static double DATUM;
	static int regionCode, stationCode;
	static boolean currentStation;
	static double latitude, longitude;
	Context mContext;

	/**
	 * Per-constituent speed in radians per hour, amplitude, and phase in radians, filled by
	 * getStation from index 1 to 37.
	 */
	static double[] speedRad = new double[37 + 1];
	static double[] amp = new double[37 + 1];
	static double[] epoc = new double[37 + 1];

	static final int num_c = 37;
	final int NUM_C = 37;
	double radians, twopi;

	int thisHour, thisMinute, thisAmPm, thisDate, thisMonth;

	/**
	 * Plot rectangle in pixels, set by draw_the_grid; scaleX, scaleY and every plotting method
	 * read it, so draw_the_grid has to run first on each redraw.
	 */
	static int left, top, right, bottom;
	/**
	 * Vertical range of the graph, set by print_Y_axis_labels from displayCode; scaleY divides by
	 * its span.
	 */
	static double maxY, minY;
	/**
	 * Hour of the day and height of the present moment, marked by plotNowPoint only when no picked
	 * date is shown.
	 */
	static double nowY, nowX;
	static double maxX = 48;
	static double minX;
	/**
	 * Map zoom level last chosen by showMap.
	 */
	static double zoom;

	int timeZone;

	/**
	 * Half-hour points from 0 to 24 hours inclusive: 0, 0.5, … 24 gives 49 points.
	 */
	static int PLOT_PTS = 49;

	static int width, height, graphSize, reportSize, iconSize, moonIconResid,
			sunIconResid;
	static boolean landscape;
	static float density, dpi;
	static Bitmap sunScaledIconBitmap, sunIconBitmap, moonScaledIconBitmap,
			moonIconBitmap;
	static InputStream sunIconIs, moonIconIs;

	/**
	 * First character of the station command; print_Y_axis_labels maps it to a height range and
	 * label set.
	 */
	public static char displayCode;
	/**
	 * 0 when heights come straight from predict; 1 when events are shifted by station time and
	 * height corrections and the curve comes from Interpolate.
	 */
	static int relative;

	/**
	 * The graphed curve, one value per half hour from midnight to midnight.
	 */
	static double[] plotHeights = new double[PLOT_PTS];

	/**
	 * Snapshot of an earlier station's curve, its name and the Y range it was drawn with, so
	 * plot_overlay can draw it on its own scale over a later station.
	 */
	static String overlayName = "";
	static boolean overlayMode;
	static double[] overlay = new double[PLOT_PTS];
	static double saveMinY, saveMaxY;

	/**
	 * Events after station corrections for relative stations: type 'H', 'L' or 'S', hours from
	 * local midnight, and corrected height or speed. Detection in onResume stops at 18 events,
	 * inside the 20 entries.
	 */
	public static Character[] thisLocalTide = new Character[20];
	public static double[] thisLocalTideTime = new double[20];
	public static double[] thisLocalTideLevel = new double[20];

	static boolean DST;
	boolean isLeapYear;

	/**
	 * Names table filled by loadNamesTable: up to 14 regions with up to 14 stations each. These
	 * arrays are 0-based while region and station codes are 1-based, so lookups subtract 1.
	 */
	public static String[] regions = new String[14];
	public static String[][] stations = new String[14][14];
	public static String[][] commands = new String[14][14];
	public static int[] stationsPerRegion = new int[14];
	public static int numRegions, numTides;

	double hrs, first;

	/**
	 * Hour offsets from the tabhr_int resource, indexed by month 1 to 12, or month plus 12 in a
	 * leap year.
	 */
	double[] tabhr = new double[25 + 1];
	/**
	 * xode and vpu hold the year's node factor and equilibrium argument per constituent; ampa,
	 * epoch and spd are the compacted terms, 1 to nocon, that predict sums.
	 */
	double[] xode = new double[num_c + 1], vpu = new double[num_c + 1],
			ampa = new double[num_c + 1], epoch = new double[num_c + 1],
			spd = new double[num_c + 1];

	/**
	 * stationName is the station's text from the names table; stationNumber is command token 1,
	 * drawn vertically beside the graph.
	 */
	static String stationName = "";
	static String stationNumber = "";

	/**
	 * Colour scheme 1 to 5; every drawing method switches on it for its colours.
	 */
	public static int textColor;

	final String REGION = "regionC", STATION = "stationC",
			TEXT_COLOR = "textcolor", SUN_MOON_MODE = "sunMoonMode",
			MARK_HEIGHT_MODE = "markHeightMode", MARKED_HEIGHT = "markedHeight",
			MARKED_GRID = "markedGrid";

	/**
	 * Eight favourite slots; a 0 in either array means the slot was never filled.
	 */
	int[] shortCutStation = new int[8], shortCutRegion = new int[8];

	/**
	 * Corrections for relative stations. A correction below 2 is a multiplier, otherwise it is an
	 * offset after subtracting 100. Delays and time adjustments are in hours.
	 */
	static double highCorr, lowCorr, highDelay, lowDelay, mfcAmpAdjD,
			mecAmpAdjD, mfcTimeAdjMinD, mecTimeAdjMinD, sbfTimeAdjMinD,
			sbeTimeAdjMinD;

	public static int meanFloodDir, meanEbbDir;

	/**
	 * sunMoonMode 0 draws no sun or moon data, 1 shades daylight on the graph, and 2 adds sun and
	 * moon rows above and below it.
	 */
	static double sunRise, solarNoon, sunSet, moonRise, moonSet;
	static int sunMoonMode;

	static boolean markHeight = false;
	static double markedHeight;
	static boolean markingShowGrid;

	/**
	 * Up to eight events of the shown day to dot on the graph; a Type of 0 means the slot is
	 * empty, -1 a low and 1 a high.
	 */
	static double Tide1Height, Tide1Time, Tide1Type, Tide2Height, Tide2Time,
			Tide2Type, Tide3Height, Tide3Time, Tide3Type, Tide4Height,
			Tide4Time, Tide4Type, Tide5Height, Tide5Time, Tide5Type,
			Tide6Height, Tide6Time, Tide6Type, Tide7Height, Tide7Time,
			Tide7Type, Tide8Height, Tide8Time, Tide8Type;

	double bday;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	final int STATION_REQUEST = 1, SHORTCUT_REQUEST = 2, REGION_REQUEST = 3,
			DATE_REQUEST = 4, CHOOSEHEIGHT_REQUEST = 5, SHOW_CHART_REQUEST = 6;

	final String SHORTCUT_1_STATION = "sc1s", SHORTCUT_1_REGION = "sc1r",
			SHORTCUT_2_STATION = "sc2s", SHORTCUT_2_REGION = "sc2r",
			SHORTCUT_3_STATION = "sc3s", SHORTCUT_3_REGION = "sc3r",
			SHORTCUT_4_STATION = "sc4s", SHORTCUT_4_REGION = "sc4r",
			SHORTCUT_5_STATION = "sc5s", SHORTCUT_5_REGION = "sc5r",
			SHORTCUT_6_STATION = "sc6s", SHORTCUT_6_REGION = "sc6r",
			SHORTCUT_7_STATION = "sc7s", SHORTCUT_7_REGION = "sc7r",
			SHORTCUT_8_STATION = "sc8s", SHORTCUT_8_REGION = "sc8r";
	/**
	 * Codes of the station last loaded, used when a chosen shortcut is empty; tempRegionCode holds
	 * the chosen region while the station chooser is open.
	 */
	static int savedRegionCode, savedStationCode, tempRegionCode;

	SharedPreferences userSettings;
	private GestureDetector myGesture;

	public static int learnedTextSize, updatedTextColor;

	/**
	 * True while the display shows a picked date instead of today.
	 */
	static boolean userDateSet;

	/**
	 * Change flags checked by onStop to decide which settings to write; bogusTimeZone is set here
	 * and not read by the methods here.
	 */
	boolean newRegionStation, newTextColor, newShortCuts,
			validLoad, validYear, bogusTimeZone = false, badYear = false;

	String regionStation, updatedRegionStation;

	String appName = new String();

	boolean newSunMoonMode = false, newHeightMarking;

	/**
	 * userDateMonth is 1-based, unlike Calendar months. nocon is the number of constituents with
	 * nonzero amplitude.
	 */
	int userDateYear, userDateMonth, userDateDay, nocon, nohrs, nodays, nod,
			nfirst;

	Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		res = getResources();

		// 90 / asin(1) is 180 / π, about 57.2958 degrees per radian; dividing a value in degrees
		// by it gives radians.
		twopi = 2 * Math.PI;
		radians = 90 / Math.asin(1);

		mContext = this.getApplicationContext();

		// Touch events reach onFling through this detector, fed by onTouchEvent.
		myGesture = new GestureDetector(mContext, this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;

		landscape = false;

		if (width > height)

			landscape = true;

		density = metrics.density;
		dpi = metrics.xdpi;

		// graphSize is half the longer screen side: a 1080 × 1920 portrait screen gives 960
		// pixels, and the report bitmap uses the same size.
		if (landscape == false)
			graphSize = height / 2;

		if (landscape == true)
			graphSize = width / 2;

		reportSize = graphSize;

		ActionBar actionBar = getActionBar();

		TextView textView = new TextView(getApplicationContext());
		textView.setText("Tide Now WA");
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(17.0f);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(textView);

		// The resource has to hold at least 26 values, since indexes 0 to 25 are copied.
		int[] tab = res.getIntArray(R.array.tabhr_int);

		for (slot = 0; slot <= 25; ++slot)
			tabhr[slot] = tab[slot];

		userSettings = getSharedPreferences(PREFS_NAME, 0);
		regionCode = userSettings.getInt(REGION, defaultRegion);
		stationCode = userSettings.getInt(STATION, defaultStation);
		textColor = userSettings.getInt(TEXT_COLOR, 2);
		sunMoonMode = userSettings.getInt(SUN_MOON_MODE, 2);
		markHeight = userSettings.getBoolean(MARK_HEIGHT_MODE, false);
		// Preferences cannot store a double, so the height is kept as its raw long bits; onStop
		// writes it with doubleToRawLongBits.
		markedHeight = Double.longBitsToDouble(userSettings.getLong(
				MARKED_HEIGHT, 0));
		markingShowGrid = userSettings.getBoolean(MARKED_GRID, false);

		newRegionStation = false;
		newTextColor = false;
		newShortCuts = false;
		newSunMoonMode = false;
		newHeightMarking = false;

		// Each favourite reads back as 0, meaning empty, when it was never saved.
		shortCutRegion[0] = userSettings.getInt(SHORTCUT_1_REGION,
				shortCut1Region);
		shortCutStation[0] = userSettings.getInt(SHORTCUT_1_STATION,
				shortCut1Station);
		shortCutRegion[1] = userSettings.getInt(SHORTCUT_2_REGION,
				shortCut2Region);
		shortCutStation[1] = userSettings.getInt(SHORTCUT_2_STATION,
				shortCut2Station);
		shortCutRegion[2] = userSettings.getInt(SHORTCUT_3_REGION,
				shortCut3Region);
		shortCutStation[2] = userSettings.getInt(SHORTCUT_3_STATION,
				shortCut3Station);
		shortCutRegion[3] = userSettings.getInt(SHORTCUT_4_REGION,
				shortCut4Region);
		shortCutStation[3] = userSettings.getInt(SHORTCUT_4_STATION,
				shortCut4Station);
		shortCutRegion[4] = userSettings.getInt(SHORTCUT_5_REGION,
				shortCut5Region);
		shortCutStation[4] = userSettings.getInt(SHORTCUT_5_STATION,
				shortCut5Station);
		shortCutRegion[5] = userSettings.getInt(SHORTCUT_6_REGION,
				shortCut6Region);
		shortCutStation[5] = userSettings.getInt(SHORTCUT_6_STATION,
				shortCut6Station);
		shortCutRegion[6] = userSettings.getInt(SHORTCUT_7_REGION,
				shortCut7Region);
		shortCutStation[6] = userSettings.getInt(SHORTCUT_7_STATION,
				shortCut7Station);
		shortCutRegion[7] = userSettings.getInt(SHORTCUT_8_REGION,
				shortCut8Region);
		shortCutStation[7] = userSettings.getInt(SHORTCUT_8_STATION,
				shortCut8Station);

		numRegions = 0;

		// commands has to be filled here before onStart calls loadRegionStation.
		loadNamesTable();

		userDateSet = false;

		getActionBar().setDisplayShowHomeEnabled(false);

		// The icons are decoded, their streams closed, and then scaled to 8% of graphSize, so 960
		// pixels gives 76; only the scaled copies are drawn, so the originals are recycled.
		sunIconResid = getResources().getIdentifier("sun", "raw", PACKAGE);
		moonIconResid = getResources().getIdentifier("moon", "raw", PACKAGE);

		sunIconIs = getResources().openRawResource(sunIconResid);
		sunIconBitmap = BitmapFactory.decodeStream(sunIconIs);
		moonIconIs = getResources().openRawResource(moonIconResid);
		moonIconBitmap = BitmapFactory.decodeStream(moonIconIs);
		try {
			sunIconIs.close();
			moonIconIs.close();
		} catch (IOException e) {
		}

		iconSize = (int) (graphSize * .08);

		sunScaledIconBitmap = Bitmap.createScaledBitmap(sunIconBitmap, iconSize,
				iconSize, false);
		moonScaledIconBitmap = Bitmap.createScaledBitmap(moonIconBitmap,
				iconSize, iconSize, false);

		moonIconBitmap.recycle();
		sunIconBitmap.recycle();

		currentStation = false;

	}// onCreate

	@Override
	public void onStart() {
		super.onStart();

		// Reloads the station constants for the current codes each time the activity starts; year
		// data follow for the device calendar year, and onResume checks that year again in the
		// Pacific zone.
		loadRegionStation(regionCode, stationCode);

		presentDate = Calendar.getInstance();
		presentYear = presentDate.get(Calendar.YEAR);

		validLoad = loadYearlyArrays(presentYear);

		if (validLoad) {
			validYear = true;
			loadedYear = presentYear;
			if (isLeapYear)
				leap = 1;
			else
				leap = 0;
		} else
			validYear = false;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Predictions always use the US/Pacific zone, whatever the device zone; year, date, hour
		// and DST all come from it.
		useThisTZ = TimeZone.getTimeZone("US/Pacific");
		runDate = Calendar.getInstance();
		runDate.setTimeZone(useThisTZ);
		thisYear = runDate.get(Calendar.YEAR);

		// Year data are reloaded only when the year changed or the last load failed.
		if (validLoad && loadedYear == thisYear) {
			badYear = false;
			if (isLeapYear)
				leap = 1;
			else
				leap = 0;
		} else {
			validLoad = loadYearlyArrays(thisYear);
			if (validLoad) {
				loadedYear = thisYear;
				if (isLeapYear)
					leap = 1;
				else
					leap = 0;
			} else
				badYear = true;
		}

		// userDate refers to the same Calendar object as runDate, so userDate.set below also moves
		// runDate.
		userDate = runDate;

		validYear = validLoad;
		badYear = !(validYear);

		thisMonth = runDate.get(Calendar.MONTH);
		thisDate = runDate.get(Calendar.DAY_OF_MONTH);
		thisHour = runDate.get(Calendar.HOUR);
		thisMinute = runDate.get(Calendar.MINUTE);
		thisAmPm = runDate.get(Calendar.AM_PM);

		// A DST_OFFSET of 3600000 ms means one hour of daylight time is in effect; first is moved
		// back an hour for it below.
		if (runDate.get(Calendar.DST_OFFSET) == 3600000)
			DST = true;
		else
			DST = false;

		// month (1-based) and day the predictions are made for
		int useMonth = thisMonth + 1;
		int useDay;

		// A picked date equal to today clears userDateSet, so the display goes back to live mode
		// with the present-time marker and rates. A picked year other than the loaded one triggers
		// a reload, and badYear stays set if it fails.
		if (userDateSet) {
			useMonth = userDateMonth;
			useDay = userDateDay;
			if (useMonth == thisMonth + 1 && useDay == thisDate
					&& userDateYear == thisYear)
				userDateSet = false;

			userDate.set(userDateYear, useMonth - 1, useDay);
			if (userDate.get(Calendar.DST_OFFSET) == 3600000)
				DST = true;
			else
				DST = false;
			if (userDateYear != loadedYear) {
				validLoad = loadYearlyArrays(userDateYear);
				if (validLoad) {
					loadedYear = userDateYear;

					if (isLeapYear)
						leap = 1;
					else
						leap = 0;
				}
			}
			if (userDateYear != loadedYear)
				badYear = true;
			else
				badYear = false;
		} else
			useDay = thisDate;

		// Builds the compact constituent list from the station and year data: only nonzero
		// amplitudes, ampa = amplitude × node factor, and epoch = equilibrium argument minus
		// phase, raised by 2π once when negative, so 0.5 − 1.2 = −0.7 becomes 5.583. Both
		// getStation and loadYearlyArrays must have run first.
		nocon = 0;
		for (slot = 1; slot <= num_c; slot++) {
			if (amp[slot] != 0) {
				++nocon;
				ampa[nocon] = amp[slot] * xode[slot];
				epoch[nocon] = vpu[slot] - epoc[slot];
				if (epoch[nocon] < 0)
					epoch[nocon] = epoch[nocon] + twopi;
				spd[nocon] = speedRad[slot];
			}
		}

		nodays = thisDate - useDay + 3;

		nod = nodays - 2;
		nohrs = 24 * nodays;
		hrs = nohrs;
		// first is the shown day's local midnight on the hour scale of the constituent arguments:
		// the tabhr entry for the month, with leap years using entries 13 to 24, plus 24 hours per
		// day of the month, minus one hour under DST.
		slot = useMonth;
		if (leap == 1)
			slot = slot + 12;
		bday = useDay;

		first = tabhr[slot] + (bday * 24);
		if (DST)
			first = first - 1;
		nfirst = (int) (first);

		// sunrise, sunset

		int predictYear = thisYear;
		if (userDateSet)
			predictYear = userDateYear;

		// Sun times are computed for modes 1 and 2, moon times only for mode 2.
		if (sunMoonMode == 1 || sunMoonMode == 2)
			SunTimes.sunTimes(requiredTZ, predictYear, useMonth, (int) bday,
					latitude, longitude);

		if (sunMoonMode == 2)
			MoonTimes.moonTimes(predictYear, useMonth, (int) bday, latitude,
					longitude);

		double thisMin = 0, thisHr = 0;

		int startPt, plotStart, plotEnd;

		// Relative stations need 48 hours of samples starting 12 hours before midnight, indexes 1
		// to 480; direct stations sample 26 hours from one hour before midnight, indexes 111 to
		// 370.
		if (relative == 1) {
			startPt = 12;
			plotStart = 1;
			plotEnd = 480;
		} else {
			startPt = 1;
			plotStart = 111;
			plotEnd = 370;
		}

		// Index 0 and the indexes outside the chosen window stay 0.
		double[] predictions = new double[481];
		double[] time = new double[481];

		for (int i = 1; i <= 480; i++) {
			predictions[i] = 0;
			time[i] = 0;
		}

		// start of the prediction window, predictions every 0.1 hour
		thisHr = first - startPt;
		thisMin = thisHr;

		// With startPt 1 and plotStart 111, index i holds time first − 1 + (i − 111) × 0.1. So
		// index 121 is midnight and index 370 is first + 24.9 h. With relative 1 the window starts
		// 12 hours before midnight and runs 48 hours from index 1.
		for (int i = plotStart; i <= plotEnd; i++) {
			predictions[i] = predict(thisMin);
			time[i] = thisMin;
			thisMin += .1;
		}

		// Raw events found in the window: type 'H', 'L' or 'S', height or speed, and hours from
		// the window start until startPt is subtracted below.
		Character[] tidetype = new Character[20];

		double[] thisTide = new double[20];
		double[] thisTideTime = new double[20];

		boolean lastslope = false;
		int noT = 0;

		int lowloc = 0, hiloc = 0;
		double[] windowValue = new double[15 + 1];

		// Scans each pair of neighbouring samples for events and stops recording once 18 are
		// found, so the 20-entry arrays hold them.
		for (int d = plotStart; d <= plotEnd - 1; d++) {
			if (noT != 18) {
				double thisValue = predictions[d];
				double nextValue = predictions[d + 1];

				// a current changing sign is a slack
				if (currentStation
						&& ((thisValue > 0 && nextValue < 0) || (thisValue < 0 && nextValue > 0))) {
					tidetype[noT] = 'S';
					thisMin = time[d];
					// Refines the slack between two samples 0.1 hour apart: the end values are
					// reused and four samples at one-minute steps (0.01667 h) fill the gap, and
					// the one closest to zero wins. With ends 0.3 and −0.2, a minute-3 value of
					// 0.02 would win.
					for (int b = 0; b <= 5; b++) {

						if (b == 0) {
							windowValue[0] = thisValue;
						} else if (b == 5)
							windowValue[5] = nextValue;
						else
							windowValue[b] = predict(thisMin + b * 0.01667);
					}
					double closeOut = 99.0;
					lowloc = 0;
					for (int z = 0; z <= 5; z++) {
						if (Math.abs(windowValue[z]) < closeOut) {
							lowloc = z;
							closeOut = Math.abs(windowValue[lowloc]);
						}
					}
					// Times are kept as hours since the window start (thisHr); subtracting startPt
					// later makes them hours since local midnight.
					thisTideTime[noT] = time[d] + lowloc * .01667 - thisHr;
					thisTide[noT] = 0;
					++noT;
				}
				// slot is used here as a slope flag, 1 rising and 0 falling; a flag different from
				// the previous pair's marks a turning point near time[d].
				if (nextValue > thisValue) {
					slot = 1;
				} else {
					slot = 0;
				}

				if (d == 1) {
					lastslope = slot == 1;
				}
				if (d > 1) {
					if (lastslope != (slot == 1)) {
						// Rising after falling is a low: 16 samples a minute apart, from half a
						// minute before time[d − 1], are searched for the smallest. For a current
						// station the minimum is recorded only when it is not above zero;
						// otherwise the entry stays null and noT does not advance.
						if (slot == 1) {
							thisMin = time[d - 1];
							for (int b = 0; b <= 15; b++) {
								windowValue[b] = predict(thisMin + b * 0.01667
										- 0.00833);
							}
							double closeOut = 99.0;
							for (int z = 0; z <= 15; z++) {
								if (windowValue[z] < closeOut) {
									lowloc = z;
									closeOut = windowValue[lowloc];
								}
							}

							if (!currentStation
									|| (currentStation && !(closeOut > 0))) {
								tidetype[noT] = 'L';
								thisTide[noT] = closeOut;
								thisTideTime[noT] = time[d - 1] + lowloc
										* .01667 - thisHr;
							}
						} else {
							// Falling after rising is a high, found as the largest of the same 16
							// samples; a current station records it only when it is not below
							// zero.
							thisMin = time[d - 1];
							for (int b = 0; b <= 15; b++) {
								windowValue[b] = predict(thisMin + b * 0.01667
										- 0.00833);
							}

							double closeOut = -99.0;
							for (int z = 0; z <= 15; z++) {
								if (windowValue[z] > closeOut) {
									hiloc = z;
									closeOut = windowValue[hiloc];
								}
							}
							if (!currentStation
									|| (currentStation && !(closeOut < 0))) {
								tidetype[noT] = 'H';
								thisTide[noT] = closeOut;
								thisTideTime[noT] = time[d - 1] + hiloc
										* .01667 - thisHr;
							}
						}
						if (tidetype[noT] != null)
							++noT;
					}
					lastslope = slot == 1;

				}

			}
		}

		numTides = noT;

		// Current stations take their corrections from the flood and ebb values parsed for station
		// kind 3.
		if (currentStation) {
			highDelay = mfcTimeAdjMinD;
			lowDelay = mecTimeAdjMinD;

			highCorr = mfcAmpAdjD;
			lowCorr = mecAmpAdjD;

		}

		// Applies station corrections to each raw event. With highCorr 0.9 a 10 ft high becomes 9
		// ft; with highCorr 101.5 it becomes 11.5 ft. The delay in hours is added to the time. A
		// slack takes sbfTimeAdjMinD after a low and sbeTimeAdjMinD after a high, and the first
		// event keeps its raw time.
		if (relative == 1) {
			for (idx = 0; idx < numTides; idx++) {

				thisLocalTide[idx] = tidetype[idx];

				if (thisLocalTide[idx] == 'H') {
					if (highCorr < 2)
						thisLocalTideLevel[idx] = thisTide[idx] * highCorr;
					else
						thisLocalTideLevel[idx] = thisTide[idx] + highCorr
								- 100;

					thisLocalTideTime[idx] = thisTideTime[idx] + highDelay;
				}

				if (thisLocalTide[idx] == 'L') {
					if (lowCorr < 2)
						thisLocalTideLevel[idx] = thisTide[idx] * lowCorr;
					else
						thisLocalTideLevel[idx] = thisTide[idx] + lowCorr - 100;

					thisLocalTideTime[idx] = thisTideTime[idx] + lowDelay;
				}

				if (thisLocalTide[idx] == 'S') {
					thisLocalTideLevel[idx] = 0.00;

					if (idx > 0) {
						if (thisLocalTide[idx - 1] == 'L')
							thisLocalTideTime[idx] = thisTideTime[idx]
									+ sbfTimeAdjMinD;
						if (thisLocalTide[idx - 1] == 'H')
							thisLocalTideTime[idx] = thisTideTime[idx]
									+ sbeTimeAdjMinD;
					} else
						thisLocalTideTime[idx] = thisTideTime[idx];

				}
			}
		} // if (relative == 1)

		// make the times relative to the start of the day

		for (idx = 0; idx < numTides; idx++) {
			// thisHr is first − startPt, so after this step 0 is local midnight and 24 the next
			// midnight. The report and chart keep only times in 0..24.
			thisTideTime[idx] += -startPt;
			thisLocalTideTime[idx] += -startPt;
		}

		// Relative stations build the curve here from Interpolate at each half hour; direct
		// stations fill plotHeights from predictions inside setupXY.
		if (relative == 1) {
			double x = 0.00;
			for (int m = 0; m < PLOT_PTS; m++) {
				plotHeights[m] = Interpolate.interpolate(x);
				x += .50;
			}
		}
		double thisNowHeight = 0, nextNowHeight = 0, x1 = 0, y1 = 0, rate = 0, current = 0;

		// The present moment on the prediction scale: Calendar.HOUR runs 0 to 11, so 12 is added
		// after noon and 3:30 pm gives first + 15.5. The rate is the change over the next five
		// minutes times 12, so 3.20 to 3.25 ft gives 0.6 ft per hour.
		if (!userDateSet) {
			double amHoursAdjust = 0;
			if (thisAmPm == 1)
				amHoursAdjust = 12;
			x1 = first + thisHour + (thisMinute / 60.0) + amHoursAdjust;
			if (relative == 0)
				y1 = predict(x1);
			if (relative == 1)
				y1 = Interpolate.interpolate(thisHour + amHoursAdjust
						+ (thisMinute / 60.0));
			nowY = y1;
			nowX = thisHour + (thisMinute / 60.0) + amHoursAdjust;

			thisNowHeight = y1;

			// 5min ahead
			if (relative == 0)
				nextNowHeight = predict(x1 + (1.0 / 12.0));

			if (relative == 1)
				nextNowHeight = Interpolate.interpolate(thisHour
						+ amHoursAdjust + (thisMinute / 60.0) + (1.0 / 12.0));

			rate = Math.abs(nextNowHeight - thisNowHeight);

			rate = rate * 12;

		}

		if (currentStation) {
			current = y1;
		}

		SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, MMMM d, yyyy");
		sdfDate.setTimeZone(useThisTZ);

		SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm aa zzzz");
		sdfTime.setTimeZone(useThisTZ);

		SimpleDateFormat sdfTimeZone = new SimpleDateFormat("zzzz");
		sdfTimeZone.setTimeZone(useThisTZ);

		String dateLine, timeLine, nowCurrent, noHeight, outputOneHeight, allHighAndLowTides;
		String predictTIDES = "", predictTIDES1 = "", predictTIDES2 = "", predictTIDES3 = "", predictTIDES4 = "";

		if (!userDateSet) {
			dateLine = sdfDate.format(runDate.getTime());
			timeLine = sdfTime.format(runDate.getTime());
		} else {
			dateLine = sdfDate.format(userDate.getTime());
			timeLine = sdfTimeZone.format(userDate.getTime());
		}

		if (!userDateSet) {

			if (!currentStation) {

				String nowHeight = Utils.f(y1);
				String predictRISE;

				if (nextNowHeight < thisNowHeight)
					predictRISE = "Tide is falling";
				else
					predictRISE = "Tide is rising ";

				noHeight = "tide height is now " + nowHeight + "feet.";

				outputOneHeight = predictRISE + Utils.f(Math.abs(rate))
						+ "feet/hour,";
			} else {
				outputOneHeight = "";
				noHeight = "";
			}
			if (currentStation) {
				// A speed within ±0.25 knots shows neither flooding nor ebbing.
				if (y1 > .25)
					nowCurrent = "Current now: flooding ";
				else
					nowCurrent = "Current now: ";
				if (y1 < -.25)
					nowCurrent += "ebbing ";
				nowCurrent += Utils.f(Math.abs(current)) + "Knots";
			} else
				nowCurrent = "";
		} else {
			outputOneHeight = "";
			noHeight = "";
			nowCurrent = "";
		}

		if (!currentStation) {
			if (!userDateSet)
				allHighAndLowTides = "Today's High and Low Tides";
			else
				allHighAndLowTides = "High and Low Tides for Date";
		} else
			allHighAndLowTides = "";

		// Clearing the types makes setupXY dot only the events placed during this run.
		Tide1Type = 0;
		Tide2Type = 0;
		Tide3Type = 0;
		Tide4Type = 0;
		Tide5Type = 0;
		Tide6Type = 0;
		Tide7Type = 0;
		Tide8Type = 0;

		slot = 0;

		for (idx = 0; idx < numTides; idx++) {

			String hl = "";
			String outputMessage = "";
			boolean static_predict = false;

			if (relative == 0) {
				if (thisTideTime[idx] >= 0 && thisTideTime[idx] <= 24) {
					static_predict = true;

					if (currentStation == false) {
						if (tidetype[idx] == 'H')
							hl = " High  ";
						if (tidetype[idx] == 'L')
							hl = " Low   ";
					} else {
						if (tidetype[idx] == 'H')
							hl = " Flood ";
						if (tidetype[idx] == 'L')
							hl = " Ebb   ";
						if (tidetype[idx] == 'S')
							hl = " Slack ";
					}
					if (tidetype[idx] == 'S')
						outputMessage = Utils.showFT(thisTideTime[idx]) + hl;
					else
						outputMessage = Utils.showFT(thisTideTime[idx]) + hl
								+ Utils.f(thisTide[idx]);
					if (currentStation == false)
						outputMessage += "Feet";
					if (currentStation && tidetype[idx] != 'S')
						outputMessage += "Knots";
					if (currentStation && tidetype[idx] == 'S')
						outputMessage += "           ";

					switch (slot) {
					case 0:
						Tide1Height = thisTide[idx];
						Tide1Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide1Type = -1;
						if (tidetype[idx] == 'H')
							Tide1Type = 1;
						break;
					case 1:
						Tide2Height = thisTide[idx];
						Tide2Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide2Type = -1;
						if (tidetype[idx] == 'H')
							Tide2Type = 1;
						break;
					case 2:
						Tide3Height = thisTide[idx];
						Tide3Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide3Type = -1;
						if (tidetype[idx] == 'H')
							Tide3Type = 1;
						break;
					case 3:
						Tide4Height = thisTide[idx];
						Tide4Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide4Type = -1;
						if (tidetype[idx] == 'H')
							Tide4Type = 1;
						break;
					case 4:
						Tide5Height = thisTide[idx];
						Tide5Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide5Type = -1;
						if (tidetype[idx] == 'H')
							Tide5Type = 1;
						break;
					case 5:
						Tide6Height = thisTide[idx];
						Tide6Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide6Type = -1;
						if (tidetype[idx] == 'H')
							Tide6Type = 1;
						break;
					case 6:
						Tide7Height = thisTide[idx];
						Tide7Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide7Type = -1;
						if (tidetype[idx] == 'H')
							Tide7Type = 1;
						break;
					case 7:
						Tide8Height = thisTide[idx];
						Tide8Time = thisTideTime[idx];
						if (tidetype[idx] == 'L')
							Tide8Type = -1;
						if (tidetype[idx] == 'H')
							Tide8Type = 1;
						break;
					}// switch
					++slot;
				}// todaytide
			}// old static

			if (relative == 1 && (!currentStation)) {
				if (thisLocalTideTime[idx] >= 0 && thisLocalTideTime[idx] <= 24) {
					static_predict = true;
					if (thisLocalTide[idx] == 'H') {
						hl = " High  ";
					} else {
						hl = " Low   ";
					}
					outputMessage += Utils.showFT(thisLocalTideTime[idx]) + hl
							+ Utils.f(thisLocalTideLevel[idx]) + "Feet";
					switch (slot) {
					case 0:
						Tide1Height = thisLocalTideLevel[idx];
						Tide1Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide1Type = -1;
						else
							Tide1Type = 1;
						break;
					case 1:
						Tide2Height = thisLocalTideLevel[idx];
						Tide2Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide2Type = -1;
						else
							Tide2Type = 1;
						break;
					case 2:
						Tide3Height = thisLocalTideLevel[idx];
						Tide3Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide3Type = -1;
						else
							Tide3Type = 1;
						break;
					case 3:
						Tide4Height = thisLocalTideLevel[idx];
						Tide4Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide4Type = -1;
						else
							Tide4Type = 1;
						break;
					}// switch

					++slot;
				}// if today

			}// new 12 based local prediction

			if (relative == 1 && currentStation) {// new current
				if (thisLocalTideTime[idx] >= 0 && thisLocalTideTime[idx] <= 24) {
					static_predict = true;

					// For relative currents, a high whose corrected speed is not positive is
					// labelled as an ebb minimum.
					if (thisLocalTide[idx] == 'H') {
						if (thisLocalTideLevel[idx] > 0)
							hl = " flood   ";

						else
							hl = " ebb min ";

					}// if hi
					if (thisLocalTide[idx] == 'L')
						hl = " ebb     ";
					if (thisLocalTide[idx] == 'S')
						hl = " slack   ";
					if (thisLocalTide[idx] == 'S')
						outputMessage += Utils.showFT(thisLocalTideTime[idx]) + hl;
					else
						outputMessage += Utils.showFT(thisLocalTideTime[idx]) + hl
								+ Utils.f(thisLocalTideLevel[idx]);
					if (thisLocalTide[idx] != 'S') {
						outputMessage += "knots";
					}// if

					if (thisLocalTide[idx] == 'S') {
						outputMessage += "           ";
					}

					switch (slot) {
					case 0:
						Tide1Height = thisLocalTideLevel[idx];
						Tide1Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide1Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide1Type = 1;
						break;
					case 1:
						Tide2Height = thisLocalTideLevel[idx];
						Tide2Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide2Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide2Type = 1;
						break;
					case 2:
						Tide3Height = thisLocalTideLevel[idx];
						Tide3Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide3Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide3Type = 1;
						break;
					case 3:
						Tide4Height = thisLocalTideLevel[idx];
						Tide4Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide4Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide4Type = 1;
						break;
					case 4:
						Tide5Height = thisLocalTideLevel[idx];
						Tide5Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide5Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide5Type = 1;
						break;
					case 5:
						Tide6Height = thisLocalTideLevel[idx];
						Tide6Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide6Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide6Type = 1;
						break;
					case 6:
						Tide7Height = thisLocalTideLevel[idx];
						Tide7Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide7Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide7Type = 1;
						break;
					case 7:
						Tide8Height = thisLocalTideLevel[idx];
						Tide8Time = thisLocalTideTime[idx];
						if (thisLocalTide[idx] == 'L')
							Tide8Type = -1;
						if (thisLocalTide[idx] == 'H')
							Tide8Type = 1;
						break;
					}// switch

					++slot;
				}// if today
			}// new 12 based localcurrent predict

			// Tide stations print four event lines under their header lines. Current stations have
			// no header text, so all eight report lines carry events, reusing the header variables
			// for the first four.
			if (static_predict && (!currentStation)) {
				switch (slot) {
				case 1:
					predictTIDES1 = outputMessage;
					break;
				case 2:
					predictTIDES2 = outputMessage;
					break;
				case 3:
					predictTIDES3 = outputMessage;
					break;
				case 4:
					predictTIDES4 = outputMessage;
					break;
				}
			}
			if (static_predict && currentStation) {
				switch (slot) {
				case 1:
					outputOneHeight = outputMessage;
					break;
				case 2:
					noHeight = outputMessage;
					break;
				case 3:
					predictTIDES = outputMessage;
					break;
				case 4:
					allHighAndLowTides = outputMessage;
					break;
				case 5:
					predictTIDES1 = outputMessage;
					break;
				case 6:
					predictTIDES2 = outputMessage;
					break;
				case 7:
					predictTIDES3 = outputMessage;
					break;
				case 8:
					predictTIDES4 = outputMessage;
					break;
				}
			}
		}

		setContentView(R.layout.main);

		LinearLayout viewLayout = (LinearLayout) findViewById(R.id.linearLayout1);

		ImageView iv = (ImageView) findViewById(R.id.graph);

		ImageView rv = (ImageView) findViewById(R.id.report);

		if (newTextColor)
			textColor = updatedTextColor;

		viewLayout.setBackgroundColor(Color.BLACK);

		// Schemes 2 and 4 also tint the whole layout; the others keep it black.
		switch (textColor) {
		case 1:
			iv.setBackgroundColor(Color.BLACK);
			break;

		case 2:
			iv.setBackgroundColor(Color.rgb(225, 225, 225));

			viewLayout.setBackgroundColor(Color.rgb(225, 225, 225));

			break;
		case 3:
			iv.setBackgroundColor(Color.BLACK);
			break;

		case 4:
			iv.setBackgroundColor(Color.rgb(232, 232, 125));

			viewLayout.setBackgroundColor(Color.rgb(232, 232, 125));
			break;

		case 5:
			iv.setBackgroundColor(Color.BLACK);
			break;
		}

		Bitmap bit = Bitmap.createBitmap(graphSize, graphSize,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bit);
		int xx = reportSize / 2;

		Paint pt = new Paint();

		pt.setTextAlign(Paint.Align.CENTER);
		pt.setAntiAlias(true);

		pt.setTypeface(Typeface.DEFAULT);

		// Text size starts at one fourteenth of the report height and shrinks 2 pixels at a time
		// until the 34-character sample fits the report width. If the report side in inches,
		// squared, exceeds 8, the size is cut to 75%: 1200 pixels at 400 dpi gives 3 inches and 9
		// > 8. learnedTextSize is reused for the graph legends.
		int reportLines = 14;
		// reference line width the report text has to fit in
		String sample = "1234567890123456789012345678901234";

		float testSize = reportSize / reportLines;

		pt.setTextSize(testSize);
		pt.setColor(Utils.foregroundColor());

		float textSize = reportSize / reportLines;

		float testWidth = pt.measureText(sample);

		while (testWidth > reportSize) {
			textSize -= 2;
			pt.setTextSize(textSize);
			testWidth = pt.measureText(sample);
		}

		if (reportSize / dpi * (reportSize / dpi) > 8)
			textSize = (int) (textSize * .75);

		learnedTextSize = (int) textSize;
		pt.setTextSize(textSize);

		cv.drawText(stationName, xx, testSize * 1.25f, pt);
		pt.setTextSize(textSize);

		// Without year data the date line shows the message in red and every other report line is
		// blank.
		if (badYear) {
			pt.setColor(Color.RED);
			dateLine = "No Tide Data Available";
			predictTIDES = "";
			timeLine = "";
			noHeight = "";
			allHighAndLowTides = "";
			outputOneHeight = "";
			predictTIDES1 = predictTIDES2 = predictTIDES3 = predictTIDES4 = "";
		}
		// Current stations place the date and time lines higher, leaving room for eight event
		// lines.
		if (!currentStation) {
			cv.drawText(dateLine, xx, testSize * 3, pt);
			cv.drawText(timeLine, xx, testSize * 4, pt);
		}
		if (currentStation) {
			cv.drawText(dateLine, xx, testSize * 2.40f, pt);
			cv.drawText(timeLine, xx, testSize * 3.40f, pt);
		}
		pt.setColor(Utils.foregroundColor());
		if (!currentStation)
			cv.drawText(outputOneHeight, xx, testSize * 6, pt);

		if (!currentStation)
			cv.drawText(noHeight, xx, testSize * 7, pt);
		if (currentStation)
			cv.drawText(nowCurrent, xx, testSize * 4.80f, pt);
		if (!currentStation)
			cv.drawText(allHighAndLowTides, xx, testSize * 9, pt);
		pt.setTypeface(Typeface.MONOSPACE);

		if (currentStation) {
			cv.drawText(outputOneHeight, xx, testSize * 6.25f, pt);
			cv.drawText(noHeight, xx, testSize * 7.25f, pt);
			cv.drawText(predictTIDES, xx, testSize * 8.25f, pt);
			cv.drawText(allHighAndLowTides, xx, testSize * 9.25f, pt);
		}

		cv.drawText(predictTIDES1, xx, testSize * 10.25f, pt);

		cv.drawText(predictTIDES2, xx, testSize * 11.25f, pt);
		cv.drawText(predictTIDES3, xx, testSize * 12.25f, pt);

		cv.drawText(predictTIDES4, xx, testSize * 13.25f, pt);

		Bitmap plotBitmap = Bitmap.createBitmap(graphSize, graphSize,
				Bitmap.Config.ARGB_8888);
		Bitmap BmpMutable = Bitmap.createBitmap(plotBitmap.getWidth(),
				plotBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Without year data the graph stays an empty bitmap.
		if (!badYear)
			BmpMutable = setupXY(plotBitmap, predictions);

		iv.setImageBitmap(BmpMutable);
		rv.setImageBitmap(bit);

	}// onResume

	/**
	 * Draws onto a new bitmap the size of x, in this order: grid, which also sets the plot
	 * rectangle and Y scale, then curve, overlay, present-time marker, event dots, current
	 * directions and moon row; x itself is drawn last over them. predict is the prediction array
	 * from onResume.
	 */
	public static Bitmap setupXY(Bitmap x, double[] predict) {

		Bitmap b = Bitmap.createBitmap(x.getWidth(), x.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cc = new Canvas(b);
		Paint pp = new Paint();
		Rect rc = new Rect(0, 0, x.getWidth(), x.getHeight());
		RectF rf = new RectF(rc);

		pp.setAntiAlias(true);
		pp.setColor(Color.rgb(0x0B, 0x0B, 0x61));

		draw_the_grid(cc);

		// For direct stations index 121 is midnight and each step of 5 is half an hour, so m = 48
		// reads index 361, 24 hours later.
		if (relative == 0)
			for (int m = 0; m < PLOT_PTS; m++) {
				plotHeights[m] = predict[5 * m + 121];
			}

		if (markHeight)
			plotMarkedHeight(cc);

		plot_array_list(cc);
		if (overlayMode)
			plot_overlay(cc);

		if (!userDateSet)
			plotNowPoint(cc, nowX, nowY);

		if (Tide1Type != 0)
			plotTidePoint(cc, Tide1Time, Tide1Height);
		if (Tide2Type != 0)
			plotTidePoint(cc, Tide2Time, Tide2Height);
		if (Tide3Type != 0)
			plotTidePoint(cc, Tide3Time, Tide3Height);
		if (Tide4Type != 0)
			plotTidePoint(cc, Tide4Time, Tide4Height);
		if (Tide5Type != 0)
			plotTidePoint(cc, Tide5Time, Tide5Height);
		if (Tide6Type != 0)
			plotTidePoint(cc, Tide6Time, Tide6Height);
		if (Tide7Type != 0)
			plotTidePoint(cc, Tide7Time, Tide7Height);
		if (Tide8Type != 0)
			plotTidePoint(cc, Tide8Time, Tide8Height);

		if (currentStation) {
			pp.setColor(Utils.foregroundColor());
			pp.setTextSize(learnedTextSize);
			pp.setTextAlign(Paint.Align.CENTER);

			cc.drawText("Flood, " + Currents.floodDirection + "\u00b0 true",
					(left + right) / 2, top + learnedTextSize, pp);

			cc.drawText("Ebb, " + Currents.ebbDirection + "\u00b0 true", (left + right) / 2,
					bottom - 15, pp);

		}

		if (sunMoonMode == 2)
			plotMoonInfo(cc);

		cc.drawBitmap(x, rc, rc, pp);

		return b;
	}

	public static void draw_the_grid(Canvas g) {
		Paint p = new Paint();
		// Stroke width of the grid lines, one three-hundredth of graphSize.
		int xx = graphSize / 300;

		// Mode 2 leaves room above for the sun row and below for the moon row; with graphSize 1000
		// the plot spans 120 to 900 across and 140 to 750 down, instead of 100 to 900 both ways.
		if (sunMoonMode == 2) {
			top = (int) (graphSize * .14);

			bottom = (int) (graphSize * .75);

			left = (int) (graphSize * .12);

			right = (int) (graphSize * .90);
		} else {
			top = (int) (graphSize * .10);

			bottom = (int) (graphSize * .90);

			left = (int) (graphSize * .10);

			right = (int) (graphSize * .90);
		}

		p.setTextSize(15);

		p.setStyle(Paint.Style.FILL);
		p.setColor(Utils.backgroundColor());
		g.drawRect(left, top, right, bottom, p);

		// The daylight band is drawn before the grid so the grid lines stay visible over it.
		if (sunMoonMode == 1)
			plotSunRiseSet(g, sunRise, solarNoon, sunSet);

		switch (textColor) {
		case 1:
			p.setColor(Color.rgb(80, 80, 80));
			break;

		case 2:
			p.setColor(Color.rgb(180, 180, 180));
			break;
		case 3:
			p.setColor(Color.rgb(80, 80, 80));
			break;

		case 4:
			p.setColor(Color.rgb(180, 180, 180));
			break;

		case 5:
			p.setColor(Color.rgb(80, 80, 80));
			break;

		}
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(xx);
		g.drawRect(left, top, right, bottom, p);

		// Twelve divisions each way; across the day each division is 2 hours, and division 6,
		// noon, gets a double-width line.
		float dy = (float) (bottom - top) / DIVS;
		float dx = (float) (right - left) / (DIVS);

		// While a height is marked the grid is drawn only when markingShowGrid is set.
		if ((markHeight && markingShowGrid) || (!markHeight)) {
			for (int divs = 1; divs < DIVS; divs++) {
				g.drawLine(left, top + divs * dy, right, top + divs * dy, p);
				g.drawLine(left + divs * dx, top, left + divs * dx, bottom, p);
			}// div

			p.setStrokeWidth(2 * xx);
			g.drawLine(left + 6 * dx, top, left + 6 * dx, bottom, p);

		}
		if (sunMoonMode == 2)
			plotSunTimes(g);

		// Labels are printed before scaleY(0) is used because print_Y_axis_labels sets maxY and
		// minY; the zero line follows the grid rule.
		print_Y_axis_labels(g);
		if ((markHeight && markingShowGrid) || (!markHeight)) {
			float y = scaleY(0);
			p.setStrokeWidth(2 * xx);
			g.drawLine(left, y, right, y, p);
		}

		print_X_axis_labels(g);
		print_Legend(g);
	}

	static int DIVS = 12;

	/**
	 * Writes 13 labels from top to bottom, one per horizontal grid line, and sets maxY and minY to
	 * match. A display code not listed leaves maxY and minY as they were.
	 */
	public static void print_Y_axis_labels(Canvas c) {
		int xx;

		// each array is named by its top and bottom label
		String[] ylabels40ToMinus8, ylabels25ToMinus5, ylabels15ToMinus3,
				ylabels20ToMinus4, ylabels9ToMinus9, ylabels6ToMinus6;
		String[] ylabels3ToMinus3, ylabels10ToMinus2, ylabels5ToMinus1,
				ylabels3ToMinus1, ylabels2ToMinus1, ylabels30ToMinus6;

		ylabels40ToMinus8 = new String[] { "40", "36", "32", "28", "24", "20", "16",
				"12", " 8", " 4", " 0", "-4", "-8" };

		ylabels30ToMinus6 = new String[] { "30", "27", "24", "21", "18", "15",
				"12", " 9", " 6", " 3", " 0", "-3", "-6" };

		ylabels25ToMinus5 = new String[] { "25", "  ", "20", "  ", "15", "  ", "10", "  ",
				" 5", "  ", " 0", "  ", "-5" };

		ylabels15ToMinus3 = new String[] { "15", "  ", "12", "  ", " 9", "  ", " 6", "  ",
				" 3", "  ", " 0", "  ", "-3" };

		ylabels20ToMinus4 = new String[] { "20", "18", "16", "14", "12", "10",
				" 8", " 6", " 4", " 2", " 0", "-2", "-4" };

		ylabels10ToMinus2 = new String[] { "10", " 9", " 8", " 7", " 6",
				" 5", " 4", " 3", " 2", " 1", " 0", "-1", "-2" };

		ylabels5ToMinus1 = new String[] { " 5", "  ", " 4", "  ", " 3",
				"  ", " 2", "  ", " 1", "  ", " 0", "  ", "-1" };

		ylabels3ToMinus1 = new String[] { " 3", "  ", "  ", " 2", "  ",
				"  ", " 1", "  ", "  ", " 0", "  ", "  ", "-1" };

		ylabels2ToMinus1 = new String[] { " 2", "  ", "  ", "  ", " 1",
				"  ", "  ", "  ", " 0", "  ", "  ", "  ", "-1" };

		ylabels6ToMinus6 = new String[] { " 6", " 5", " 4", " 3", " 2", " 1",
				" 0", "-1", "-2", "-3", "-4", " -5", " -6" };

		ylabels3ToMinus3 = new String[] { " 3", "  ", " 2", "  ", " 1", "  ",
				" 0", "  ", "-1", "  ", "-2", "   ", " -3" };

		ylabels9ToMinus9 = new String[] { " 9", "  ", " 6", "  ", " 3", "  ",
				" 0", "  ", "-3", "  ", "-6", "  ", "-9" };

		String[] chosenLabels = new String[13];

		xx = graphSize / 30;

		float dy = (float) (bottom - top) / DIVS;

		Paint pte = new Paint();
		pte.setTypeface(Typeface.MONOSPACE);
		pte.setTextSize(graphSize / 30);

		pte.setAntiAlias(true);

		pte.setTextAlign(Paint.Align.RIGHT);

		pte.setColor(Utils.foregroundColor());

		// For example 'L' gives 10 at the top to −2 at the bottom, 12 steps of 1 foot, matching
		// the 12 grid divisions.
		if (displayCode == 'H') {
			maxY = 40;
			minY = -8;
			chosenLabels = ylabels40ToMinus8;
		} else if (displayCode == 'I') {
			maxY = 30;
			minY = -6;
			chosenLabels = ylabels30ToMinus6;
		} else if (displayCode == 'J') {
			maxY = 25;
			minY = -5;
			chosenLabels = ylabels25ToMinus5;
		} else if (displayCode == 'K') {
			maxY = 15;
			minY = -3;
			chosenLabels = ylabels15ToMinus3;
		} else if (displayCode == 'M') {
			maxY = 20;
			minY = -4;
			chosenLabels = ylabels20ToMinus4;
		} else if (displayCode == 'L') {
			maxY = 10;
			minY = -2;
			chosenLabels = ylabels10ToMinus2;
		} else if (displayCode == 'Z') {
			maxY = 5;
			minY = -1;
			chosenLabels = ylabels5ToMinus1;
		} else if (displayCode == 'S') {
			maxY = 3;
			minY = -1;
			chosenLabels = ylabels3ToMinus1;
		} else if (displayCode == 'U') {
			maxY = 2;
			minY = -1;
			chosenLabels = ylabels2ToMinus1;
		} else if (displayCode == 'C') {
			maxY = 6;
			minY = -6;
			chosenLabels = ylabels6ToMinus6;
		} else if (displayCode == 'D') {
			maxY = 3;
			minY = -3;
			chosenLabels = ylabels3ToMinus3;
		} else if (displayCode == 'E') {
			maxY = 9;
			minY = -9;
			chosenLabels = ylabels9ToMinus9;
		}

		for (int div = 0; div <= DIVS; div++) {

			// Right-aligned just left of the plot; the half-size drop brings each baseline near
			// its grid line.
			c.drawText(chosenLabels[div], left - xx, top + xx / 2 + dy * div, pte);

		}

	}

	// end print_Y_axis_labels

	public static void print_X_axis_labels(Canvas c) {
		// Twelve-hour clock labels every 2 hours: midnight, 2, 4 … noon … midnight. The loop below
		// writes the same values into the array.
		String[] xlabels = new String[] { "12", "10", "8", "6", "4", "2", "12", "10",
				"8", "6", "4", "2", "12" };

		float dx = (float) (right - left) / (DIVS);
		Paint pte = new Paint();

		pte.setTypeface(Typeface.MONOSPACE);

		int xx = graphSize / 30;
		pte.setTextSize(xx);

		pte.setAntiAlias(true);

		pte.setTextAlign(Paint.Align.CENTER);

		pte.setColor(Utils.foregroundColor());

		for (int div = 0; div <= DIVS; div++) {

			switch (div) {
			case 0:
			case 6:
			case 12:
				xlabels[div] = "12";
				break;
			case 1:
			case 7:
				xlabels[div] = "2";
				break;
			case 2:
			case 8:
				xlabels[div] = "4";
				break;
			case 3:
			case 9:
				xlabels[div] = "6";
				break;
			case 4:
			case 10:
				xlabels[div] = "8";
				break;
			case 5:
			case 11:
				xlabels[div] = "10";
				break;
			default:
				xlabels[div] = "??";
			}
		}

		for (int div = 0; div <= DIVS; div++)
			c.drawText(xlabels[div], left + dx * div,
					bottom + xx + xx / 3, pte);

	}

	/**
	 * The title is shown only outside mode 2, since that mode uses the top row for sun times; the
	 * vertical station number is hidden while a height is marked.
	 */
	public static void print_Legend(Canvas c) {
		int xx = graphSize / 30;

		Paint pte = new Paint();

		// legend Y axis
		pte.setColor(Utils.foregroundColor());

		pte.setTypeface(Typeface.DEFAULT);
		pte.setTextSize(learnedTextSize);
		pte.setTextAlign(Paint.Align.CENTER);

		if (sunMoonMode != 2) {
			if (!currentStation)
				c.drawText("Tide Height (Feet)", graphSize / 2, learnedTextSize, pte);
			else
				c.drawText("Tidal Current (Knots)", graphSize / 2, learnedTextSize, pte);
		}

		if (!markHeight) {
			pte.setTextSize(graphSize / 30);
			pte.setTextAlign(Paint.Align.CENTER);

			// station number written vertically, characters spaced apart
			c.rotate(-90.0F, right + 2 * xx, ((top + bottom)) / 2);
			// The pattern adds two spaces after every character but the last, so "ABC" becomes "A
			// B  C"; the canvas is rotated a quarter turn and back so later drawing is upright.
			c.drawText(
					stationNumber.replaceAll(".(?!$)", "$0" + "  "),
					right + 2 * xx, ((top + bottom)) / 2, pte);
			c.rotate(90.0F, right + 2 * xx, ((top + bottom)) / 2);
		}

	}

	/**
	 * Maps hours 0 to 24 onto left to right: with left 100 and right 900, hour 6 gives 100 + 6/24
	 * × 800 = 300.
	 */
	static float scaleX(double x) {
		float thisX;
		double dx;

		dx = (right - left);

		thisX = left + (float) (x / 24 * dx);

		return (thisX);
	}

	/**
	 * Maps heights so maxY is at top and minY at bottom: with range 10 to −2 and top 100, bottom
	 * 900, a height of 4 gives 100 + 6 × 800/12 = 500.
	 */
	static float scaleY(double y) {
		float thisY;
		double dy, yy;

		yy = maxY - y;

		dy = (maxY - minY);

		dy = (bottom - top) / dy;

		thisY = top + (float) (yy * dy);

		return (thisY);
	}

	/**
	 * Same mapping as scaleY but with the overlay's saved range, so the overlay keeps the scale it
	 * was drawn with.
	 */
	static float overlayScaleY(double y, double ymax, double ymin) {
		float thisY;
		double dy, yy;

		yy = ymax - y;

		dy = (ymax - ymin);

		dy = (bottom - top) / dy;

		thisY = top + (float) (yy * dy);

		return (thisY);
	}

	/**
	 * Joins the 49 points with 48 line segments in the scheme's curve colour; returns false if
	 * drawing throws.
	 */
	public static boolean plot_array_list(Canvas v) {

		Paint p = new Paint();
		int n = PLOT_PTS;
		int ht = graphSize / 250;

		try {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(ht);

			double x = 0.00;
			int ix = (int) scaleX(x);
			int iy = (int) scaleY(plotHeights[0]);

			switch (textColor) {
			case 1:
				p.setColor(Color.rgb(255, 255, 255));

				break;

			case 2:
				p.setColor(Color.rgb(0, 0, 0));
				break;

			case 3:
				p.setColor(Color.rgb(0, 255, 0));
				break;

			case 4:
				p.setColor(Color.rgb(75, 75, 255));
				break;

			case 5:
				p.setColor(Color.rgb(255, 85, 85));
				break;
			}
			for (int j = 1; j < n; j++) {
				x += .50;

				int ix1 = (int) scaleX(x);
				int iy1 = (int) scaleY(plotHeights[j]);
				v.drawLine(ix, iy, ix1, iy1, p);
				ix = ix1;
				iy = iy1;
			}// j

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Draws the saved overlay curve like plot_array_list, then its station name above the plot and
	 * its saved maximum and minimum to the right.
	 */
	public static boolean plot_overlay(Canvas v) {

		Paint p = new Paint();
		int n = PLOT_PTS;
		int y = graphSize / 30;

		try {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(TideNowLocalActivity.graphSize / 250);

			double x = 0.00;
			int ix = (int) scaleX(x);
			int iy = (int) overlayScaleY(overlay[0], saveMaxY, saveMinY);

			switch (textColor) {
			case 1:
				p.setColor(Color.rgb(255, 255, 0));

				break;

			case 2:
				p.setColor(Color.rgb(0, 0, 255));
				break;

			case 3:
				p.setColor(Color.rgb(255, 255, 0));
				break;

			case 4:
				p.setColor(Color.rgb(255, 0, 0));
				break;

			case 5:
				p.setColor(Color.rgb(0, 255, 0));
				break;
			}
			for (int j = 1; j < n; j++) {
				x += .50;

				int ix1 = (int) scaleX(x);
				int iy1 = (int) overlayScaleY(overlay[j], saveMaxY, saveMinY);
				v.drawLine(ix, iy, ix1, iy1, p);
				ix = ix1;
				iy = iy1;
			}

			p.setStyle(Paint.Style.FILL);
			p.setTypeface(Typeface.DEFAULT);
			p.setTextSize(graphSize / 23);
			p.setTextAlign(Paint.Align.CENTER);
			p.setAntiAlias(true);
			v.drawText(overlayName, graphSize / 2, top - 5, p);

			p.setTextSize(y);
			p.setTextAlign(Paint.Align.LEFT);
			v.drawText(Utils.fl(saveMaxY), right + 10, top + y / 3, p);
			v.drawText(Utils.fl(saveMinY), right + 10, bottom + y / 3, p);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * rise and set are handled as fractions of a day: 0.25 becomes hour 6, and DST adds 1/24 of a
	 * day, one hour. The band between them is shaded.
	 */
	public static void plotSunRiseSet(Canvas canvas, double rise, double noon,
			double set) {
		Paint paint = new Paint();
		float riseX, setX;
		double offset = 0;

		if (DST)
			offset = 1 / 24.0;

		rise = rise + offset;
		set = set + offset;

		rise = rise * 24;

		set = set * 24;

		try {
			paint.setStyle(Paint.Style.STROKE);

			riseX = scaleX(rise);
			setX = scaleX(set);

			paint.setStyle(Paint.Style.FILL);
			switch (textColor) {
			case 1:
				paint.setColor(Color.rgb(45, 45, 45));
				break;

			case 2:
				paint.setColor(Color.rgb(250, 250, 250));
				break;
			case 3:
				paint.setColor(Color.rgb(45, 45, 45));
				break;

			case 4:
				paint.setColor(Color.rgb(255, 255, 128));
				break;

			case 5:
				paint.setColor(Color.rgb(45, 45, 45));
				break;
			}

			canvas.drawRect(riseX, top, setX, bottom, paint);

		} catch (Exception e) {
		}

	}

	/**
	 * Uses the same day-fraction times as plotSunRiseSet; negative y puts the words above the row
	 * and yc puts the clock times below it, and a line joins rise to set.
	 */
	public static boolean plotSunTimes(Canvas c) {
		Paint pte = new Paint();
		int yc, y, stemheight;
		float ht, radiusDot;

		stemheight = (int) (graphSize * .06);
		int sunSize = (int) (graphSize * 0.02);

		radiusDot = graphSize / 100;
		ht = graphSize / 200;

		pte.setColor(Utils.foregroundColor());

		pte.setStyle(Paint.Style.FILL);
		pte.setTextAlign(Paint.Align.CENTER);

		double rise, noon, set;
		double offset = 0;

		if (DST)
			offset = 1 / 24.0;

		rise = sunRise + offset;
		noon = solarNoon + offset;
		set = sunSet + offset;

		rise = rise * 24;
		noon = noon * 24;
		set = set * 24;

		y = graphSize / 23;
		pte.setTextSize(y);

		yc = y + y / 4;
		y = -y / 2;

		try {

			String riseString = Utils.decodeTime(rise);
			float xTime1 = scaleX(rise);
			int stemTime = stemheight + yc;

			c.drawText(riseString, xTime1, stemTime, pte);
			c.drawText("Rise", xTime1, stemheight + y, pte);

			c.drawCircle(xTime1, stemheight, radiusDot, pte);

			c.drawBitmap(sunScaledIconBitmap, 0, sunSize, null);

			String noonString = Utils.decodeTime(noon);
			float xTime2 = scaleX(noon);
			c.drawText(noonString, xTime2, stemTime, pte);
			c.drawText("Transit", xTime2, stemheight + y, pte);

			c.drawCircle(xTime2, stemheight, radiusDot, pte);

			String setString = Utils.decodeTime(set);
			float xTime3 = scaleX(set);

			c.drawCircle(xTime3, stemheight, radiusDot, pte);

			c.drawText(setString, xTime3, stemheight + yc, pte);
			c.drawText("Set", xTime3, stemheight + y, pte);

			pte.setStrokeWidth(ht);
			c.drawLine(xTime1, stemheight, xTime3, stemheight, pte);
		}

		catch (Exception e) {
			return false;
		}
		return true;

	}

	/**
	 * Nine dots spaced graphSize/40 apart, from four spacings above the point to four below, form
	 * a vertical marker centred on it.
	 */
	public static boolean plotNowPoint(Canvas c, double x, double y) {
		Paint pte = new Paint();

		float ht = graphSize / 200;
		float y1 = graphSize / 40;
		float yStart = 4 * y1;
		try {

			pte.setStyle(Paint.Style.STROKE);
			float xx = scaleX(x);
			float yy = scaleY(y);

			pte.setStyle(Paint.Style.FILL);
			pte.setColor(Utils.foregroundColor());
			for (int i = 0; i < 9; i++)
				c.drawCircle(xx, yy - yStart + i * y1, ht, pte);
		}

		catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Draws the marked height as a line with its value, then finds where the curve crosses it and
	 * links each crossing to a time label in one of four slots along the top.
	 */
	public static void plotMarkedHeight(Canvas canvas) {
		Paint pt = new Paint();
		int markColor;

		switch (textColor) {
		case 1:
			pt.setColor(Color.rgb(0, 255, 0));
			break;
		case 2:

			pt.setColor(Color.rgb(200, 0, 0));

			break;
		case 3:
			pt.setColor(Color.rgb(255, 255, 0));

			break;
		case 4:
			pt.setColor(Color.rgb(0, 0, 0));

			break;
		case 5:
			pt.setColor(Color.rgb(255, 255, 255));

			break;
		}

		// Kept because the paint colour switches between marker and text colours below.
		markColor = pt.getColor();

		pt.setStrokeWidth(graphSize / 175);
		pt.setTextSize(graphSize / 25);

		double yy = scaleY(markedHeight);

		canvas.drawLine(left, (float) yy, right, (float) yy, pt);
		pt.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(
				" " + String.valueOf(markedHeight),
				right,
				(float) yy, pt);
		pt.setPathEffect(new DashPathEffect(new float[] { 3, 9 }, 0));

		float y, sampleX, crossingTime, timeAdj = 0;

		pt.setTextAlign(Paint.Align.CENTER);

		sampleX = left;
		float plotWidth = (right - left);
		float halfHourWidth = plotWidth / 48;

		float crossingTimes[] = new float[4];
		String crossingLabels[] = new String[4];

		float crossingX[] = new float[4];

		int numCrossings = 0;
		boolean above = (plotHeights[0] > markedHeight);
		// find where the curve crosses the marked height
		for (int t0 = 1; t0 < PLOT_PTS; t0++) {
			timeAdj += .5f;
			sampleX = sampleX + halfHourWidth;
			if ((plotHeights[t0] > markedHeight) != above) {
				y = (float) ((markedHeight - plotHeights[t0 - 1])
						/ (plotHeights[t0] - plotHeights[t0 - 1])) * 30.0f;

				crossingX[numCrossings] = sampleX - halfHourWidth + y / 30.0f * halfHourWidth;
				crossingTime = timeAdj - 0.5f + y / 60.0f;

				crossingLabels[numCrossings] = Utils.decodeTimeAMPM(crossingTime);
				crossingTimes[numCrossings] = crossingTime;
				numCrossings++;

				above = !above;

			}
		}

		// label positions at the middle of each quarter of the graph
		float slot1X = 0.125f * plotWidth + left;
		float slot2X = 0.375f * plotWidth + left;
		float slot3X = 0.625f * plotWidth + left;
		float slot4X = 0.875f * plotWidth + left;

		// Leader lines bend halfway between the marked line and the label row.
		float bendY = ((float) (yy + 5.0) + (top + graphSize / 18)) / 2.0f;

		// Three or four crossings take the slots left to right in time order.
		if (numCrossings == 3 | numCrossings == 4) {

			float labelX = slot1X;
			for (int i = 0; i < numCrossings; i += 1) {
				pt.setColor(markColor);
				canvas.drawLine(crossingX[i], bendY, crossingX[i],
						(float) yy + 5, pt);
				canvas.drawLine(crossingX[i], bendY, labelX, top
						+ (graphSize / 18), pt);
				pt.setColor(Utils.foregroundColor());
				canvas.drawText(crossingLabels[i],
						labelX, top + (graphSize / 23), pt);

				labelX += plotWidth / 4;
			}
		}

		// A single crossing goes to the slot for its quarter of the day: 6-hour bands.
		if (numCrossings == 1) {

			float firstLabelX;
			float myValue = crossingTimes[0];

			if (myValue < 6) {
				firstLabelX = slot1X;
			} else if (myValue < 12) {
				firstLabelX = slot2X;
			} else if (myValue < 18) {
				firstLabelX = slot3X;
			} else {
				firstLabelX = slot4X;
			}

			pt.setColor(markColor);
			canvas.drawLine(crossingX[0], bendY, crossingX[0],
					(float) yy + 5, pt);
			canvas.drawLine(crossingX[0], bendY, firstLabelX,
					top + (graphSize / 18), pt);

			pt.setColor(Utils.foregroundColor());
			canvas.drawText(crossingLabels[0], firstLabelX, top + (graphSize / 23), pt);

		}

		// With two crossings the first takes its quarter's slot, but never the last, and the
		// second moves one slot right when both land in the same slot.
		if (numCrossings == 2) {

			int firstSlot;
			float firstLabelX;

			float myValue = crossingTimes[0];

			if (myValue < 6) {
				firstLabelX = slot1X;
				firstSlot = 1;
			} else if (myValue < 12) {
				firstLabelX = slot2X;
				firstSlot = 2;
			} else if (myValue < 18) {
				firstLabelX = slot3X;
				firstSlot = 3;
			} else {
				firstLabelX = slot4X;
				firstSlot = 4;
			}

			// keep the last slot free for the second label
			if (firstSlot == 4) {
				firstLabelX = slot3X;
				firstSlot = 3;
			}
			pt.setColor(markColor);
			canvas.drawLine(crossingX[0], bendY, crossingX[0],
					(float) yy + 5, pt);

			canvas.drawLine(crossingX[0], bendY, firstLabelX,
					top + (graphSize / 18), pt);
			pt.setColor(Utils.foregroundColor());
			canvas.drawText(crossingLabels[0], firstLabelX, top + (graphSize / 23), pt);

			myValue = crossingTimes[1];

			int secondSlot;
			float secondLabelX;

			if (myValue < 6) {
				secondLabelX = slot1X;
				secondSlot = 1;
			} else if (myValue < 12) {
				secondLabelX = slot2X;
				secondSlot = 2;
			} else if (myValue < 18) {
				secondLabelX = slot3X;
				secondSlot = 3;
			} else {
				secondLabelX = slot4X;
				secondSlot = 4;
			}

			pt.setColor(markColor);
			// both labels in the same slot: move the second one right
			if (secondSlot == firstSlot) {
				secondSlot += 1;
				if (secondSlot == 2) {
					secondLabelX = slot2X;
				} else if (secondSlot == 3) {
					secondLabelX = slot3X;
				} else
					secondLabelX = slot4X;
			}

			canvas.drawLine(crossingX[1], bendY, crossingX[1],
					(float) yy + 5, pt);
			canvas.drawLine(crossingX[1], bendY, secondLabelX, top
					+ (graphSize / 18), pt);
			pt.setColor(Utils.foregroundColor());

			canvas.drawText(crossingLabels[1], secondLabelX, top + (graphSize / 23), pt);

		}

	}

	/**
	 * Moon times are used as hours directly, unlike the day fractions of the sun. A time outside 0
	 * to 24 means no such event that day and is not drawn.
	 */
	public static boolean plotMoonInfo(Canvas c) {
		Paint pte = new Paint();
		int yc, y, stemheight, iconY;
		float ht, radiusDot;

		stemheight = (int) (graphSize * 0.88);
		iconY = (int) (graphSize * 0.84);

		pte.setColor(Utils.foregroundColor());

		pte.setStyle(Paint.Style.FILL);
		pte.setTextAlign(Paint.Align.CENTER);

		double rise, transit, set;

		rise = MoonTimes.moonRiseTime;
		transit = MoonTimes.moonTransitTime;
		set = MoonTimes.moonSetTime;

		y = graphSize / 23;
		pte.setTextSize(y);

		radiusDot = graphSize / 100;
		ht = graphSize / 200;

		yc = y + y / 4;
		y = -y / 2;

		boolean riseShown = false;
		boolean setShown = false;

		float riseX = 0;
		float setX = 0;

		c.drawBitmap(moonScaledIconBitmap, 0, iconY, null);

		try {
			if (rise >= 0 && rise <= 24) {
				String riseString = Utils.decodeTime(rise);

				riseX = scaleX(rise);

				c.drawText(riseString, riseX, stemheight + yc, pte);

				c.drawText("Rise", riseX, stemheight + y, pte);

				c.drawCircle(riseX, stemheight, radiusDot, pte);
				riseShown = true;
			}

			if (transit >= 0 && transit <= 24) {
				String transitString = Utils.decodeTime(transit);
				float transitX = scaleX(transit);

				c.drawText(transitString, transitX, stemheight + yc, pte);
				c.drawText("Transit", transitX, stemheight + y, pte);

				c.drawCircle(transitX, stemheight, radiusDot, pte);
			}

			if (set >= 0 && set <= 24) {
				String setString = Utils.decodeTime(set);

				setX = scaleX(set);
				c.drawText(setString, setX, stemheight + yc, pte);
				c.drawText("Set", setX, stemheight + y, pte);

				c.drawCircle(setX, stemheight, radiusDot, pte);
				setShown = true;
			}

			float leftEdge = left;
			float rightEdge = right;
			pte.setStrokeWidth(ht);

			// line marks the time the moon is up
			if (riseShown && !setShown)
				c.drawLine(riseX, stemheight, rightEdge, stemheight, pte);
			if (setShown && !riseShown)
				c.drawLine(leftEdge, stemheight, setX, stemheight, pte);

			// A set before the rise means the moon is up at both ends of the day, so two segments
			// run to the edges.
			if (riseShown && setShown) {
				if (riseX < setX)
					c.drawLine(riseX, stemheight, setX, stemheight, pte);

				else {
					c.drawLine(leftEdge, stemheight, setX, stemheight, pte);
					c.drawLine(riseX, stemheight, rightEdge, stemheight, pte);
				}
			}

			pte.setTextAlign(Paint.Align.LEFT);
			// Brightness is a fraction shown as a percent: 0.42 prints as "42% Lit".
			c.drawText(MoonTimes.phaseDecode, left, graphSize * 0.98f, pte);

			pte.setTextAlign(Paint.Align.RIGHT);
			c.drawText(
					String.format("%1.0f", MoonTimes.moonBrightness * 100)
							+ "% Lit", right, graphSize * 0.98f, pte);
		}

		catch (Exception e) {
			return false;
		}
		return true;

	}

	/**
	 * Dots one event; the colour is red except in scheme 5, where it is white.
	 */
	public static boolean plotTidePoint(Canvas c, double x, double y) {
		Paint pt = new Paint();

		float ht = graphSize / 150;

		switch (textColor) {
		case 1:
			pt.setColor(Color.rgb(255, 0, 0));
			break;
		case 2:

			pt.setColor(Color.rgb(255, 0, 0));

			break;
		case 3:
			pt.setColor(Color.rgb(255, 0, 0));

			break;
		case 4:
			pt.setColor(Color.rgb(255, 0, 0));

			break;
		case 5:
			pt.setColor(Color.rgb(255, 255, 255));

			break;
		}

		try {

			pt.setStyle(Paint.Style.STROKE);

			float xx = scaleX(x);
			float yy = scaleY(y);

			pt.setStyle(Paint.Style.FILL);

			c.drawCircle(xx, yy, ht, pt);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tides_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Copies the current curve, name and Y range so later stations are drawn with this curve
		// over them.
		case R.id.overlayOn:
			overlayMode = true;
			for (int yyy = 0; yyy < PLOT_PTS; yyy++) {
				overlay[yyy] = plotHeights[yyy];
			}
			overlayName = stationName;

			saveMinY = minY;
			saveMaxY = maxY;

			return true;
		case R.id.overlayOff:
			overlayMode = false;

			return true;
		// Refresh returns to today and redraws.
		case R.id.refresh:
			userDateSet = false;
			onResume();
			return true;
		case R.id.newStation:
			Intent changeStation = new Intent(this, ChooseRegion.class);
			startActivityForResult(changeStation, REGION_REQUEST);
			return true;
		case R.id.datePicker:
			Intent pickDate = new Intent(this, ChooseDate.class);
			// The date picker takes a 0-based month, so the stored 1-based month is reduced by
			// one.
			if (userDateSet) {
				pickDate.putExtra("Year", userDateYear);
				pickDate.putExtra("Month", userDateMonth - 1);
				pickDate.putExtra("Day", userDateDay);
			} else {
				pickDate.putExtra("Year", thisYear);
				pickDate.putExtra("Month", thisMonth);
				pickDate.putExtra("Day", thisDate);
			}
			startActivityForResult(pickDate, DATE_REQUEST);
			return true;
		case R.id.addFavorite:
			Intent addFav = new Intent(this, ChooseShortcut.class);
			addFav.putExtra("RegionCodes", shortCutRegion);
			addFav.putExtra("StationCodes", shortCutStation);
			addFav.putExtra("Purpose", 1);
			startActivityForResult(addFav, SHORTCUT_REQUEST);
			return true;
		case R.id.gesture1:
			// The gesture items step one day forward or back from the shown date.
			userDateSet = pickRelative(1);
			onResume();
			return true;
		case R.id.gesture2:
			userDateSet = pickRelative(-1);
			onResume();
			return true;
		case R.id.gesture3:
			selectShortCut();

			onResume();

			return true;

		case R.id.scheme1:
			saveTextColor(1);
			onResume();
			return true;
		case R.id.scheme2:
			saveTextColor(2);
			onResume();
			return true;
		case R.id.scheme3:
			saveTextColor(3);
			onResume();
			return true;
		case R.id.scheme4:
			saveTextColor(4);
			onResume();
			return true;
		case R.id.scheme5:
			saveTextColor(5);
			onResume();
			return true;

		// Each zoom item asks showMap for a map about that many miles across.
		case R.id.zoom1:
			showMap(1);

			return true;

		case R.id.zoom5:
			showMap(500);

			return true;

		case R.id.zoom4:
			showMap(100);

			return true;

		case R.id.zoom3:
			showMap(50);

			return true;
		case R.id.zoom2:
			showMap(10);

			return true;

		// Sun and moon modes redraw at once and are saved by onStop.
		case R.id.sunlightShade:
			newSunMoonMode = true;
			sunMoonMode = 1;

			onResume();
			return true;
		case R.id.noSunMoon:
			newSunMoonMode = true;
			sunMoonMode = 0;

			onResume();
			return true;
		case R.id.MarkHeight:
			Intent intent = new Intent(this, ChooseHeight.class);
			startActivityForResult(intent, CHOOSEHEIGHT_REQUEST);

			return true;

		case R.id.fullSunMoon:
			newSunMoonMode = true;
			sunMoonMode = 2;
			onResume();
			return true;

		case R.id.contactInfo:
			onResume();
			contactInfo();
			return true;

		case R.id.showChart:
			intent = new Intent(this, ShowChart.class);
			startActivityForResult(intent, SHOW_CHART_REQUEST);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * shortcut is 1-based; the station is copied into that favourite slot and saved by onStop.
	 */
	public void addFavorite(int shortcut) {

		shortCutStation[shortcut - 1] = stationCode;
		shortCutRegion[shortcut - 1] = regionCode;

		newShortCuts = true;

		Toast.makeText(this,
				"Station:" + stationName + "\n" + "Saved as Favorite Number: "
						+ shortcut, Toast.LENGTH_LONG).show();
	}

	public void contactInfo() {
		Toast.makeText(this, "CONTACT: support@app-contact.example", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			int mainState = 0;
			// Choosing a station is two steps: the region result opens the station chooser, and
			// its result is paired with the region kept in tempRegionCode.
			if (requestCode == REGION_REQUEST) {
				tempRegionCode = data.getIntExtra("regionCode", 0);
				Intent changeStation = new Intent(this, ChooseStation.class);
				changeStation.putExtra("regionCode", tempRegionCode);
				changeStation.putExtra("regionName",
						regions[tempRegionCode - 1]);
				startActivityForResult(changeStation, STATION_REQUEST);
			}
			if (requestCode == STATION_REQUEST) {
				stationCode = data.getIntExtra("stationCode", 0);
				regionCode = tempRegionCode;
				mainState = 1;
			}
			// Purpose 0 opens a favourite; an empty one (code 0) falls back to the station loaded
			// last. Purpose 1 saves the current station into the chosen slot.
			if (requestCode == SHORTCUT_REQUEST) {
				int thisPurpose = data.getIntExtra("Purpose", 0);
				if (thisPurpose == 0) {
					int accessShortcut = data.getIntExtra("shortCutCode", 0);
					regionCode = shortCutRegion[accessShortcut - 1];
					stationCode = shortCutStation[accessShortcut - 1];
					if (regionCode == 0 || stationCode == 0) {
						Toast.makeText(
								this,
								"Empty shortcut, refreshing present station.",
								Toast.LENGTH_LONG).show();
						regionCode = savedRegionCode;
						stationCode = savedStationCode;
					}

					mainState = 1;
				}
				if (thisPurpose == 1) {
					int sc = data.getIntExtra("shortCutCode", 0);

					shortCutRegion[sc - 1] = regionCode;
					shortCutStation[sc - 1] = stationCode;
					newShortCuts = true;
					Toast.makeText(
							this,
							"Station:" + stationName + "\n"
									+ "Saved as Favorite Number: " + sc,
							Toast.LENGTH_LONG).show();
				}
			}// if
			if (requestCode == DATE_REQUEST) {
				int pickYear = data.getIntExtra("Year", 0);
				int pickMonth = data.getIntExtra("Month", 0);
				int pickDay = data.getIntExtra("Day", 0);
				int result = data.getIntExtra("Result", 0);

				// Result 3 sets a picked date, storing the month 1-based; result 2 goes back to
				// today.
				if (result == 3) {
					userDateYear = pickYear;
					userDateMonth = pickMonth + 1;
					userDateDay = pickDay;
					userDateSet = true;

				}
				if (result == 2) {
					userDateSet = false;
				}
				onResume();
			}// date request
			// A new station is loaded here and flagged for onStop; onResume then draws it.
			if (mainState == 1) {
				newRegionStation = true;
				loadRegionStation(regionCode, stationCode);
			}

			// ResultCode 1 turns marking on with the chosen height and grid choice; any other
			// value turns it off.
			if (requestCode == CHOOSEHEIGHT_REQUEST) {
				int height = data.getIntExtra("ResultCode", 0);
				if (height == 1) {
					markedHeight = data.getDoubleExtra("ChosenHeight", 1);
					markHeight = true;
					markingShowGrid = data
							.getBooleanExtra("ShowGrid", false);
				} else {
					markHeight = false;
				}
				saveHeightMarking();
			}
		}
	}

	public void loadNamesTable() {
		BufferedReader rdr;
		InputStream is;
		String namesLine;
		String namesSplit[];

		boolean atEnd;

		// Starts at −1 so the first Region line selects index 0.
		int region = -1;
		int numStation = 0;

		int rid = this.getResources().getIdentifier("names_table", "raw",
				PACKAGE);
		is = getResources().openRawResource(rid);
		rdr = new BufferedReader(new InputStreamReader(is));

		try {
			appName = rdr.readLine();
			namesLine = rdr.readLine();
			namesSplit = namesLine.split(" +");

			requiredTZ = Integer.parseInt(namesSplit[1]);

			atEnd = false;

			while (!atEnd) {
				namesLine = rdr.readLine();
				namesSplit = namesLine.split(" +");
				if (namesSplit[0].equals("Region")) {
					region++;
					// substring(7) drops the word "Region" and the space after it.
					regions[region] = namesLine.substring(7);
					numRegions++;
					stationsPerRegion[region] = 0;
					numStation = 0;
				} else if (namesSplit[0].equals("End")) {
					atEnd = true;
				} else if (namesSplit[0].equals("#")) {
					// comment line
				} else {
					// station name in the first 50 columns, parameters after
					String station = namesLine.substring(0, 50).trim();
					String command = namesLine.substring(50);
					stations[region][numStation] = station;

					commands[region][numStation] = command;
					stationsPerRegion[region]++;
					numStation++;
				}

			}// while
			rdr.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Parses a station's command tokens: 0 display code, 1 number label, 2 file name, 3 station
	 * kind, and for kinds 1 to 3 latitude and longitude and correction values. Kind 0 is a direct
	 * tide, 1 a corrected tide, 2 a direct current and 3 a corrected current; only tide kinds read
	 * harmonic constants through getStation. Codes are 1-based.
	 */
	public int loadRegionStation(int fromRegion, int fromStation) {
		String nameStation, numberLabel, stationKind, stationPath;

		char tideCode;

		String commandLine = commands[fromRegion - 1][fromStation - 1];

		String commandParams[] = commandLine.split(" +");

		tideCode = commandParams[0].charAt(0);
		numberLabel = commandParams[1];
		nameStation = commandParams[1];
		stationPath = commandParams[2];
		stationKind = commandParams[3];
		if (stationKind.equals("0")) {
			currentStation = false;
			relative = 0;
		}
		if (stationKind.equals("1")) {
			relative = 1;
			currentStation = false;
		}
		if (stationKind.equals("2")) {
			latitude = Double.parseDouble(commandParams[4]);
			longitude = Double.parseDouble(commandParams[5]);
			currentStation = true;

			Currents.loadCurrents(mContext, nameStation);
			relative = 0;
		}
		if (stationKind.equals("3")) {
			latitude = Double.parseDouble(commandParams[4]);

			longitude = Double.parseDouble(commandParams[5]);
			currentStation = true;

			// Kind 3 loads its current data by the name in token 2 and takes flood and ebb
			// directions from tokens 12 and 13.
			nameStation = commandParams[2];

			Currents.loadCurrents(mContext, nameStation);
			Currents.floodDirection = commandParams[12];
			Currents.ebbDirection = commandParams[13];
			relative = 1;
		}
		if (currentStation == false)
			getStation(stationPath);

		displayCode = tideCode;
		stationName = stations[fromRegion - 1][fromStation - 1];
		stationNumber = numberLabel;

		if (stationKind.equals("1")) {

			latitude = Double.parseDouble(commandParams[4]);

			longitude = Double.parseDouble(commandParams[5]);

			// Tokens 6 and 7 are minutes: 90 becomes a delay of 1.5 hours.
			highDelay = Integer.parseInt(commandParams[6]) / 60.0;

			lowDelay = Integer.parseInt(commandParams[7]) / 60.0;

			highCorr = Double.parseDouble(commandParams[8]);
			lowCorr = Double.parseDouble(commandParams[9]);
		}

		if (stationKind.equals("2")) {
			currentStation = true;
			relative = 0;
		}
		if (stationKind.equals("3")) {

			latitude = Double.parseDouble(commandParams[4]);

			longitude = Double.parseDouble(commandParams[5]);

			// time offsets are given in minutes
			mfcTimeAdjMinD = Integer.parseInt(commandParams[7]);
			mfcTimeAdjMinD /= 60.0;

			mecTimeAdjMinD = Integer.parseInt(commandParams[9]);
			mecTimeAdjMinD /= 60.0;

			sbfTimeAdjMinD = Integer.parseInt(commandParams[6]);
			sbfTimeAdjMinD /= 60.0;

			sbeTimeAdjMinD = Integer.parseInt(commandParams[8]);
			sbeTimeAdjMinD /= 60.0;

			mfcAmpAdjD = Double.parseDouble(commandParams[10]);
			mecAmpAdjD = Double.parseDouble(commandParams[11]);

			meanFloodDir = Integer.parseInt(commandParams[12]);
			meanEbbDir = Integer.parseInt(commandParams[13]);

		}

		// Remembered so an empty shortcut can reload this station.
		savedRegionCode = fromRegion;
		savedStationCode = fromStation;

		return 0;
	}

	/**
	 * Sums each compacted constituent's cosine at the given hour and adds DATUM. One term with
	 * ampa 2, spd 0.5 and epoch 0, with DATUM 3, gives 5 at hour 0 and 1 at hour 2π. The remainder
	 * by 2π leaves the cosine unchanged.
	 */
	public double predict(double hours) {
		double sum = 0;

		for (int i = 1; i <= nocon; i++) {
			sum += ampa[i] * Math.cos((spd[i] * hours + epoch[i]) % twopi);
		}
		return sum + DATUM;
	}

	/**
	 * Scans the station file up to the line whose second token is "Datum", picking up latitude and
	 * longitude lines on the way. It then skips 19 lines and reads 37 constituent lines:
	 * amplitude, then phase and speed in degrees, turned into radians. Returns 1 on a read error,
	 * 0 otherwise.
	 */
	public int getStation(String station) {

		BufferedReader rdr;
		InputStream is;
		String ctsLine;
		String ctsSplit[];
		int rid;
		boolean atEnd;

		rid = getResources().getIdentifier(station, "raw", PACKAGE);
		is = getResources().openRawResource(rid);
		rdr = new BufferedReader(new InputStreamReader(is));
		try {
			atEnd = false;
			while (!atEnd) {

				ctsSplit = rdr.readLine().split(" +");

				if (ctsSplit.length > 1) {
					if (ctsSplit[1].equals("Datum")) {
						DATUM = Double.parseDouble(ctsSplit[3]);
						atEnd = true;
					} else if (ctsSplit[1].equals("Latitude")) {
						latitude = Double.parseDouble(ctsSplit[3]);
					} else if (ctsSplit[1].equals("Longitude")) {
						longitude = Double.parseDouble(ctsSplit[3]);
					}
				}
			}// while
			for (int skip = 1; skip <= 19; skip++) {
				rdr.readLine();
			}
			for (int slot = 1; slot <= num_c; slot++) {

				ctsLine = rdr.readLine();

				ctsSplit = ctsLine.split(" +");

				amp[slot] = Double.parseDouble(ctsSplit[2]);

				epoc[slot] = Double.parseDouble(ctsSplit[3]) / radians;

				speedRad[slot] = Double.parseDouble(ctsSplit[4]) / radians;

			}

			rdr.close();
		} catch (IOException e) {
			return 1;
		}
		return 0;
	}

	/**
	 * Loads node factors and equilibrium arguments for one year from yeardata; years outside 1901
	 * to 2100 return false at once. The year's line starts with the four-digit year, and column 5
	 * holds 1 for a leap year.
	 */
	public boolean loadYearlyArrays(int loadYear) {

		int rid;

		InputStream is;
		BufferedReader rdr;
		String rdLine;
		String yearText;
		int column;
		int idx;

		if (loadYear < 1901 || loadYear > 2100)

			return false;

		rid = getResources().getIdentifier("yeardata", "raw", PACKAGE);
		is = getResources().openRawResource(rid);
		rdr = new BufferedReader(new InputStreamReader(is));

		try {

			yearText = "" + loadYear;

			do {
				rdLine = rdr.readLine();
			} while (!rdLine.substring(0, 4).equals(yearText));

			if (rdLine.substring(5, 6).equals("1"))
				isLeapYear = true;
			else
				isLeapYear = false;

			// the year line and the four lines after it hold 8 constituents
			// each (37 in all), node factor then equilibrium argument
			idx = 1;
			for (int line = 0; line < 5; line++) {
				if (line > 0)
					rdLine = rdr.readLine();
				int last = (line == 4) ? num_c : idx + 7;
				column = 8;
				for (; idx <= last; idx++) {
					xode[idx] = Integer.parseInt(
							rdLine.substring(column, column + 4).trim()) / 1000.0;
					vpu[idx] = Integer.parseInt(
							rdLine.substring(column + 4, column + 8).trim()) / 10.0
							/ radians;
					column += 8;
				}
			}

			rdr.close();
		}

		catch (IOException e) {

			return false;
		}
		return true;
	}

	/**
	 * Flags the station for saving; the codes written are regionCode and stationCode.
	 */
	public void saveStation(String regionName) {
		newRegionStation = true;
		regionStation = updatedRegionStation;
	}

	/**
	 * The colour is applied on the next onResume and persisted by onStop.
	 */
	public void saveTextColor(int saveColorValue) {
		newTextColor = true;
		updatedTextColor = saveColorValue;
	}

	public void saveHeightMarking() {
		newHeightMarking = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Writes only the groups whose flags are set, then clears all flags so the same changes
		// are not written twice.
		if (newRegionStation || newTextColor || newSunMoonMode
				|| newHeightMarking || newShortCuts) {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			if (newRegionStation) {

				editor.putInt(REGION, regionCode);
				editor.putInt(STATION, stationCode);
			}

			if (newTextColor) {
				editor.putInt(TEXT_COLOR, updatedTextColor);
			}
			if (newShortCuts) {
				editor.putInt(SHORTCUT_1_REGION, shortCutRegion[0]);
				editor.putInt(SHORTCUT_1_STATION, shortCutStation[0]);
				editor.putInt(SHORTCUT_2_REGION, shortCutRegion[1]);
				editor.putInt(SHORTCUT_2_STATION, shortCutStation[1]);
				editor.putInt(SHORTCUT_3_REGION, shortCutRegion[2]);
				editor.putInt(SHORTCUT_3_STATION, shortCutStation[2]);
				editor.putInt(SHORTCUT_4_REGION, shortCutRegion[3]);
				editor.putInt(SHORTCUT_4_STATION, shortCutStation[3]);
				editor.putInt(SHORTCUT_5_REGION, shortCutRegion[4]);
				editor.putInt(SHORTCUT_5_STATION, shortCutStation[4]);
				editor.putInt(SHORTCUT_6_REGION, shortCutRegion[5]);
				editor.putInt(SHORTCUT_6_STATION, shortCutStation[5]);
				editor.putInt(SHORTCUT_7_REGION, shortCutRegion[6]);
				editor.putInt(SHORTCUT_7_STATION, shortCutStation[6]);
				editor.putInt(SHORTCUT_8_REGION, shortCutRegion[7]);
				editor.putInt(SHORTCUT_8_STATION, shortCutStation[7]);
			}
			if (newSunMoonMode) {
				editor.putInt(SUN_MOON_MODE, sunMoonMode);
			}
			if (newHeightMarking) {
				editor.putBoolean(MARK_HEIGHT_MODE, markHeight);
				editor.putLong(MARKED_HEIGHT,
						Double.doubleToRawLongBits(markedHeight));
				editor.putBoolean(MARKED_GRID, markingShowGrid);
			}
			editor.commit();
			newRegionStation = false;
			newTextColor = false;
			newShortCuts = false;
			newSunMoonMode = false;
			newHeightMarking = false;
		}
	}

	/**
	 * Keeps the picked date and marking across recreation; onRestoreInstanceState runs after
	 * onStart and before onResume, so the restored date is what onResume shows.
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		icicle.putBoolean("USER_DATE", userDateSet);
		icicle.putInt("YEAR", userDateYear);
		icicle.putInt("DATE", userDateDay);
		icicle.putInt("MONTH", userDateMonth);
		icicle.putBoolean("MARK_HEIGHT", markHeight);
		icicle.putDouble("MARKED_HEIGHT", markedHeight);
		icicle.putBoolean("MARKED_GRID", markingShowGrid);
		super.onSaveInstanceState(icicle);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		userDateSet = savedInstanceState.getBoolean("USER_DATE");
		userDateYear = savedInstanceState.getInt("YEAR");
		userDateDay = savedInstanceState.getInt("DATE");
		userDateMonth = savedInstanceState.getInt("MONTH");
		markHeight = savedInstanceState.getBoolean("MARK_HEIGHT");
		markedHeight = savedInstanceState.getDouble("MARKED_HEIGHT");
		markingShowGrid = savedInstanceState.getBoolean("MARKED_GRID");
	}

	/**
	 * Steps a day from today, or from the picked date, and lets Calendar carry over month and
	 * year: January 31 plus one gives February 1. The month is stored 1-based, and the method
	 * always returns true, so a picked date is set.
	 */
	public Boolean pickRelative(int advance) {
		// if user date is set, use it, else use date
		userDate = Calendar.getInstance();
		Boolean judge;
		if (!userDateSet) {
			userDateYear = userDate.get(Calendar.YEAR);

			userDateDay = userDate.get(Calendar.DATE);
			userDate.set(Calendar.DATE, userDateDay + advance);
			userDateYear = userDate.get(Calendar.YEAR);
			userDateDay = userDate.get(Calendar.DATE);
			userDateMonth = userDate.get(Calendar.MONTH);
			userDateMonth += 1;
			judge = true;
		} else {

			userDate.set(Calendar.YEAR, userDateYear);
			userDate.set(Calendar.MONTH, userDateMonth - 1);
			userDate.set(Calendar.DATE, userDateDay + advance);
			userDateYear = userDate.get(Calendar.YEAR);
			userDateMonth = userDate.get(Calendar.MONTH);
			userDateMonth += 1;
			userDateDay = userDate.get(Calendar.DATE);

			judge = true;

		}
		return judge;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return this.myGesture.onTouchEvent(ev);

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * A leftward swipe moves one day ahead, a rightward swipe one day back, and a downward swipe
	 * opens the favourites. Each needs a travel over a third of graphSize, less than that across,
	 * and over 50 pixels per second; with graphSize 540 that is more than 180 pixels. Errors from
	 * the handlers are ignored, and the fling is never reported as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		final int SWIPE_MIN_DISTANCE = graphSize / 3;
		final int SWIPE_MAX_OFF_PATH = graphSize / 3;
		final int SWIPE_THRESHOLD_VELOCITY = 50;

		try {

			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH) {

				userDateSet = pickRelative(1);
				onResume();
			}

			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH) {

				userDateSet = pickRelative(-1);
				onResume();
			}

			else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(e1.getX() - e2.getX()) < SWIPE_MAX_OFF_PATH) {

				selectShortCut();

			}
		} catch (Exception e) {
			// nothing
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Purpose 0 tells the chooser to open a favourite, handled in onActivityResult.
	 */
	public void selectShortCut() {

		Intent accessShortcut = new Intent(this, ChooseShortcut.class);

		accessShortcut.putExtra("RegionCodes", shortCutRegion);
		accessShortcut.putExtra("StationCodes", shortCutStation);
		accessShortcut.putExtra("Purpose", 0);// 0 for access, 1 for save
		startActivityForResult(accessShortcut, SHORTCUT_REQUEST);

	}

	/**
	 * Works out how many miles the screen spans at map zoom levels 5 to 20 and picks the level
	 * closest to milesAcross; a tie keeps the lower level. It then opens a geo URI at the
	 * station's coordinates in the maps app named in the intent, or shows a message if none can
	 * handle it.
	 */
	public void showMap(int milesAcross) {

		double[] milesAtZoom = new double[20 + 1];
		double[] distanceFromWanted = new double[20 + 1];

		double metersPerPixel = 156543.03392;

		// miles shown across the screen at each map zoom level
		for (int zoomLevel = 5; zoomLevel <= 20; zoomLevel++) {
			// The metres per pixel halve with each zoom level and shrink by the cosine of the
			// latitude.
			double p = Math.pow(2, zoomLevel);
			p = metersPerPixel / p;

			p = p * Math.cos(latitude / radians);
			double metersPerInch = dpi * p;

			// The shorter screen side is used: height in landscape, width in portrait.
			float usewidth = landscape ? height : width;
			// The width in inches times the metres per inch gives metres, and 0.000621371192 turns
			// metres into miles; the result is then divided by density.
			double screenMiles = (usewidth / dpi) * (metersPerInch * .000621371192);

			milesAtZoom[zoomLevel] = screenMiles / density;

		}

		for (int i = 5; i <= 20; i++)

		{

			distanceFromWanted[i] = Math.abs(milesAtZoom[i] - milesAcross);

		}

		double closest = 1000;
		double bestZoom = 5.0;
		// Picks the zoom level 5–20 whose span is closest to milesAcross; a tie keeps the lower level.
		for (int i = 5; i <= 20; i++) {
			if (distanceFromWanted[i] < closest) {
				closest = distanceFromWanted[i];
				bestZoom = i;
			}
		}
		zoom = bestZoom;

		String geo = "geo:" + latitude + "," + longitude + "?z=" + zoom + "&q="
				+ latitude + "," + longitude;

		Uri geoUri = Uri.parse(geo);

		Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);

		mapIntent.setPackage("com.google.android.apps.maps");

		if (mapIntent.resolveActivity(getPackageManager()) != null) {

			startActivity(mapIntent);

		} else {

			Toast.makeText(
					this,
					"Sorry, cannot display map,\n"
							+ "Google Maps app is not installed.",
					Toast.LENGTH_LONG).show();

		}
	}

}
