/*
 * Lists the stations of one region as buttons under a black title row built at run time, one per
 * row in portrait or two per row in landscape. Pressing a button returns the chosen station's
 * 1-based number as stationCode under RESULT_OK. The region comes from the regionName and
 * regionCode extras. regionCode is 1-based and picks both the station count from stationsPerRegion
 * and the labels from stations.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ChooseStation extends Activity implements View.OnClickListener {
	   /**
	    * The button and row arrays hold 15 entries, so a region may have at most 14 stations: the
	    * title takes index 0, and portrait needs numStations + 1 rows.
	    */
	   final int   ROWS = 15;
	   final int   BUTTONS = 15;
	   Button		[] btn = new Button[BUTTONS];
	   String region;
	   int numStations, regionCode, numRows;
	   int maxLength, thisLength;
	   String sN;
	   TableRow [] tr = new TableRow[ROWS];
	   int height, width, lrPad, typeHeight;
	   boolean portrait, landscape;
	   public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
			Intent intent = this.getIntent();
			region = intent.getStringExtra("regionName");
			regionCode = intent.getIntExtra("regionCode", 0);
			numStations = TideNowLocalActivity.stationsPerRegion[regionCode-1];
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			landscape = (width > height);
			portrait = !landscape;
			lrPad = width/10;
		    TableLayout tableLayout = new TableLayout(this);  
		    tableLayout.setLayoutParams(new
		    		FrameLayout.LayoutParams(
			                    FrameLayout.LayoutParams.MATCH_PARENT,
			                    FrameLayout.LayoutParams.MATCH_PARENT));
		    tableLayout.setPadding(lrPad,  0,  lrPad,  0);
		    TableRow.LayoutParams tp = new TableRow.LayoutParams(
				  	              TableRow.LayoutParams.MATCH_PARENT,
					              TableRow.LayoutParams.MATCH_PARENT, 1f);
		    if (landscape) {
			    // With 7 stations landscape needs 1 + 4 = 5 rows, the last holding station 7
			    // alone.
			    numRows = (numStations + 1)/2 + 1;
		    } else {
			    numRows = numStations + 1;
		    }
			for (int i = 0; i < numRows; i++) {
				tr[i] = new TableRow(this);
				tr[i].setBaselineAligned(false);
			}
			btn[0] = new Button(this,null, android.R.attr.buttonStyle);
			btn[0].setTransformationMethod(null);
			btn[0].setPadding(0,5,0,5);
			btn[0].setLayoutParams(new
					LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							height/5));
			// Text size comes from the title button and is reused by makeButton, so it must be
			// computed before the station buttons are created.
			typeHeight = Utils.calcTextHeight(btn[0]);
			btn[0].setTextSize(typeHeight);
			btn[0].setText(region + "\nChoose a tide or current station:");
			btn[0].setBackgroundColor(Color.rgb(0,0,0));
			tp.span = 2;
			tr[0].addView(btn[0], tp);
		    tableLayout.addView(tr[0]);
			for (int i=1;i<=numStations;i++){
				makeButton(i,TideNowLocalActivity.stations[regionCode-1][i-1]);
			}	
		    // Integer division comes first: a height of 1000 with 9 stations gives 1000/10*9/10 =
		    // 90 pixels per portrait row, and 1000/5*8/10 = 160 per landscape row.
		    TableRow.LayoutParams layoutParams10  = new TableRow.LayoutParams(
		              width*8/10, height/(numStations+1)*9/10); 
		    TableRow.LayoutParams layoutParams45  = new TableRow.LayoutParams(
		              width*2/5, height/((numStations+1)/2)*8/10);	       	        
			if (landscape) {
				for (int i=1,j=1; j <= (numStations + 1)/2; i+=2, j++) {
					tr[j].addView(btn[i], layoutParams45);
					if (i+1 <= numStations) tr[j].addView(btn[i+1], layoutParams45);
				}
			} else {
				for (int i=1;i<=numStations;i++) {
					tr[i].addView(btn[i],layoutParams10);
				}
			}
		    if (portrait) {
				for (int i = 1; i <= numStations; i++) {
					tableLayout.addView(tr[i]);
				}
			} else {
				for (int i = 1; i <= (numStations+1)/2; i++) {
					tableLayout.addView(tr[i]);
				}
			}
			setContentView(tableLayout);
		}
		/**
		 * Button ID is also its view id and the station number returned by onClick. It is set in
		 * bold italic only when it matches TideNowLocalActivity.stationCode and that activity's
		 * regionCode equals its tempRegionCode.
		 */
		public void makeButton(int ID, String label) {
		   btn[ID] = new Button(this,null, android.R.attr.buttonStyleSmall); 
		   btn[ID].setTransformationMethod(null);
           if (ID == TideNowLocalActivity.stationCode
        	&& TideNowLocalActivity.regionCode == TideNowLocalActivity.tempRegionCode) {
        	   btn[ID].setTypeface(null, Typeface.BOLD_ITALIC);
        	   btn[ID].setText(label);
           } else {
        	   btn[ID].setText(label);
           }
		   btn[ID].setTextSize(typeHeight);
		   btn[ID].setPadding(5, 0, 5, 0);
		   btn[ID].setIncludeFontPadding(false);
		   btn[ID].setId(ID);
		   btn[ID].setOnClickListener(this);
		}
		   @Override
	       public void onClick(View v) {
	            // The title button gets no listener, so id is always a station number from 1 to
	            // numStations.
	            int id = v.getId();
	            Intent ViewIntent = new Intent(this, ChooseStation.class);
	            ViewIntent.putExtra("stationCode", id);
	            ChooseStation.this.setResult(RESULT_OK, ViewIntent);   
	            finish();
		   }
}
