/*
 * Checks the app's plain rules without the main screen: what ChooseHeight returns for a typed
 * entry, how Utils writes times, numbers and compass points, and how Interpolate fills the curve
 * between events. events() writes straight into TideNowLocalActivity's static event arrays, which
 * Interpolate reads, so each interpolation test loads its own events before asking for values.
 */
package pribenia.TideNowLocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pribenia.TideNowWA.R;

/** The rules the jobs rest on: entry parsing, time and compass text, interpolation. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Runs a real ChooseHeight through setup, types the entry, presses the button and returns the
	 * result intent the activity set, so the parsing is seen only through its output.
	 */
	static Intent heightResult(String entry, int button) {
		ChooseHeight chooser = Robolectric.buildActivity(ChooseHeight.class).setup().get();
		chooser.heightEntry.setText(entry);
		chooser.findViewById(button).performClick();
		return shadowOf(chooser).getResultIntent();
	}

	@Test
	public void heightEntryIsParsedByHand() {
		// The default of 9 makes a missing extra fail. The cases show the entry is read character
		// by character: "1.2.3" gives 1.23, so digits after a second point still count as
		// decimals; a minus anywhere makes the value negative ("2-5" gives -25); letters alone
		// give 0.
		assertEquals(-2.5, heightResult("-2.5", R.id.OkButton).getDoubleExtra("ChosenHeight", 9), 1e-9);
		assertEquals(1.23, heightResult("1.2.3", R.id.OkButton).getDoubleExtra("ChosenHeight", 9), 1e-9);
		assertEquals(-25, heightResult("2-5", R.id.OkButton).getDoubleExtra("ChosenHeight", 9), 1e-9);
		assertEquals(0, heightResult("ft", R.id.OkButton).getDoubleExtra("ChosenHeight", 9), 0);
		// Clear answers with ResultCode 0 and no height extra, whatever was typed.
		Intent clear = heightResult("7", R.id.ClearButton);
		assertEquals(0, clear.getIntExtra("ResultCode", 9));
		assertFalse(clear.hasExtra("ChosenHeight"));
	}

	@Test
	public void timesAreWrittenOnATwelveHourClock() {
		// Hour 0 is written as 12 AM and 12.0 as 12 PM, one-digit hours get a leading space, and
		// fractions of an hour become minutes (13.25 gives 1:15 PM).
		assertEquals("12:30 AM ", Utils.showFT(0.5));
		assertEquals("12:00 PM ", Utils.showFT(12.0));
		assertEquals(" 1:15 PM ", Utils.showFT(13.25));
		assertEquals(" 1:30", Utils.decodeTime(13.5));
		assertEquals("12:15 PM", Utils.decodeTimeAMPM(12.25));
		assertEquals(" 6:45 AM", Utils.decodeTimeAMPM(6.75));
		assertEquals(" 3.46 ", Utils.f(3.456));
	}

	@Test
	public void compassPointsCoverTheCircle() {
		// A negative bearing gives a blank. The cases fit sixteen points of 22.5 degrees, each
		// centred on its direction, so N starts at 348.75: 348.7 is NNW and 350 is N.
		assertEquals(" ", Utils.decodeCompassDirection(-1));
		assertEquals("N", Utils.decodeCompassDirection(0));
		assertEquals("N", Utils.decodeCompassDirection(350));
		assertEquals("NNW", Utils.decodeCompassDirection(348.7));
		assertEquals("E", Utils.decodeCompassDirection(100));
		assertEquals("SSW", Utils.decodeCompassDirection(200));
		assertEquals("W", Utils.decodeCompassDirection(270));
	}

	/**
	 * Arguments come in threes (type, hour, level), and numTides becomes the count of triples; the
	 * static arrays must already hold that many.
	 */
	static void events(boolean current, Object... typeTimeLevel) {
		TideNowLocalActivity.currentStation = current;
		TideNowLocalActivity.numTides = typeTimeLevel.length / 3;
		for (int i = 0; i < typeTimeLevel.length / 3; i++) {
			TideNowLocalActivity.thisLocalTide[i] = (Character) typeTimeLevel[3 * i];
			TideNowLocalActivity.thisLocalTideTime[i] = ((Number) typeTimeLevel[3 * i + 1]).doubleValue();
			TideNowLocalActivity.thisLocalTideLevel[i] = ((Number) typeTimeLevel[3 * i + 2]).doubleValue();
		}
	}

	@Test
	public void tideWindowsUseCosineEasing() {
		// Lows at 2 h and 14 h with a high at 8 h of 3. At 3.5 h, 1.5 of the 6 rising hours have
		// passed, giving an angle of pi/4 and a level of 1 + 2*(1 - cos(pi/4))/2. At 11 h the fall
		// is halfway, (3 + -1)/2 = 1. Before the first event or after the last, the result is 0.
		events(false, 'L', 2, 1, 'H', 8, 3, 'L', 14, -1);
		assertEquals(1.0, Interpolate.interpolate(2), 1e-9);
		assertEquals(1 + 2 * (1 - Math.cos(Math.PI / 4)) / 2, Interpolate.interpolate(3.5), 1e-9);
		assertEquals(1.0, Interpolate.interpolate(11), 1e-9);
		assertEquals(0, Interpolate.interpolate(1), 0);
		assertEquals(0, Interpolate.interpolate(15), 0);
	}

	@Test
	public void currentWindowsStepOverSlacks() {
		// 1.5 h is halfway from the slack at 0 to the flood of 2 at 3, a quarter-wave angle of
		// pi/4; 7.5 h is halfway from the slack at 6 to the ebb of -1.5 at 9.
		events(true, 'L', -3, -1.5, 'S', 0, 0, 'H', 3, 2, 'S', 6, 0, 'L', 9, -1.5, 'S', 12, 0);
		// slack to flood rises as a sine, flood to slack falls as a cosine
		assertEquals(2 * Math.sin(Math.PI / 4), Interpolate.interpolate(1.5), 1e-9);
		assertEquals(2 * Math.cos(Math.PI / 4), Interpolate.interpolate(4.5), 1e-9);
		assertEquals(-1.5 * Math.sin(Math.PI / 4), Interpolate.interpolate(7.5), 1e-9);
		assertEquals(2, Interpolate.interpolate(3), 0);
		assertEquals(0, Interpolate.interpolate(-5), 0);
		// two floods with no slack between ease from one to the other
		events(true, 'S', 0, 0, 'H', 3, 2, 'H', 6, 1, 'S', 9, 0);
		// 4.5 h is halfway from the flood of 2 to the flood of 1, so the eased value is their
		// mean, 1.5.
		assertEquals(1.5, Interpolate.interpolate(4.5), 1e-9);
	}
}
