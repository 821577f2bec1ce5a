/*
 * Drives the whole app in Robolectric as a device would. launch() writes the saved region and
 * station and builds the main activity. open() stops it and builds the child from the intent it
 * started for a result. handBack() restarts the main activity and delivers the child's result
 * before resuming it. Results are read back from static fields (the Tide1..Tide8 slots,
 * stationName, the MoonTimes values) and from pixels of the report and graph bitmaps. Those
 * statics outlive a test, so overlayMode is reset after each test and every test sets the date it
 * depends on.
 */
package pribenia.TideNowLocal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pribenia.TideNowWA.R;

/**
 * One test a job, through the activity as Android joins it: menu items go through
 * onOptionsItemSelected, started activities are run and their real buttons clicked, and their
 * results are handed back. Expected tides are @neaps/tide-predictor's for the same constants.
 */
@RunWith(RobolectricTestRunner.class)
public class TideNowLocalActivityTest {

	/**
	 * Times are hours of the day, so one minute is 1/60; the tide tolerance of 6 * MINUTES is 0.1
	 * h.
	 */
	static final double MINUTES = 1 / 60.0;

	/**
	 * The controller drives every later lifecycle step (stop, restart, recreate) of the same main
	 * activity.
	 */
	ActivityController<TideNowLocalActivity> controller;
	/**
	 * The intent most recently started for a result; handBack needs it so receiveResult matches
	 * the request.
	 */
	Intent pending;

	@After
	public void overlayOff() {
		// overlayMode is static and would otherwise leave an overlay curve on the next test's
		// graph.
		TideNowLocalActivity.overlayMode = false;
	}

	/** Starts the app with region and station saved, as the user's last choice; 0 keeps defaults. */
	TideNowLocalActivity launch(int region, int station) {
		// commit() writes synchronously, so the values are stored before setup() makes the
		// activity read them.
		if (region > 0)
			RuntimeEnvironment.getApplication().getSharedPreferences(TideNowLocalActivity.PREFS_NAME, 0)
					.edit().putInt("regionC", region).putInt("stationC", station).commit();
		controller = Robolectric.buildActivity(TideNowLocalActivity.class).setup();
		return controller.get();
	}

