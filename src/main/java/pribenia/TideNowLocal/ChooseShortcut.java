/*
 * Shows eight favorite-station slots as buttons under a black title row and returns the slot
 * chosen. The caller passes parallel StationCodes and RegionCodes arrays of 1-based codes, which
 * pick each slot's label from TideNowLocalActivity.stations. It also passes a Purpose: 0 titles
 * the screen as a favorites menu, and 1 as choosing a slot to replace with the current station.
 * Purpose is echoed back with the slot number so the caller can tell the two uses apart.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ChooseShortcut extends Activity implements View.OnClickListener{
	String 		sN, stationName, stationNameKey;
	static int		stationID;
	int 		maxLength, thisLength;
	/**
	 * Replaced in onCreate by the arrays from the intent, which must hold at least eight entries
	 * since slots 1 to 8 read indexes 0 to 7.
	 */
	int[]       shortCutStation = new int[8];
	int[]       shortCutRegion = new int[8];
	final int   ROWS = 9;
	final int   BUTTONS = 9;
	Button		[] btn = new Button[BUTTONS];
	TableRow    [] tr = new TableRow[ROWS];
	int			purpose, resID;
	int height, width, lrPad, typeHeight;
	boolean 	portrait, landscape;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		portrait = (height > width);
		landscape = !portrait;
		lrPad = width/10;
	    TableLayout tableLayout = new TableLayout(this);  
	    tableLayout.setLayoutParams(new
	    		FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.MATCH_PARENT,
	            FrameLayout.LayoutParams.MATCH_PARENT));
	    tableLayout.setPadding(lrPad, 0, lrPad, 0);

	    TableRow.LayoutParams layoutParams  = new TableRow.LayoutParams(
	              TableRow.LayoutParams.MATCH_PARENT,
	              TableRow.LayoutParams.MATCH_PARENT, 1f); 
	    TableRow.LayoutParams tp = new TableRow.LayoutParams(
              TableRow.LayoutParams.MATCH_PARENT,
              TableRow.LayoutParams.MATCH_PARENT, 1f);
		// Obtain the intent that started this activity and retrieve the
		// extras sent to it
		Intent intent = this.getIntent(); Bundle bundle = intent.getExtras();
		// Get the favorite station and region codes passed in
		shortCutStation = bundle.getIntArray("StationCodes");
		shortCutRegion = bundle.getIntArray("RegionCodes");
		purpose = bundle.getInt("Purpose");
		for (int i=0; i<ROWS; i++) {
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

		typeHeight = Utils.calcTextHeight(btn[0]);
		btn[0].setTextSize(typeHeight);
		btn[0].setBackgroundColor(Color.rgb(0,0,0));
		// Any Purpose other than 0 or 1 leaves the title blank.
		if (purpose == 0) {
			btn[0].setText("Favorites Menu\nChoose a tide station:");

		}
		if (purpose == 1) {
			String stationName = TideNowLocalActivity.stationName;
			btn[0].setText("Add: " + stationName + "\nReplace:");
		}
		for (int i = 1; i < BUTTONS; i++) {
			btn[i] = new Button(this,null, android.R.attr.buttonStyleSmall);
			btn[i].setTransformationMethod(null);
			// A code of 0 marks an empty slot: it becomes -1 here, and the button is left without
			// text but still clickable.
			int ior = shortCutRegion[i-1] - 1;
			int ios = shortCutStation[i-1] - 1;
			if (ior != -1 && ios != -1) {
				btn[i].setText(TideNowLocalActivity.stations[ior][ios]);
			}
			btn[i].setPadding(5, 0, 5, 0);
			btn[i].setIncludeFontPadding(false);
			btn[i].setTextSize(typeHeight);
			btn[i].setId(i);
			btn[i].setOnClickListener(this);
		}
		tp.span = 2;
		tr[0].addView(btn[0], tp);
		tableLayout.addView(tr[0]);
		// Portrait gives each of the eight slots a row of height/9, e.g. 1800/9 = 200 pixels;
		// landscape puts two per row at height/5.
		TableRow.LayoutParams layoutParams10  = new TableRow.LayoutParams(
		    width*4/5, height/BUTTONS); 
		TableRow.LayoutParams layoutParams45  = new TableRow.LayoutParams(
		    width*2/5, height/5);
		if (landscape) {
			// Landscape pairs slots 1-2, 3-4, 5-6 and 7-8 into rows 1 to 4, so rows 5 to 8 stay
			// empty and are added to the table only in portrait.
			for (int i = 1, j = 1; i < 9; i += 2, j++) {
			   tr[j].addView(btn[i], layoutParams45);
			   tr[j].addView(btn[i+1], layoutParams45);
		    }
		} else {
			for (int i=1;i<BUTTONS;i++) {
				tr[i].addView(btn[i],layoutParams10);
			}

		}
		for (int i = 1; i < 5; i++) {
			tableLayout.addView(tr[i]);
		}
		if (portrait) {
			for (int i = 5; i < BUTTONS; i++) {
				tableLayout.addView(tr[i]);
			}
		}
		setContentView(tableLayout);
		}

	   @Override
       public void onClick(View v) {
            // The id is the slot number 1 to 8 set in onCreate; the title button has no listener,
            // so it never reaches here.
            int id = v.getId();
            //Pass the id of the selected station forward
            Intent ViewIntent = new Intent(this, ChooseShortcut.class);
            ViewIntent.putExtra("shortCutCode", id);
            ViewIntent.putExtra("Purpose", purpose);
	        ChooseShortcut.this.setResult(RESULT_OK, ViewIntent);   
	        finish();
	   }
}
