/*
 * Computes sun quantities for a date from polynomial series in Julian centuries. sunTimes derives
 * the sun's declination and the equation of time, then writes solar noon, sunrise and sunset as
 * fractions of a day into TideNowLocalActivity's static fields, and the obliquity into
 * obliqueEclipticDegrees. appLongSun repeats only the longitude part of that series, for a day
 * number shifted by the time zone and a whole-day offset, and returns the sun's apparent longitude
 * in degrees.
 */
package pribenia.TideNowLocal;

public class SunTimes {
	 	static double obliqueEclipticDegrees ;
	 	static double sunsettime;
 static void sunTimes(int timeZoneHours, int year, int month, int day, double latitude, double longitude){

				// 90 / asin(1) equals 90 / (π/2) = 180/π, the number of degrees per radian;
				// dividing degrees by it gives radians.
				double onedegree = 90/( (Math.asin(1)) );   // radians to degrees
			double latituderadians = Math.toRadians(latitude);
		// Counts days from 2451545.0, the J2000.0 epoch, using the day number that
		// MoonTimes.julianDay returns.
		double julian = (  MoonTimes.julianDay(year,month,day) - 2451545.0d );
		double jctries = julian/36525.0d;				// Julian centuries

		double geoMeanLongsun = (280.46646 + jctries*(36000.76983 + 0.0003032*jctries ));
			// Java's % keeps the sign, so a negative value stays negative; the trig functions
			// below accept either sign.
			geoMeanLongsun=geoMeanLongsun%360;
			double geoMeanLongsunrads  = Math.toRadians(geoMeanLongsun);
		double geoMeananomalysun = (357.52911 + jctries*(35999.05029 - 0.0001537*jctries));
			double geoMeananomalysunrad= Math.toRadians(geoMeananomalysun);
			double eccentorbit =  0.016708634 - jctries*(0.000042037 + 0.0000001267*jctries);
		double sunequationofcenter = Math.sin(geoMeananomalysun/onedegree) * (1.914602 
				- jctries*(0.004817 + 0.000014*jctries)) + Math.sin((geoMeananomalysun*2)/onedegree)* (0.019993 - jctries *(0.000101));
		double sunequationofcenter3 = Math.sin((geoMeananomalysun*3)/onedegree) * 0.000289;
		double suntrueanomcos = Math.cos((geoMeananomalysun+(sunequationofcenter+sunequationofcenter3))/onedegree);

		double omega3 = (125.04-1934.136*jctries)/onedegree;
		// Apparent longitude of the sun, degrees
		double suntruelong2 = (geoMeanLongsun+(sunequationofcenter+sunequationofcenter3)-0.00569-0.00478*Math.sin(omega3));

		double obliqueEclipticDegreesA = 21.448-jctries*(46.815+jctries*(0.00059-jctries*(0.001813)));
		double obliqueEclipticDegreesB = (26+(obliqueEclipticDegreesA/60));
		// Obliquity is built up from arcseconds to minutes to degrees: 23° 26′ plus A arcseconds.
		obliqueEclipticDegrees = (23+(obliqueEclipticDegreesB/60));
		double obliqueCorrected = obliqueEclipticDegrees + 0.00256*Math.cos(omega3);

		double suntruelongrads = Math.toRadians(suntruelong2);
		double obliqueEclipticrads = Math.toRadians(obliqueCorrected) ;
		double sunRightAscB = Math.toDegrees(Math.atan2(Math.cos(obliqueEclipticrads)*Math.sin(suntruelongrads),Math.cos(suntruelongrads)));
		double sunDeclrads = Math.asin(Math.sin(obliqueEclipticrads)*Math.sin(suntruelongrads)) ;
			double sunDeclB = Math.toDegrees(sunDeclrads);
		double varY = (Math.tan(obliqueEclipticrads/2)* Math.tan(obliqueEclipticrads/2));

		// Equation of time, minutes
		double sunmeantimediff = (4*Math.toDegrees(varY*Math.sin(2*geoMeanLongsunrads) - 2*eccentorbit*
				Math.sin(geoMeananomalysunrad) + 4*eccentorbit*varY*Math.sin(geoMeananomalysunrad)*
						Math.cos(2*geoMeanLongsunrads)-0.5*varY*varY*Math.sin(4*geoMeanLongsunrads)-1.25*eccentorbit*
				eccentorbit*Math.sin(2*geoMeananomalysunrad)));
		// Hour angle of sunrise/sunset, degrees
		double HAzenitAngle = 	Math.toDegrees	(Math.acos( (Math.cos(Math.toRadians(90.833))/(Math.cos(latituderadians)*Math.cos(sunDeclrads)))- 	Math.tan(latituderadians)* Math.tan(sunDeclrads)));
		// Times below are fractions of a day
		double solarNoon = ((720.0- (4.0*longitude) - sunmeantimediff + (timeZoneHours*60))/1440.0) ;

    	// Solar noon is 720 minutes minus 4 minutes per degree of longitude, minus the equation of
    	// time, plus the zone offset. With longitude -122.5, timeZoneHours -8 and an equation of
    	// time of 0, this gives (720 + 490 − 480)/1440 ≈ 0.507, about 12:10.
    	TideNowLocalActivity.solarNoon= solarNoon;

		// Sunrise and sunset lie 4 minutes per degree of hour angle either side of noon, so a 110°
		// hour angle puts them 440 minutes away. When the sun never crosses the horizon, acos gets
		// an argument outside -1..1 and returns NaN, so both times become NaN.
		double sunRise = ((solarNoon*1440)-(HAzenitAngle*4.0))/1440.0;
        TideNowLocalActivity.sunRise=sunRise;
		double sunSet = ((solarNoon*1440)+(HAzenitAngle*4.0))/1440.0;
        TideNowLocalActivity.sunSet=sunSet;
		
 } // end sunTimes method
 
 public static double appLongSun(double startDateNoon, int whatTime){
	 
	 double onedegree = 90/(Math.asin(1)); 
	 // this is Radians to Degrees conversion
	 double	psuedoGMT=-TideNowLocalActivity.requiredTZ;
	if(TideNowLocalActivity.DST){
		psuedoGMT--;		// Daylight Savings, so reduce it.
	  }
	double psuedoGMTwithDay= psuedoGMT/24;
	double dateNoonStart =	(startDateNoon+psuedoGMTwithDay);
			dateNoonStart = dateNoonStart + whatTime;
			double julian= dateNoonStart-2451545.0;
		double jctry = julian/36525.0d	;			// Julian centuries
		double geoMeanLongsun = (280.46646 + jctry*(36000.76983 + 0.0003032*jctry ));
			geoMeanLongsun=geoMeanLongsun%360;
		double geoMeananomalysun = (357.52911 + jctry*(35999.05029 - 0.0001537*jctry));
		double sunequationofcenter = Math.sin(geoMeananomalysun/onedegree) * (1.914602 - jctry*(0.004817 + 0.000014*jctry)) 
				+ Math.sin((geoMeananomalysun*2)/onedegree)* (0.019993 - jctry *(0.000101));
		double	sunequationofcenter3 = Math.sin((geoMeananomalysun*3)/onedegree) * 0.000289;
		double omega3 = (125.04-1934.136*jctry)/onedegree;
		double suntruelong2 = (geoMeanLongsun+(sunequationofcenter+sunequationofcenter3)-0.00569-0.00478*Math.sin(omega3));
		// The result is not reduced to 0–360 again after the corrections, so it can fall slightly
		// outside that range.
		return(suntruelong2);

 }	//Ends function  appLongSun

} //Ends Suntime Class
