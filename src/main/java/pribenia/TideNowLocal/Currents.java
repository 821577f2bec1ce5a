package pribenia.TideNowLocal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads harmonic current constants for one station from the raw resource "currents" into static
 * arrays, then copies them into TideNowLocalActivity. All state is static, so each load overwrites
 * the previous station.
 */
public class Currents {
	
	/**
	 * Five lines of seven constituents plus one line of two gives 37. Arrays use indices 1..NUM_C
	 * and index 0 stays unused.
	 */
	final static int NUM_C=37;
	static double amplitudes[] = new double[NUM_C+1];
	static double phases[] = new double[NUM_C+1];
	static int permanentCurrent;
	static String floodDirection, ebbDirection;

	public static void loadCurrents (Context context, String station) {
				
		boolean stationFound=false;
		
		int res = context.getResources().getIdentifier("currents", "raw", "pribenia.TideNowWA");
		InputStream ins = context.getResources().openRawResource(res);
		BufferedReader rdr = new BufferedReader(new InputStreamReader(ins));
		try{
			// The loop ends only when a header matches. station must equal header columns 7-13
			// exactly, so it has to be 7 characters, case-sensitive.
			while(!stationFound) {	
				String line = rdr.readLine(); // header
				if(line.substring(7, 14).equals(station)) { // find the equivalent of seattle to look up constituents
					line=rdr.readLine();
					// Permanent current is in thousandths in columns 0-5, so 250 becomes a DATUM
					// of 0.25.
					permanentCurrent=Integer.parseInt(line.substring(0, 6).trim());
					floodDirection=line.substring(19,22); // compass headings
					ebbDirection=line.substring(23,26);
				    line=rdr.readLine(); //contains M2 (no decimal)s
					// Each constituent is a 9-column pair from column 8: a 5-column amplitude in
					// thousandths and a 4-column phase in tenths of a degree. For example "  812"
					// gives 0.812 and "1234" gives 123.4. A blank field throws
					// NumberFormatException, which is not caught here.
					amplitudes[1]=Integer.parseInt(line.substring(8, 13).trim())/1000.0; // amplitude
					phases[1]=Integer.parseInt(line.substring(13, 17).trim())/10.0; // phase
					amplitudes[2]=Integer.parseInt(line.substring(17, 22).trim())/1000.0; // amplitude
					phases[2]=Integer.parseInt(line.substring(22, 26).trim())/10.0; // phase
					amplitudes[3]=Integer.parseInt(line.substring(26, 31).trim())/1000.0; // amplitude
					phases[3]=Integer.parseInt(line.substring(31, 35).trim())/10.0; // phase
					amplitudes[4]=Integer.parseInt(line.substring(35, 40).trim())/1000.0; // amplitude
					phases[4]=Integer.parseInt(line.substring(40, 44).trim())/10.0; // phase
					amplitudes[5]=Integer.parseInt(line.substring(44, 49).trim())/1000.0; // amplitude
					phases[5]=Integer.parseInt(line.substring(49, 53).trim())/10.0; // phase
					amplitudes[6]=Integer.parseInt(line.substring(53, 58).trim())/1000.0; // amplitude
					phases[6]=Integer.parseInt(line.substring(58, 62).trim())/10.0; // phase
					amplitudes[7]=Integer.parseInt(line.substring(62, 67).trim())/1000.0; // amplitude
					phases[7]=Integer.parseInt(line.substring(67, 71).trim())/10.0; // phase
					line=rdr.readLine(); //contains K1 ect
					amplitudes[8]=Integer.parseInt(line.substring(8, 13).trim())/1000.0; // amplitude
					phases[8]=Integer.parseInt(line.substring(13, 17).trim())/10.0; // phase
					amplitudes[9]=Integer.parseInt(line.substring(17, 22).trim())/1000.0; // amplitude
					phases[9]=Integer.parseInt(line.substring(22, 26).trim())/10.0; // phase
					amplitudes[10]=Integer.parseInt(line.substring(26, 31).trim())/1000.0; // amplitude
					phases[10]=Integer.parseInt(line.substring(31, 35).trim())/10.0; // phase
					amplitudes[11]=Integer.parseInt(line.substring(35, 40).trim())/1000.0; // amplitude
					phases[11]=Integer.parseInt(line.substring(40, 44).trim())/10.0; // phase
					amplitudes[12]=Integer.parseInt(line.substring(44, 49).trim())/1000.0; // amplitude
					phases[12]=Integer.parseInt(line.substring(49, 53).trim())/10.0; // phase
					amplitudes[13]=Integer.parseInt(line.substring(53, 58).trim())/1000.0; // amplitude
					phases[13]=Integer.parseInt(line.substring(58, 62).trim())/10.0; // phase
					amplitudes[14]=Integer.parseInt(line.substring(62, 67).trim())/1000.0; // amplitude
					phases[14]=Integer.parseInt(line.substring(67, 71).trim())/10.0; // phase
					line=rdr.readLine(); //contains M4 ect
					amplitudes[15]=Integer.parseInt(line.substring(8, 13).trim())/1000.0; // amplitude
					phases[15]=Integer.parseInt(line.substring(13, 17).trim())/10.0; // phase
					amplitudes[16]=Integer.parseInt(line.substring(17, 22).trim())/1000.0; // amplitude
					phases[16]=Integer.parseInt(line.substring(22, 26).trim())/10.0; // phase
					amplitudes[17]=Integer.parseInt(line.substring(26, 31).trim())/1000.0; // amplitude
					phases[17]=Integer.parseInt(line.substring(31, 35).trim())/10.0; // phase
					amplitudes[18]=Integer.parseInt(line.substring(35, 40).trim())/1000.0; // amplitude
					phases[18]=Integer.parseInt(line.substring(40, 44).trim())/10.0; // phase
					amplitudes[19]=Integer.parseInt(line.substring(44, 49).trim())/1000.0; // amplitude
					phases[19]=Integer.parseInt(line.substring(49, 53).trim())/10.0; // phase
					amplitudes[20]=Integer.parseInt(line.substring(53, 58).trim())/1000.0; // amplitude
					phases[20]=Integer.parseInt(line.substring(58, 62).trim())/10.0; // phase
					amplitudes[21]=Integer.parseInt(line.substring(62, 67).trim())/1000.0; // amplitude
					phases[21]=Integer.parseInt(line.substring(67, 71).trim())/10.0; // phase
					line=rdr.readLine(); //contains ms4 ect
					amplitudes[22]=Integer.parseInt(line.substring(8, 13).trim())/1000.0; // amplitude
					phases[22]=Integer.parseInt(line.substring(13, 17).trim())/10.0; // phase
					amplitudes[23]=Integer.parseInt(line.substring(17, 22).trim())/1000.0; // amplitude
					phases[23]=Integer.parseInt(line.substring(22, 26).trim())/10.0; // phase
					amplitudes[24]=Integer.parseInt(line.substring(26, 31).trim())/1000.0; // amplitude
					phases[24]=Integer.parseInt(line.substring(31, 35).trim())/10.0; // phase
					amplitudes[25]=Integer.parseInt(line.substring(35, 40).trim())/1000.0; // amplitude
					phases[25]=Integer.parseInt(line.substring(40, 44).trim())/10.0; // phase
					amplitudes[26]=Integer.parseInt(line.substring(44, 49).trim())/1000.0; // amplitude
					phases[26]=Integer.parseInt(line.substring(49, 53).trim())/10.0; // phase
					amplitudes[27]=Integer.parseInt(line.substring(53, 58).trim())/1000.0; // amplitude
					phases[27]=Integer.parseInt(line.substring(58, 62).trim())/10.0; // phase
					amplitudes[28]=Integer.parseInt(line.substring(62, 67).trim())/1000.0; // amplitude
					phases[28]=Integer.parseInt(line.substring(67, 71).trim())/10.0; // phase
					line=rdr.readLine(); //contains M6 ect
					amplitudes[29]=Integer.parseInt(line.substring(8, 13).trim())/1000.0; // amplitude
					phases[29]=Integer.parseInt(line.substring(13, 17).trim())/10.0; // phase
					amplitudes[30]=Integer.parseInt(line.substring(17, 22).trim())/1000.0; // amplitude
					phases[30]=Integer.parseInt(line.substring(22, 26).trim())/10.0; // phase
					amplitudes[31]=Integer.parseInt(line.substring(26, 31).trim())/1000.0; // amplitude
					phases[31]=Integer.parseInt(line.substring(31, 35).trim())/10.0; // phase
					amplitudes[32]=Integer.parseInt(line.substring(35, 40).trim())/1000.0; // amplitude
					phases[32]=Integer.parseInt(line.substring(40, 44).trim())/10.0; // phase
					amplitudes[33]=Integer.parseInt(line.substring(44, 49).trim())/1000.0; // amplitude
					phases[33]=Integer.parseInt(line.substring(49, 53).trim())/10.0; // phase
					amplitudes[34]=Integer.parseInt(line.substring(53, 58).trim())/1000.0; // amplitude
					phases[34]=Integer.parseInt(line.substring(58, 62).trim())/10.0; // phase
					amplitudes[35]=Integer.parseInt(line.substring(62, 67).trim())/1000.0; // amplitude
					phases[35]=Integer.parseInt(line.substring(67, 71).trim())/10.0; // phase
					// The last line holds only constituents 36 and 37.
					line=rdr.readLine(); //contains S2_1
					amplitudes[36]=Integer.parseInt(line.substring(8, 13).trim())/1000.0; // amplitude
					phases[36]=Integer.parseInt(line.substring(13, 17).trim())/10.0; // phase
					amplitudes[37]=Integer.parseInt(line.substring(17, 22).trim())/1000.0; // amplitude
					phases[37]=Integer.parseInt(line.substring(22, 26).trim())/10.0; // phase
					TideNowLocalActivity.DATUM=permanentCurrent/1000.0;
					stationFound=true;
				} else for (int i = 0; i < 8; i++) rdr.readLine();
				// runs after every station record, matching or not
				double pi_r = 90/Math.asin(1);
				// Fills TideNowLocalActivity.speedRad[1..37] with the constituent speeds from
				// seattle's file. The return code is not checked, so an IOException there leaves
				// speedRad partly filled.
				getStation(context, "seattle"); // retrieve seattle's constituents, seattle is reference station for more accuracy
				for(int b=1;b<=NUM_C;b++) {
					TideNowLocalActivity.amp[b]=amplitudes[b];
					// Degrees become radians, so 123.4 / 57.2958 gives about 2.154.
					TideNowLocalActivity.epoc[b]=phases[b]/pi_r;
				}
			}
			rdr.close();
		} catch (IOException e) {}		
	}

	static int getStation(Context context, String station) { 
		
		// 90/asin(1) is 180/π, about 57.2958 degrees per radian.
		double pi_r = 90/Math.asin(1);
		String line, lineSplit[];
		// The lookup uses package pribenia.TideNowWA. If the name is not found, getIdentifier
		// returns 0 and openRawResource throws Resources.NotFoundException.
		int res = context.getResources().getIdentifier(station, "raw", "pribenia.TideNowWA");
		InputStream ins = context.getResources().openRawResource(res);
		BufferedReader rdr = new BufferedReader(new InputStreamReader(ins));
		
		try{
			// Skips 30 header lines. The next 37 lines hold constituents in the same 1..37 order
			// as the arrays.
			for(int i=1;i<=30;i++) rdr.readLine();
			for(int i=1;i<=NUM_C;i++) {
				line=rdr.readLine();
				// Lines start without a space, so word 4 is the speed in degrees per hour.
				lineSplit=line.split(" +");
				TideNowLocalActivity.speedRad[i]=Double.parseDouble(lineSplit[4])/pi_r; // speed, converted to radians per hour
			}
			rdr.close();
			return 0;
		} catch (IOException e) {return 1;}
	}
}
