package pribenia.TideNowLocal;

/**
 * Lunar position math. moonTimes stores the moon's rise, transit and set as hours of the local
 * clock, with the phase name and the lit fraction at local noon.
 */
public class MoonTimes {
		static double moonRiseTime, moonTransitTime, moonSetTime;
		static double moonBrightness;
		static String phaseDecode = "";

 /**
  * Julian date at 12:00 of a Gregorian date, month 1-12; 1 January 2000 gives 2451545.0.
  */
 static double julianDay(int year, int month, int day){
		int a = (14 - month)/12;
		int y = year + 4800 - a;
		int m = month + 12*a - 3;
		return day + (153*m + 2)/5 + 365*y + y/4 - y/100 + y/400 - 32045;
 }

 /**
  * Steps through the local day ten minutes at a time, with the moon's place from the low-precision
  * lunar theory (main periodic terms of longitude, latitude and parallax). Rise and set are where
  * the altitude crosses 0.7275 * parallax - 0.5667 degrees (about +0.125), transit where the hour
  * angle crosses 0. An event that does not happen on this date is left at -1. Longitude is
  * negative west; SunTimes.sunTimes must have run first for the obliquity.
  */
 static void moonTimes(int year, int month, int day, double latitude, double longitude){

		double onedegree = 90/(Math.asin(1));		// radians to degrees
		double zone = TideNowLocalActivity.requiredTZ;
		if(TideNowLocalActivity.DST){
			zone++;
		}
		// Julian date of 00:00 UT on this date
		double julianMidnight = julianDay(year,month,day) - 0.5;
		double obliqueRads = SunTimes.obliqueEclipticDegrees/onedegree;
		double latRads = latitude/onedegree;
		int steps = 144;
		double stepHours = 24.0/steps;

		moonRiseTime = -1;
		moonTransitTime = -1;
		moonSetTime = -1;

		double lastAltitude = 0, lastHourAngle = 0;
		for(int i = 0; i <= steps; i++){
			double localHours = i*stepHours;
			double julian = julianMidnight + (localHours - zone)/24.0;
			double jctries = (julian - 2451545.0)/36525.0;	// Julian centuries

			// The four arguments that longitude and parallax share, radians
			double anomaly = (135.0 + 477198.87*jctries)/onedegree;
			double evection = (259.3 - 413335.36*jctries)/onedegree;
			double variation = (235.7 + 890534.22*jctries)/onedegree;
			double doubleAnomaly = (269.9 + 954397.74*jctries)/onedegree;
			// Ecliptic longitude, latitude and horizontal parallax of the moon, degrees
			double moonLong = 218.32 + 481267.881*jctries
					+ 6.29*Math.sin(anomaly) - 1.27*Math.sin(evection)
					+ 0.66*Math.sin(variation) + 0.21*Math.sin(doubleAnomaly)
					- 0.19*Math.sin((357.5 + 35999.05*jctries)/onedegree)
					- 0.11*Math.sin((186.5 + 966404.03*jctries)/onedegree);
			double moonLat = 5.13*Math.sin((93.3 + 483202.02*jctries)/onedegree)
					+ 0.28*Math.sin((228.2 + 960400.89*jctries)/onedegree)
					- 0.28*Math.sin((318.3 + 6003.15*jctries)/onedegree)
					- 0.17*Math.sin((217.6 - 407332.21*jctries)/onedegree);
			double parallax = 0.9508 + 0.0518*Math.cos(anomaly) + 0.0095*Math.cos(evection)
					+ 0.0078*Math.cos(variation) + 0.0028*Math.cos(doubleAnomaly);

			double longRads = moonLong/onedegree;
			double latMoonRads = moonLat/onedegree;
			double rightAsc = Math.atan2(Math.sin(longRads)*Math.cos(obliqueRads)
					- Math.tan(latMoonRads)*Math.sin(obliqueRads), Math.cos(longRads))*onedegree;
			double declRads = Math.asin(Math.sin(latMoonRads)*Math.cos(obliqueRads)
					+ Math.cos(latMoonRads)*Math.sin(obliqueRads)*Math.sin(longRads));

			// Greenwich mean sidereal time, then the local hour angle in -180..180 degrees
			double sidereal = 280.46061837 + 360.98564736629*(julian - 2451545.0);
			double hourAngle = ((sidereal + longitude - rightAsc)%360 + 360)%360;
			if(hourAngle > 180){
				hourAngle -= 360;
			}
			double altitude = Math.asin(Math.sin(latRads)*Math.sin(declRads)
					+ Math.cos(latRads)*Math.cos(declRads)*Math.cos(hourAngle/onedegree))*onedegree;
			// altitude above the rise and set altitude of the moon's centre
			altitude -= 0.7275*parallax - 0.5667;

			if(i > 0){
				double before = localHours - stepHours;
				if(moonRiseTime < 0 && lastAltitude < 0 && altitude >= 0){
					moonRiseTime = before + stepHours*lastAltitude/(lastAltitude - altitude);
				}
				if(moonSetTime < 0 && lastAltitude >= 0 && altitude < 0){
					moonSetTime = before + stepHours*lastAltitude/(lastAltitude - altitude);
				}
				// the hour angle goes through 0 at the upper transit, and jumps from 180 to -180
				// at the lower one
				if(moonTransitTime < 0 && lastHourAngle < 0 && hourAngle >= 0){
					moonTransitTime = before + stepHours*lastHourAngle/(lastHourAngle - hourAngle);
				}
			}
			lastAltitude = altitude;
			lastHourAngle = hourAngle;

			if(i == steps/2){
				// Elongation from the sun at local noon gives the phase and the lit fraction.
				double sunLong = SunTimes.appLongSun(julianMidnight + 0.5, 0);
				double elongation = ((moonLong - sunLong)%360 + 360)%360;
				double cosElongation = Math.cos(latMoonRads)*Math.cos(elongation/onedegree);
				moonBrightness = (1 - cosElongation)/2;
				String[] phases = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
						"Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
				phaseDecode = phases[(int) (((elongation + 22.5)%360)/45)];
			}
		}
 } // end moonTimes method

} //Ends MoonTimes Class