	TideNowLocalActivity restart() {
		// Tears the activity down fully, then launches without writing preferences, so only what
		// the app saved itself is loaded.
		controller.pause().stop().destroy();
		return launch(0, 0);
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Class<T> type) {
		// the main screen stops under the started one, as on a device
		controller.pause().stop();
		// Takes the pending start request; the class check fails at once if a menu item opened the
		// wrong screen.
		pending = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), pending.getComponent().getClassName());
		// The child is built from that same intent, so it sees the extras the main activity put
		// in.
		return (T) Robolectric.buildActivity(type, pending).setup().get();
	}

	void handBack(Activity child) {
		// The child must have called finish(), as a real button handler would.
		assertTrue(child.isFinishing());
		// Order as on a device: onRestart and onStart, then the result, then onResume, so code in
		// onActivityResult runs before the screen is resumed.
		controller.restart();
		shadowOf(controller.get()).receiveResult(pending, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controller.resume();
	}

	/** Picks a date in ChooseDate (month 1-12) and presses the given button. */
	void chooseDate(TideNowLocalActivity a, int year, int month, int day, int button) {
		shadowOf(a).clickMenuItem(R.id.datePicker);
		ChooseDate picker = open(ChooseDate.class);
		// DatePicker months run 0-11, hence month - 1.
		picker.datePick.updateDate(year, month - 1, day);
		picker.findViewById(button).performClick();
		handBack(picker);
	}

	/**
	 * The region and station buttons are found by their plain numbers, so these arguments are
	 * button ids, not resource ids.
	 */
	void chooseStation(TideNowLocalActivity a, int region, int station) {
		shadowOf(a).clickMenuItem(R.id.newStation);
		ChooseRegion regions = open(ChooseRegion.class);
		regions.findViewById(region).performClick();
		handBack(regions);
		ChooseStation stations = open(ChooseStation.class);
		stations.findViewById(station).performClick();
		handBack(stations);
	}

	void markHeight(TideNowLocalActivity a, String entry, int button) {
		shadowOf(a).clickMenuItem(R.id.MarkHeight);
		ChooseHeight chooser = open(ChooseHeight.class);
		chooser.heightEntry.setText(entry);
		// Ticking the grid box is what sets markingShowGrid, which
		// markedHeightIsDrawnClearedAndKept checks.
		chooser.GridCheckBox.setChecked(true);
		chooser.findViewById(button).performClick();
		handBack(chooser);
	}

	/** The day's highs and lows (and floods and ebbs) as the report lists them: type, hours, height. */
	static double[][] tides() {
		// Each of the eight fixed slots holds type, time and height; the type char is widened to a
		// number.
		double[][] all = { { TideNowLocalActivity.Tide1Type, TideNowLocalActivity.Tide1Time, TideNowLocalActivity.Tide1Height },
				{ TideNowLocalActivity.Tide2Type, TideNowLocalActivity.Tide2Time, TideNowLocalActivity.Tide2Height },
				{ TideNowLocalActivity.Tide3Type, TideNowLocalActivity.Tide3Time, TideNowLocalActivity.Tide3Height },
				{ TideNowLocalActivity.Tide4Type, TideNowLocalActivity.Tide4Time, TideNowLocalActivity.Tide4Height },
				{ TideNowLocalActivity.Tide5Type, TideNowLocalActivity.Tide5Time, TideNowLocalActivity.Tide5Height },
				{ TideNowLocalActivity.Tide6Type, TideNowLocalActivity.Tide6Time, TideNowLocalActivity.Tide6Height },
				{ TideNowLocalActivity.Tide7Type, TideNowLocalActivity.Tide7Time, TideNowLocalActivity.Tide7Height },
				{ TideNowLocalActivity.Tide8Type, TideNowLocalActivity.Tide8Time, TideNowLocalActivity.Tide8Height } };
		// Slots with type 0 are unused on this day and are dropped.
		return java.util.Arrays.stream(all).filter(t -> t[0] != 0).toArray(double[][]::new);
	}

	/** expected: type (1 high or flood, -1 low or ebb), hour, minute, height; within 6 minutes and 0.1. */
	static void assertTides(double[]... expected) {
		double[][] got = tides();
		assertEquals(expected.length, got.length);
		for (int i = 0; i < got.length; i++) {
			assertEquals(expected[i][0], got[i][0], 0);
			// Expected hour and minute are combined into hours, 3 h 5 min being 3.0833, and
			// matched within six minutes.
			assertEquals(expected[i][1] + expected[i][2] * MINUTES, got[i][1], 6 * MINUTES);
			assertEquals(expected[i][3], got[i][2], 0.1);
		}
	}

	static Bitmap bitmap(Activity a, int id) {
		// Works only when the view's drawable is a BitmapDrawable, as the report, graph and chart
		// views are here.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * Pixels drawn in the colour, at any opacity on a clear bitmap, or at least half opaque over
	 * the plot's background (lines are drawn with soft edges).
	 */
	static int count(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int pixel = b.getPixel(x, y);
				// The first test matches pixels on a transparent bitmap by RGB alone; the second
				// matches fully opaque pixels where the colour was blended over the background.
				if (((pixel ^ color) & 0xFFFFFF) == 0 && Color.alpha(pixel) > 0
						|| Color.alpha(pixel) == 255 && overBackground(pixel, color))
					n++;
			}
		return n;
	}

	/** The pixel is the colour laid over the plot's background at an opacity from a half to whole. */
	static boolean overBackground(int pixel, int color) {
		int[] p = rgb(pixel), c = rgb(color), bg = rgb(Utils.backgroundColor());
		// Opacity is measured on the channel where colour and background differ most, so the ratio
		// is not taken over a small difference. For red (255,0,0) on a white background, green
		// differs by 255 and wins over blue, which ties.
		int most = 0;
		for (int k = 1; k < 3; k++)
			if (Math.abs(c[k] - bg[k]) > Math.abs(c[most] - bg[most]))
				most = k;
		// In that case a pixel (255,128,128) gives (128 - 255) / (0 - 255) = 0.498, which is then
		// refused as under half.
		double opacity = (double) (p[most] - bg[most]) / (c[most] - bg[most]);
		// Every channel must agree with the same blend within 3 levels, which rules out other
		// colours that share one channel.
		for (int k = 0; k < 3; k++)
			if (Math.abs(p[k] - bg[k] - opacity * (c[k] - bg[k])) > 3)
				return false;
		return opacity >= 0.5 && opacity <= 1;
	}

	static int[] rgb(int color) {
		return new int[] { Color.red(color), Color.green(color), Color.blue(color) };
	}

	/** The pixels of count whole rows from row from, top to bottom. */
	static int[] rows(Bitmap b, int from, int count) {
		int[] pixels = new int[b.getWidth() * count];
		// The stride equals the width, so rows are packed one after another.
		b.getPixels(pixels, 0, b.getWidth(), 0, from, b.getWidth(), count);
		return pixels;
	}

	static void drag(Activity a, float... xy) {
		// The points are x,y pairs sent 20 ms apart straight to the activity's onTouchEvent: first
		// DOWN, last UP and MOVE between, so at least two pairs make a full gesture.
		long t = SystemClock.uptimeMillis();
		int last = xy.length / 2 - 1;
		for (int i = 0; i <= last; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			a.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xy[2 * i], xy[2 * i + 1], 0));
		}
	}

	@Test
	public void startShowsTheSavedStationReportAndGraph() {
		// With no saved preferences the app opens Seattle.
		TideNowLocalActivity a = launch(0, 0);
		assertEquals("Seattle", TideNowLocalActivity.stationName);
		Bitmap report = bitmap(a, R.id.report), graph = bitmap(a, R.id.graph);
		// The report's width and the graph's height both equal graphSize, the size the activity
		// computed.
		assertEquals(TideNowLocalActivity.graphSize, report.getWidth());
		assertEquals(TideNowLocalActivity.graphSize, graph.getHeight());
		// More than 1000 black pixels means report text was drawn.
		assertTrue("report text", count(report, Color.BLACK) > 1000);
		assertTrue("tide points", count(graph, Color.rgb(255, 0, 0)) > 4);
		assertTrue("highs and lows", tides().length >= 3);
		// The phase name is filled while the page is built, so an empty one means the moon step
		// did not run.
		assertFalse(MoonTimes.phaseDecode.isEmpty());
	}

	@Test
	public void harmonicTideStationMatchesThePredictor() {
		// Arguments are region 1, station 1; the date must be fixed because the expected times
		// hold for that day only.
		TideNowLocalActivity a = launch(1, 1);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		// daylight time: the predictor's times at UTC-7
		assertTides(new double[] { 1, 3, 5, 11.60 }, new double[] { -1, 10, 32, -3.77 },
				new double[] { 1, 18, 31, 11.91 }, new double[] { -1, 23, 23, 8.21 });
	}

	@Test
	public void relativeTideStationAppliesRatiosAndDelays() {
		TideNowLocalActivity a = launch(1, 9);
		assertEquals("Edmonds", TideNowLocalActivity.stationName);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		assertTides(new double[] { 1, 3, 5, 11.14 }, new double[] { -1, 10, 28, -3.73 },
				new double[] { 1, 18, 31, 11.44 }, new double[] { -1, 23, 19, 8.13 });
	}

	@Test
	public void relativeCorrectionOverTwoIsAnOffset() {
		TideNowLocalActivity a = launch(3, 6);
		assertEquals("Admiralty Head", TideNowLocalActivity.stationName);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		// Port Townsend's extremes with +0 and -0.03 m (100.000 and 99.902 in names_table)
		assertTides(new double[] { 1, 1, 38, 8.95 }, new double[] { -1, 9, 57, -3.66 },
				new double[] { 1, 18, 6, 9.09 }, new double[] { -1, 22, 17, 7.38 });
	}

	@Test
	public void harmonicCurrentStationShowsFloodsEbbsAndDirections() {
		TideNowLocalActivity a = launch(9, 1);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		// the predictor's extremes plus the station's mean flow, 0.113 knots
		assertTides(new double[] { 1, 1, 8, 0.45 }, new double[] { -1, 5, 6, -0.65 },
				new double[] { 1, 13, 42, 1.45 }, new double[] { -1, 22, 23, -0.47 });
		assertEquals("211", Currents.floodDirection);
		assertEquals("031", Currents.ebbDirection);
	}

	@Test
	public void relativeCurrentStationScalesItsReference() {
		TideNowLocalActivity a = launch(9, 7);
		// today's "Current now" line gives the station's own speed, the one its direction word is from
		double now = TideNowLocalActivity.nowY;
		Bitmap report = bitmap(a, R.id.report), line = Bitmap.createBitmap(report.getWidth(), report.getHeight(), Bitmap.Config.ARGB_8888);
		Paint pt = new Paint();
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setAntiAlias(true);
		pt.setTextSize(TideNowLocalActivity.learnedTextSize);
		pt.setColor(Utils.foregroundColor());
		// The report has fourteen line steps; this line's baseline is at 4.8 steps.
		float step = TideNowLocalActivity.reportSize / 14;
		new Canvas(line).drawText("Current now: " + (now > .25 ? "flooding " : now < -.25 ? "ebbing " : "")
				+ Utils.f(Math.abs(now)) + "Knots", TideNowLocalActivity.reportSize / 2, step * 4.80f, pt);
		// A band one step tall starting at 3.9 steps holds the glyphs, and it must match the
		// hand-drawn line pixel for pixel, so font size, alignment, colour and text must all
		// agree.
		assertArrayEquals(rows(line, (int) (step * 3.9f), (int) step), rows(report, (int) (step * 3.9f), (int) step));
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		// Point Wilson reference with its mean flow: flood 01:15 1.76, ebb 07:31 -6.06, flood 14:35
		// 5.22, ebb 21:15 -2.17 knots; here flood -9 minutes x 0.87, ebb -49 minutes x 0.74
		assertTides(new double[] { 1, 1, 6, 1.76 * 0.87 }, new double[] { -1, 6, 42, -6.06 * 0.74 },
				new double[] { 1, 14, 26, 5.22 * 0.87 }, new double[] { -1, 20, 26, -2.17 * 0.74 });
		assertEquals("165", Currents.floodDirection);
		// the reference's flood that stays below zero on this day is not an event
		chooseDate(a, 2025, 4, 19, R.id.okButton);
		// The types on that day are ebb, flood, ebb, flood.
		assertArrayEquals(new double[] { -1, 1, -1, 1 }, java.util.Arrays.stream(tides()).mapToDouble(t -> t[0]).toArray(), 0);
	}

	@Test
	public void newStationIsShownAndLoadedAtTheNextStart() {
		TideNowLocalActivity a = launch(0, 0);
		chooseStation(a, 3, 5);
		assertEquals("Port Townsend", TideNowLocalActivity.stationName);
		// pending is the ChooseStation intent here, which carries the name of the region picked
		// before it.
		assertEquals("Strait of Juan de Fuca", pending.getStringExtra("regionName"));
		restart();
		assertEquals("Port Townsend", TideNowLocalActivity.stationName);
	}

	@Test
	public void datePickerOkTodayAndCancel() {
		TideNowLocalActivity a = launch(0, 0);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		assertTrue(TideNowLocalActivity.userDateSet);
		// Cancel must leave the earlier choice of month and day in place.
		chooseDate(a, 2025, 3, 1, R.id.cancelButton);
		assertEquals(6, a.userDateMonth);
		assertEquals(24, a.userDateDay);
		chooseDate(a, 2025, 3, 1, R.id.todayButton);
		assertFalse(TideNowLocalActivity.userDateSet);
		chooseDate(a, 1900, 6, 1, R.id.okButton);
		assertTrue("1900 has no data", a.badYear);
		Bitmap report = bitmap(a, R.id.report);
		// Four report steps down is below the "No Tide Data Available" line; every pixel under it
		// must be fully transparent.
		int below = TideNowLocalActivity.reportSize * 4 / 14; // a line under "No Tide Data Available"
		assertTrue("no tide lines", java.util.Arrays.stream(rows(report, below, report.getHeight() - below)).allMatch(p -> Color.alpha(p) == 0));
		chooseDate(a, 1901, 1, 1, R.id.okButton);
		assertFalse(a.badYear);
		// Four events with a delta of 1, so three to five pass.
		assertEquals(4, tides().length, 1);
		// the picker ends at 2100; the next day is 2101
		chooseDate(a, 2100, 12, 31, R.id.okButton);
		assertFalse(a.badYear);
		// gesture1 moves one day forward, here across the year end into 2101.
		shadowOf(a).clickMenuItem(R.id.gesture1);
		assertEquals(2101, a.userDateYear);
		assertTrue("2101 has no data", a.badYear);
	}

	@Test
	public void nextAndPreviousDayByMenuAndSwipe() {
		TideNowLocalActivity a = launch(0, 0);
		chooseDate(a, 2025, 12, 31, R.id.okButton);
		double firstLow = tides()[0][1];
		// gesture1 is next day and gesture2 the day before; the first low must change and later
		// return within 0.01 h.
		shadowOf(a).clickMenuItem(R.id.gesture1);
		assertEquals(2026, a.userDateYear);
		assertEquals(1, a.userDateDay);
		assertNotEquals(firstLow, tides()[0][1], 0.1);
		shadowOf(a).clickMenuItem(R.id.gesture2);
		assertEquals(31, a.userDateDay);
		// A right-to-left drag goes forward one day, and left-to-right goes back.
		drag(a, 200, 100, 120, 100, 20, 100);
		assertEquals(1, a.userDateDay);
		drag(a, 20, 100, 120, 100, 200, 100);
		assertEquals(31, a.userDateDay);
		assertEquals(firstLow, tides()[0][1], 0.01);
	}

	@Test
	public void favouritesAreSavedOpenedAndKept() {
		TideNowLocalActivity a = launch(0, 0);
		shadowOf(a).clickMenuItem(R.id.addFavorite);
		ChooseShortcut save = open(ChooseShortcut.class);
		// The favourite buttons are found by slot number; slot 2 gets Seattle.
		save.findViewById(2).performClick();
		handBack(save);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Saved as Favorite Number: 2"));
		a = restart();
		chooseStation(a, 2, 1);
		// A downward drag opens the favourites list.
		drag(a, 100, 20, 100, 120, 100, 220);
		ChooseShortcut pick = open(ChooseShortcut.class);
		assertEquals("Seattle", ((Button) pick.findViewById(2)).getText().toString());
		pick.findViewById(2).performClick();
		handBack(pick);
		assertEquals("Seattle", TideNowLocalActivity.stationName);
		// gesture3 also opens the list; slot 5 is empty, so the app refreshes the present station
		// and says so.
		shadowOf(a).clickMenuItem(R.id.gesture3);
		ChooseShortcut empty = open(ChooseShortcut.class);
		empty.findViewById(5).performClick();
		handBack(empty);
		assertEquals("Empty shortcut, refreshing present station.", ShadowToast.getTextOfLatestToast());
		assertEquals("Seattle", TideNowLocalActivity.stationName);
	}

	@Test
	public void colourSchemeIsDrawnAndKept() {
		TideNowLocalActivity a = launch(0, 0);
		shadowOf(a).clickMenuItem(R.id.scheme4);
		// Scheme 4 sets this graph background and draws part of the curve in (75,75,255).
		assertEquals(Color.rgb(232, 232, 125), ((ColorDrawable) a.findViewById(R.id.graph).getBackground()).getColor());
		assertTrue(count(bitmap(a, R.id.graph), Color.rgb(75, 75, 255)) > 0);
		a = restart();
		// After a restart the saved scheme comes back as textColor 4.
		assertEquals(4, TideNowLocalActivity.textColor);
	}

	@Test
	public void sunAndMoonModesAreDrawnAndKept() {
		TideNowLocalActivity a = launch(0, 0);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		int daylight = Color.rgb(250, 250, 250);
		shadowOf(a).clickMenuItem(R.id.sunlightShade);
		// scaleX and scaleY turn hours and heights into graph pixels, so 13 h is early afternoon
		// and 3 h before dawn, both at the height of 22.
		int noon = (int) TideNowLocalActivity.scaleX(13), high = (int) TideNowLocalActivity.scaleY(22);
		assertEquals(daylight, bitmap(a, R.id.graph).getPixel(noon, high));
		assertNotEquals(daylight, bitmap(a, R.id.graph).getPixel((int) TideNowLocalActivity.scaleX(3), high));
		a = restart();
		assertEquals(1, TideNowLocalActivity.sunMoonMode);
		shadowOf(a).clickMenuItem(R.id.noSunMoon);
		assertEquals(0, count(bitmap(a, R.id.graph), daylight));
		shadowOf(a).clickMenuItem(R.id.fullSunMoon);
		// Full sun and moon mode moves the graph's top down to 14 % of graphSize.
		assertEquals((int) (TideNowLocalActivity.graphSize * .14), TideNowLocalActivity.top);
		a = restart();
		assertEquals(2, TideNowLocalActivity.sunMoonMode);
	}

	@Test
	public void moonTimesMatchTheReference() {
		// astronomy-engine 2.1.19: Seattle 2025-12-10 rise 23.273 h, transit 5.219, set 12.116,
		// 60.6 % lit; Astoria 2025-07-04 (daylight time) rise 15.828, transit 20.712, set 1.125,
		// 68.5 % lit; Seattle 2025-01-20 no moonrise.
		TideNowLocalActivity a = launch(0, 0);
		// Each step sets the station's date, since the expected moon times hold for one place and
		// day only.
		chooseDate(a, 2025, 12, 10, R.id.okButton);
		assertMoon(23.273, 5.219, 12.116, 0.606, "Last Quarter");
		chooseStation(a, 7, 2);
		chooseDate(a, 2025, 7, 4, R.id.okButton);
		assertMoon(15.828, 20.712, 1.125, 0.685, "First Quarter");
		chooseStation(a, 1, 1);
		chooseDate(a, 2025, 1, 20, R.id.okButton);
		// MoonTimes leaves a missing event at -1; the upper bound also passes an interpolated
		// crossing past midnight.
		assertTrue(MoonTimes.moonRiseTime < 0 || MoonTimes.moonRiseTime > 24);
		assertTrue(MoonTimes.moonSetTime >= 0 && MoonTimes.moonSetTime <= 24);
	}

	static void assertMoon(double rise, double transit, double set, double lit, String phase) {
		// Times must agree within four minutes and the lit fraction within 0.03.
		assertEquals(rise, MoonTimes.moonRiseTime, 4 * MINUTES);
		assertEquals(transit, MoonTimes.moonTransitTime, 4 * MINUTES);
		assertEquals(set, MoonTimes.moonSetTime, 4 * MINUTES);
		assertEquals(lit, MoonTimes.moonBrightness, 0.03);
		assertEquals(phase, MoonTimes.phaseDecode);
	}

	@Test
	public void markedHeightIsDrawnClearedAndKept() {
		TideNowLocalActivity a = launch(0, 0);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		// Mark pixels across more than half the plot's width show that a line was drawn, not a
		// point.
		int mark = Color.rgb(200, 0, 0);
		markHeight(a, "8", R.id.OkButton);
		assertTrue(TideNowLocalActivity.markHeight && TideNowLocalActivity.markingShowGrid);
		assertEquals(8.0, TideNowLocalActivity.markedHeight, 0);
		assertTrue(count(bitmap(a, R.id.graph), mark) > (TideNowLocalActivity.right - TideNowLocalActivity.left) / 2);
		a = restart();
		assertTrue(TideNowLocalActivity.markHeight);
		assertEquals(8.0, TideNowLocalActivity.markedHeight, 0);
		markHeight(a, "", R.id.ClearButton);
		assertFalse(TideNowLocalActivity.markHeight);
		// Clearing alone keeps the old graph; a refresh redraws it, and only then must the line be
		// gone.
		shadowOf(a).clickMenuItem(R.id.refresh);
		assertEquals(0, count(bitmap(a, R.id.graph), mark));
	}

	@Test
	public void overlayKeepsTheCurveOverTheNextStation() {
		TideNowLocalActivity a = launch(0, 0);
		int overlay = Color.rgb(0, 0, 255);
		// Overlay must be on before the station changes, so the Seattle curve stays in blue under
		// the Tacoma one.
		shadowOf(a).clickMenuItem(R.id.overlayOn);
		chooseStation(a, 1, 2);
		assertEquals("Tacoma", TideNowLocalActivity.stationName);
		assertEquals("Seattle", TideNowLocalActivity.overlayName);
		assertTrue(count(bitmap(a, R.id.graph), overlay) > 100);
		shadowOf(a).clickMenuItem(R.id.overlayOff);
		shadowOf(a).clickMenuItem(R.id.refresh);
		assertEquals(0, count(bitmap(a, R.id.graph), overlay));
	}

	@Test
	public void refreshReturnsToToday() {
		TideNowLocalActivity a = launch(0, 0);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		shadowOf(a).clickMenuItem(R.id.refresh);
		assertFalse(TideNowLocalActivity.userDateSet);
		// The expected day of the month is taken in US/Pacific, the time zone the test assumes for
		// the app.
		assertEquals(java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("US/Pacific")).get(java.util.Calendar.DAY_OF_MONTH), a.thisDate);
	}

	@Test
	public void mapSendsAGeoIntentOrSaysTheAppIsMissing() {
		TideNowLocalActivity a = launch(0, 0);
		shadowOf(a).clickMenuItem(R.id.zoom3);
		// With no app for geo intents the activity gives a toast instead of starting one.
		assertEquals("Sorry, cannot display map,\nGoogle Maps app is not installed.", ShadowToast.getTextOfLatestToast());
		ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		// Registers an activity that handles VIEW intents with a geo URI, so the next zoom item
		// starts it.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(maps);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(maps, geo);
		// 320 px at 160 dpi: about 20987 / 2^zoom miles across at Seattle's latitude
		shadowOf(a).clickMenuItem(R.id.zoom1);
		// The same point appears as the centre and as the query; zoom1 asks for level 14.
		assertEquals("geo:47.6026,-122.3393?z=14.0&q=47.6026,-122.3393", shadowOf(a).getNextStartedActivity().getDataString());
		shadowOf(a).clickMenuItem(R.id.zoom5);
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("?z=5.0&"));
	}

	@Test
	public void contactShowsAToast() {
		TideNowLocalActivity a = launch(0, 0);
		shadowOf(a).clickMenuItem(R.id.contactInfo);
		assertEquals("CONTACT: support@app-contact.example", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chartCirclesTheStationZoomsScrollsAndReturns() {
		TideNowLocalActivity a = launch(0, 0);
		shadowOf(a).clickMenuItem(R.id.showChart);
		ShowChart chart = open(ShowChart.class);
		// The title names the chart file picked for the station.
		assertTrue(chart.showChartBarTV.getText().toString().startsWith("chart_18440"));
		Bitmap b = bitmap(chart, R.id.chart_area);
		// The station's own pixel is red, and the 300 red pixels that follow are its circle.
		assertEquals(Color.RED, b.getPixel((int) chart.stationX, (int) chart.stationY));
		assertTrue(count(b, Color.RED) > 300);
		// The last two points are equal, so the gesture ends at rest after moving up and left.
		drag(chart, 200, 200, 160, 150, 120, 100, 80, 50, 80, 50);
		assertNotEquals(0, chart.chart_area.getScrollX());
		long t = SystemClock.uptimeMillis();
		// Two pointers, ids 0 and 1: the first event puts one finger down, the second adds the
		// finger at index 1, and each later move spreads them 20 px further apart, which zooms in.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		for (int i = 0; i < 6; i++) {
			MotionEvent.PointerCoords p = new MotionEvent.PointerCoords(), q = new MotionEvent.PointerCoords();
			p.x = 150 - 20 * i;
			q.x = 170 + 20 * i;
			p.y = q.y = 200;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			chart.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, i == 0 ? 1 : 2, ids,
					new MotionEvent.PointerCoords[] { p, q }, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertTrue(chart.chart_area.getScaleX() > 1);
		((ViewGroup) chart.chart_area.getParent()).getChildAt(1).performClick();
		// The button next to the chart gives RESULT_OK and finishes, which handBack requires.
		assertEquals(Activity.RESULT_OK, shadowOf(chart).getResultCode());
		handBack(chart);
		// Portland lies on no chart: 18465 is shown, and the station placed by its borders
		chooseStation(a, 8, 6);
		shadowOf(a).clickMenuItem(R.id.showChart);
		chart = open(ShowChart.class);
		assertTrue(chart.showChartBarTV.getText().toString().startsWith("chart_18465"));
		// The station's y is linear in latitude between the chart's borders at 48.5 and 47.933334
		// degrees, the top at 0 and the bottom at bitmapHeight, within a pixel.
		assertEquals(chart.bitmapHeight * (48.5 - TideNowLocalActivity.latitude) / (48.5 - 47.933334), chart.stationY, 1);
	}

	@Test
	public void userDateAndMarkingSurviveRecreation() {
		TideNowLocalActivity a = launch(0, 0);
		chooseDate(a, 2025, 6, 24, R.id.okButton);
		markHeight(a, "6.5", R.id.OkButton);
		double firstLow = tides()[0][1];
		// recreate() destroys and rebuilds the activity, so the date and the mark must come back
		// by themselves for the same first low to be computed.
		controller.recreate();
		a = controller.get();
		assertTrue(TideNowLocalActivity.userDateSet);
		assertEquals(2025, a.userDateYear);
		assertEquals(24, a.userDateDay);
		assertEquals(6.5, TideNowLocalActivity.markedHeight, 0);
		assertEquals(firstLow, tides()[0][1], 0.01);
	}
}
