package pribenia.TideNowLocal;

public class Interpolate {

	// interpolates tide level at value 'time' between two adjacent reference levels.
	// cos interpolation is used for tide stations, triple cos interpolation for current stations.
	public static double interpolate(double time) {
		double timeA = 0; 	// temp param for tidal reference level time
		double timeB = 0;	// temp param for tidal reference level time
		double levelA = 0; 	// temp param for tidal reference level
		double levelB = 0;	// temp param for tidal reference level
		boolean found = false;

		if (!TideNowLocalActivity.currentStation) {
			for (int i = 0; i < TideNowLocalActivity.numTides; i++) {
				// Reads entry i+1 while i runs to numTides-1, so both arrays must hold at least
				// numTides+1 entries.
				if (time >= TideNowLocalActivity.thisLocalTideTime[i] && time <= TideNowLocalActivity.thisLocalTideTime[i + 1]) {
					 timeA = TideNowLocalActivity.thisLocalTideTime[i];
					 levelA = TideNowLocalActivity.thisLocalTideLevel[i];
					 timeB = TideNowLocalActivity.thisLocalTideTime[i + 1];
					 levelB = TideNowLocalActivity.thisLocalTideLevel[i + 1];
					 found = true;
				}

				if (found)
					break;
			}
		} else {
			for (int i = 0; i < TideNowLocalActivity.numTides; i++) {
				if (TideNowLocalActivity.numTides >= i + 2)  {
					// skip entries designated as slack ('S')
					if (TideNowLocalActivity.thisLocalTide[i].charValue() != 'S') {
						// The window runs from entry i to entry i+2, stepping over the slack at
						// i+1; the guard above keeps i+2 within numTides.
						if (time >= TideNowLocalActivity.thisLocalTideTime[i] && time <= TideNowLocalActivity.thisLocalTideTime[i + 2]) {
							 timeA = TideNowLocalActivity.thisLocalTideTime[i];
							 levelA = TideNowLocalActivity.thisLocalTideLevel[i];
							 timeB = TideNowLocalActivity.thisLocalTideTime[i + 2]; // skip over a slack
							 levelB = TideNowLocalActivity.thisLocalTideLevel[i + 2];
							 found = true;
						}
					}
				}

				if (found)
					break;
			}
		}

		if (found) {
			double diff = 0;
			double mu = 0.0;
			diff = timeB - timeA; 				// find seconds between low value setting
			double mul = time - timeA; 		// find seconds between time low value setting and 'time'
			mu = (mul) / (diff); 				// percentage of diff between low and 'time'

			if (!TideNowLocalActivity.currentStation) {
				// Cosine easing of mu: 0 gives 0, 0.5 gives 0.5, 1 gives 1. With mu 0.25, mu2 is
				// about 0.146, so levels 1 and 3 give about 1.29.
				double mu2 = (1 - Math.cos(mu * Math.PI)) / 2;
				return (levelA * (1 - mu2) + (levelB * mu2)); 	// %level of low + %(1-level of hi)
			} else {
				// find level of current using triple cos interpolation
				return interpolate3(time);
			}
		}

		// Also returned when numTides is 0 or time lies outside every window.
		return 0;
	}

	public static double interpolate3(double time) {
		double timeA = 0; 	// temp param for tidal reference level time
		double levelA = 0; 	// temp param for tidal reference level
		double timeB = 0; 	// temp param for tidal reference level time
		double levelB = 0;	// temp param for tidal reference level

		// get 2 adjacent reference points for current time
		int i;
		boolean flag = false;

		for (i = 0; i < TideNowLocalActivity.numTides; i++) {
			if (TideNowLocalActivity.numTides >= i + 1) {
				if (time >= TideNowLocalActivity.thisLocalTideTime[i] && time <= TideNowLocalActivity.thisLocalTideTime[i + 1]) {
					 timeA = TideNowLocalActivity.thisLocalTideTime[i];
					 levelA = TideNowLocalActivity.thisLocalTideLevel[i];
					 timeB = TideNowLocalActivity.thisLocalTideTime[i + 1];
					 levelB = TideNowLocalActivity.thisLocalTideLevel[i + 1];

					 flag = true;
				}

				if (flag)
					break;
			}
		}

		if (!flag)
			return 0;

		// amplitude is the non-zero one of the two reference levels
		double amplitude;
		// When both levels are non-zero, levelA is used.
		if (levelA == 0) {
			amplitude = levelB;
		} else {
			amplitude = levelA;
		}

		double diff = Math.abs(timeB - timeA);				// find seconds between low value setting
		double mul = Math.abs(time - timeA);				// find seconds between time low value setting and 'time'
		double mu = (mul / diff) * (Math.PI / 2); 			// define 1st cos interpolation

		// This equals amplitude*sin(mu), rising from 0 to levelB over the quarter wave. At mu =
		// PI/4 it is about 0.707*levelB.
		if (levelA == 0 && levelB > 0)
			return amplitude * Math.cos(mu + (-Math.PI / 2));

		if (levelA > 0 && levelB == 0)
			return amplitude * Math.cos(mu);

		if (levelA == 0 && levelB < 0)
			return -amplitude * Math.cos(mu + (Math.PI / 2));

		// This equals amplitude*cos(mu), going from levelA to 0.
		if (levelA < 0 && levelB == 0)
			return -amplitude * Math.cos(mu + (-Math.PI));

		// Two levels of one sign use the same cosine easing as tide stations; equal levels or a
		// sign change without a zero reach the final 0.
		if (levelA * levelB > 0) {
			if (levelA < levelB) {
				double diff2 = TideNowLocalActivity.thisLocalTideTime[i + 1] - TideNowLocalActivity.thisLocalTideTime[i];	// find seconds between low value setting
				double mul2 = time - TideNowLocalActivity.thisLocalTideTime[i];						// find seconds between time low value setting and 'time'
				double mu2 = mul2 / diff2;  										// percentage of diff between low and 'time'
				mu2 = (1 - Math.cos(mu2 * Math.PI)) / 2;
				return mu2 * levelB + (1 - mu2) * levelA;														// %level of low + %(1-level of hi)
			}

			if (levelA > levelB) {
				double diff2 = TideNowLocalActivity.thisLocalTideTime[i + 1] - TideNowLocalActivity.thisLocalTideTime[i];	// find seconds between low value setting
				double mul2 = time - TideNowLocalActivity.thisLocalTideTime[i];						// find seconds between time low value setting and 'time'
				double mu2 = mul2 / diff2;  										// percentage of diff between low and 'time'
				mu2 = (1 - Math.cos(mu2 * Math.PI)) / 2;
				return mu2 * levelB + (1 - mu2) * levelA;														// %level of low + %(1-level of hi)
			}
		}

		return 0;
	}
}
