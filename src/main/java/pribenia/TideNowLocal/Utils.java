/*
 * Static helpers turn hour values into 12-hour clock strings, map the shared
 * TideNowLocalActivity.textColor setting to text and background colors, pick a text size that fits
 * the screen, and name compass points. The color and sizing helpers read static fields on
 * TideNowLocalActivity (textColor, width, landscape), so those fields must be set before these
 * helpers are called.
 */
package pribenia.TideNowLocal;

import android.graphics.Color;
import android.widget.Button;

public class Utils {
	/**
	 * hours counts from midnight and has a fractional part; e.g. 13.5 gives " 1:30". Minutes are
	 * truncated, not rounded, and there is no AM/PM marker.
	 */
	public static String decodeTime(final double hours) {
		double fraction = hours % 1;
		int minutes = (int) (fraction * 60);
		int hr = (int) (hours - fraction);
		if (hr > 12) {
			hr = hr - 12;
		}
		if (hr == 0) {
			hr = 12;
		}

		String showTime = String.format("%2d", hr) + ":"
				+ String.format("%02d", minutes) ;
		return showTime;
	}

	public static String decodeTimeAMPM(final double hours) {
		double fraction = hours % 1;
		int minutes = (int) (fraction * 60);
		int hr = (int) (hours - fraction);
		if (hr > 12) {
			hr = hr - 12;
		}
		if (hr == 0) {
			hr = 12;
		}
		
		String mod;
		if (hours >= 12)
			mod =" PM";
		else
			mod =" AM";
		
		String showTime = String.format("%2d", hr) + ":"
				+ String.format("%02d", minutes) + mod;
		return showTime; 
	}
	public static int foregroundColor() {
		switch (TideNowLocalActivity.textColor) {
		case 1:
			return Color.rgb(255, 255, 255);
		case 2:
			return Color.rgb(0, 0, 0);
		case 3:
			return Color.rgb(0, 255, 0);
		case 4:
			return Color.rgb(0, 0, 255);
		case 5:
			return Color.rgb(255, 0, 0);
		// Any other textColor value yields 0, which as an ARGB int is fully transparent black.
		default:
			return 0;
		}
	
	}
	public static int backgroundColor() {
		switch (TideNowLocalActivity.textColor) {
		case 1:
			return Color.rgb(0, 0, 0);
		case 2:
			return Color.rgb(225, 225, 225);
		case 3:
			return Color.rgb(0, 0, 0);
		case 4:
			return Color.rgb(232, 232, 125);
		case 5:
			return Color.rgb(0, 0, 0);
		default:
			return 0;
		}
	
	}
	public static String showFT(double value) {
		double fraction;
		int ampm;
		int hr;
		int mn;
		String showTime;

		// extract fractional part and the hr and minutes
		fraction = value % 1;
		mn = (int) (fraction * 60);
		hr = (int) (value - fraction);

		// An hour of exactly 12 becomes 0 and then 12, so 12.25 gives "12:15 PM " and 0.5 gives
		// "12:30 AM ".
		if (hr < 12) {
			ampm = 1;
		} else {
			ampm = 3;
			hr = hr - 12;
		}
		if (hr == 0) {
			hr = 12;
		}

		showTime = String.format("%2d", hr) + ":" + String.format("%02d", mn)
				+ " ";
		// display AM or PM with a trailing space

		switch (ampm) {
		case 1:
			showTime += "AM ";
			break;
		default:
			showTime += "PM ";
			break;
		}
		return showTime;
	}

	public static String f(double val) {
		// Width 5 with two decimals, plus a trailing space; e.g. 3.456 gives " 3.46 ".
		return String.format("%5.2f", val) + " ";
	}

	public static String fl(double val) {
		return String.format("%2.0f", val) + " ";

	}

	public static String showT(int a) {
		int hr;
		int mn;
		String showVal = "";
		// The argument counts tenths of an hour, each worth 6 minutes; e.g. 135 gives hour 13 and
		// 30 minutes, so " 1:30 PM ".
		hr = a / 10;
		mn = 6 * (a % 10);
		if (hr >= 12) {
			hr = hr - 12;
			if (hr == 0)
				hr = 12;
			showVal = String.format("%2d", hr) + ":" + String.format("%02d", mn)
					+ " PM ";
		} else {
			if (hr == 0)
				hr = 12;
			showVal = String.format("%2d", hr) + ":" + String.format("%02d", mn)
					+ " AM ";
		}
		return showVal;
	}

	public static int calcTextHeight(Button b) {


		int h;
		int tlen;
		final String testString = "1234567890123456789012345678901234567890";

		// Starts at size 32 and steps down by one until a 40-character test string fits the screen
		// width, or half of it in landscape. The button keeps the test string and the final size
		// afterward.
		h = 32;
		b.setTextSize(h);
		b.setText(testString);
		// Measuring with 0, 0 asks for the button's unconstrained natural width.
		b.measure(0, 0);
		tlen = b.getMeasuredWidth();
		int maxW= TideNowLocalActivity.width;
		if (TideNowLocalActivity.landscape)
			maxW= TideNowLocalActivity.width/2;
		while (tlen > maxW) {
			h--;
			b.setTextSize(h);
			b.setText(testString);
			b.measure(0, 0);
			tlen = b.getMeasuredWidth();

		}
		return (h);
	}

	/**
	 * The compass has 16 points, each 22.5 degrees wide and centered on a multiple of 22.5; e.g.
	 * 100 falls at or below 101.25, so it gives E.
	 */
	public static String decodeCompassDirection(double direction) {
		//direction is degrees - 0 north, 90 east

		if (direction >= 348.75)
			return "N";

		// This check must run before the 11.25 test, which -1 would otherwise pass as N. Other
		// negative values still give N.
		if (direction == -1)
			return " ";

		if (direction <= 11.25)
			return "N";

		if (direction <= 33.75)
			return "NNE";

		if (direction <= 56.25)
			return "NE";

		if (direction <= 78.75)
			return "ENE";

		if (direction <= 101.25)
			return "E";

		if (direction <= 123.75)
			return "ESE";

		if (direction <= 146.25)
			return "SE";

		if (direction <= 168.75)
			return "SSE";

		if (direction <= 191.25)
			return "S";

		if (direction <= 213.75)
			return "SSW";

		if (direction <= 236.25)
			return "SW";

		if (direction <= 258.75)
			return "WSW";

		if (direction <= 281.25)
			return "W";

		if (direction <= 303.75)
			return "WNW";

		if (direction <= 326.25)
			return "NW";

		if (direction <= 348.75)
			return "NNW";

		// This line is reached only for NaN, since every other value meets the first test or the
		// 348.75 upper bound.
		return " ";
	}
}
