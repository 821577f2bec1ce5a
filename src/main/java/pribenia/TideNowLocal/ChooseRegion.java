/*
 * Builds a full-screen table of buttons at run time: a black title row, then one button per region
 * named in TideNowLocalActivity.regions. The buttons go one per row in portrait or two per row in
 * landscape. Pressing a region button returns its 1-based index as regionCode under RESULT_OK. The
 * region given by TideNowLocalActivity.regionCode is shown in bold italic.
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

public class ChooseRegion extends Activity implements View.OnClickListener{
	Button		[] btn;
	int maxLength, thisLength;
	int numReg, numButtons, numRows;
	int height, width, lrPad, typeHeight;
	boolean 	portrait, landscape;
	boolean    namesLoadedOK;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		numReg = TideNowLocalActivity.numRegions;
		numButtons = numReg + 1;
		btn = new Button[numButtons];
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			landscape = width > height;
			portrait = !landscape;
		lrPad = width/10;
		if (portrait) {
			numRows = numReg + 1;
		} else {
			// Landscape needs a title row plus half the regions rounded up; with 5 regions that is
			// 1 + 3 = 4 rows holding 1-2, 3-4 and 5.
			numRows = (numReg + 1)/2 + 1;
		}
		final TableRow[] rows = new TableRow[numRows];
	    TableLayout tableLayout = new TableLayout(this);  
	    tableLayout.setLayoutParams(new
	    		FrameLayout.LayoutParams(
	    				FrameLayout.LayoutParams.MATCH_PARENT,
	                    FrameLayout.LayoutParams.MATCH_PARENT));
	    tableLayout.setPadding(lrPad, 0, lrPad,  0);

	    TableRow.LayoutParams tp = new TableRow.LayoutParams(
		  	            TableRow.LayoutParams.MATCH_PARENT,
			            TableRow.LayoutParams.MATCH_PARENT, 1f);

		for (int r = 0; r < numRows; r++) {
			rows[r] = new TableRow(this);
			rows[r].setBaselineAligned(false);
		}
		
		btn[0] = new Button(this,null, android.R.attr.buttonStyle);
		btn[0].setTransformationMethod(null);
		btn[0].setPadding(0,5,0,5);
		btn[0].setLayoutParams(new
				LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					height/5));
		// The text size is taken from the title button and reused by makeButton, so it must be
		// computed before the region buttons are made.
		typeHeight = Utils.calcTextHeight(btn[0]);
		btn[0].setTextSize(typeHeight);
		btn[0].setText("Choose region:");
		btn[0].setBackgroundColor(Color.rgb(0,0,0));
		// A span of 2 lets the title cover both columns in landscape.
		tp.span = 2;
		rows[0].addView(btn[0], tp);
		tableLayout.addView(rows[0]);
			for (int i=1;i<=numReg;i++){
				  makeButton(i,TideNowLocalActivity.regions[i-1]);
			}	    	
	    // Integer division happens before scaling: with a height of 1200 and 5 regions a portrait
	    // row is 1200/6*95/100 = 190 pixels, and a landscape row is 1200/3*8/10 = 320.
	    TableRow.LayoutParams layoutParams10  = new TableRow.LayoutParams(
	        width*8/10, height/(numReg+1)*95/100); 
	    TableRow.LayoutParams layoutParams45  = new TableRow.LayoutParams(
	            width*2/5, height/((numReg+1)/2)*8/10);	       	        
		if (landscape) {
			for (int i=1,j=1; j <= (numReg + 1)/2; i+=2, j++) {
				rows[j].addView(btn[i], layoutParams45);
				// With an odd number of regions the last row holds a single button.
				if (i+1 <= numReg) rows[j].addView(btn[i+1], layoutParams45);
			}
		} else {
			for (int i = 1; i <= numReg; i++) {
				rows[i].addView(btn[i],layoutParams10);
			}
		}
	    if (portrait) {
			for (int i = 1; i <= numReg; i++) {
				tableLayout.addView(rows[i]);
			}
		} else {
			for (int i = 1; i <= (numReg+1)/2; i++) {
				tableLayout.addView(rows[i]);
			}
		}
		setContentView(tableLayout);
	}

	/**
	 * Creates the button for region number ID. Its view id equals ID, which is what onClick sends
	 * back, so ID must stay the 1-based region index.
	 */
	public void makeButton(int ID, String label) {
	   btn[ID] = new Button(this,null, android.R.attr.buttonStyleSmall); 
	   btn[ID].setTransformationMethod(null);
	   if (ID == TideNowLocalActivity.regionCode){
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
	        int id = v.getId();
	        Intent ViewIntent = new Intent(this, ChooseRegion.class);
	        ViewIntent.putExtra("regionCode", id);
	        ChooseRegion.this.setResult(RESULT_OK, ViewIntent);   
	        finish();
	   }
}
