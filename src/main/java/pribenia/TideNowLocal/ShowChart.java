/*
 * Picks a nautical chart image for the position held in TideNowLocalActivity's static latitude and
 * longitude, marks that spot on the image and shows it in a view that can be panned and zoomed.
 * onCreate tests a fixed list of chart borders in order and keeps the first chart that contains
 * the point, or a fallback chart if none does. It loads that chart's raw resource as a mutable
 * bitmap and converts the point to pixels by linear interpolation across the borders. It then
 * paints a dashed leader line, a labelled box with the station name and a ring onto the bitmap.
 * Later touch events go through a scale detector and a gesture detector, which change only the
 * ImageView's scale and scroll.
 */
package pribenia.TideNowLocal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import pribenia.TideNowWA.R;

public class ShowChart extends Activity implements android.view.GestureDetector.OnGestureListener {
    InputStream is;

	 /**
	  * Handles pinch gestures; its ScaleListener multiplies mScaleFactor, which starts at 1 so the
	  * first pinch scales from the unzoomed chart.
	  */
	 ScaleGestureDetector mScaleGestureDetector;
     float mScaleFactor = 1.f;
     GestureDetector mGestureDetector;
     Context mContext;
     ImageView chart_area;
     Paint paint;
	 /**
	  * Static, so the borders last chosen by any ShowChart instance are shared; onCreate
	  * overwrites all four before it reads them.
	  */
	 static float chartNorthLat, chartSouthLat, chartWestLon, chartEastLon;
	 float chartMidLatitude;

    Bitmap chartBitmap;
    Canvas chartCanvas;
    TextView showChartBarTV;
	int bitmapWidth, bitmapHeight, chartHeight, chartWidth, fileID;
	/**
	 * stationX and stationY are the marked point in bitmap pixels, and useThisX1 to useThisY2
	 * bound the label box.
	 */
	float stationLatOffset, stationLonOffset,
		degreesChartWidth, degreesChartHeight, stationX, stationY, 
        useThisY2, useThisY1, useThisX1, useThisX2, curLocLatOffset, centerX;
	/**
	 * Exactly one of these becomes true in onCreate, which puts the label on the half of the chart
	 * away from the marked point.
	 */
	boolean labelOnTop=false, labelOnBottom=false;
	String chartRegion = "";

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	 setContentView(R.layout.show_chart);
   ActionBar mActionBar = getActionBar();
    // A plain TextView replaces the action bar title so it can hold two lines: the chart name and
    // the marked position.
    showChartBarTV=new TextView(getApplicationContext());
    showChartBarTV.setText("Charts");
    showChartBarTV.setTextColor(Color.WHITE);
    float originalFontSize=showChartBarTV.getTextSize();
    // getTextSize returns pixels while setTextSize(float) takes scaled pixels, so the 0.35 factor
    // is applied to a pixel value.
    showChartBarTV.setTextSize(originalFontSize*0.35f);
    mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    mActionBar.setCustomView(showChartBarTV);

    mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    mContext = getApplicationContext();
    mGestureDetector = new GestureDetector(mContext, this);

    chart_area = (ImageView) this.findViewById(R.id.chart_area);

    paint = new Paint();

    DisplayMetrics metrics = new DisplayMetrics();
    Display display = getWindowManager().getDefaultDisplay();
    display.getMetrics(metrics);
    chartHeight=metrics.heightPixels;
    chartWidth=metrics.widthPixels;
    
    // ****** Degrees of chart *******
    // Each chart's borders are entered by hand; the first chart containing the location is used
	chartNorthLat = (float) 48.825;		//48 49.5
	chartSouthLat= (float) 48.333332;	//48 20.0
	chartWestLon = (float) -123.4;		//-123 24.0 
	chartEastLon = (float) -122.48333;	//-122 29.0
	
	boolean foundChart=false;
	
	// Comparisons are strict, so a point exactly on a border fails this chart. Order matters where
	// charts overlap: a point at 48.5 N, 123.0 W lies inside both chart_18421 and chart_18400, and
	// it gets chart_18421 because that chart is tested first.
	if( (TideNowLocalActivity.latitude > chartSouthLat)  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){				
		chartRegion="chart_18421";
		foundChart=true;
	}	
	if (foundChart==false){
		// Each later block runs only while foundChart is false and loads its own borders before
		// the test, so the static fields end up holding the borders of the matching chart, or of
		// the last chart tried.
		chartNorthLat= (float) 46.75;
		chartSouthLat=(float) 46.366665;
		chartWestLon = (float) -124.13333;
		chartEastLon = (float) -123.78333; 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18504"; 
			foundChart=true;
		}
	}
	if (foundChart==false){
		chartNorthLat= (float) 47.05;
		chartSouthLat=(float) 46.833332;
		chartWestLon = (float) -124.25;
		chartEastLon = (float) -123.75; 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18502"; 
			foundChart=true;
		}
	}
	
	if (foundChart==false){
		chartNorthLat=(float) 46.333332;
		chartSouthLat=(float) 46.15;
		chartWestLon = (float) -124.11667;
		chartEastLon = (float) -123.666664; 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18521"; 
			foundChart=true;
		}	
	}
	
	if (foundChart==false){
		chartNorthLat=(float) 46.31;
		chartSouthLat=(float) 46.1;	// 46 06.0
		chartWestLon = (float) -123.67833;
		chartEastLon = (float) -123.13333;
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18523"; 
			foundChart=true;
		}
	}

	// Chart #18524 left half
		if (foundChart==false){
		chartNorthLat=(float) 46.2 ;
		chartSouthLat=(float) 46.033333333;
		chartWestLon = (float) -123.13333333333;	// -123 08.0
		chartEastLon = (float) -122.833333333; 	// -122 50.0 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18524left"; 
			foundChart=true;
		}
	}
	// Chart #18524 right half
	if (foundChart==false){
		chartNorthLat=(float) 46.0358 ;
		chartSouthLat=(float) 45.85392;
		chartWestLon = (float) -122.9;
		chartEastLon = (float) -122.7177;
		
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18524right"; 
			foundChart=true;
		}
	}
	// Chart #18525
	if (foundChart==false){
		chartNorthLat=(float) 45.85;	// 45 51.000
		chartSouthLat=(float) 45.56666666666;	// 45 34.000
		chartWestLon = (float) -122.883333333333333333;	// 53.000
		chartEastLon = (float) -122.650000000000; 	// 39.000	 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18525"; 
			foundChart=true;
		}
	}

	// Chart #18531 top half
	if (foundChart==false){
		chartNorthLat=(float) 45.643344737;
		chartSouthLat=(float) 45.52812667;
		chartWestLon = (float) -122.68588;
		chartEastLon = (float) -122.252417;
		 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18531top"; 
			foundChart=true;
		}
	}
	
	// Chart #18531 bottom half
	if (foundChart==false){
		chartNorthLat=(float) 45.6565358179;
		chartSouthLat=(float) 45.528267;
		chartWestLon = (float) -122.3088761;
		chartEastLon = (float) -121.8759078;
		 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18531bottom"; 
			foundChart=true;
		}
	}

	if (foundChart==false){
		chartNorthLat= (float) 48.916668; // 48 55.0
		chartSouthLat=(float) 47.666668;	// 47 40.0
		chartWestLon = (float) -125.333336;	// 125 20.0
		chartEastLon = (float) -123.666664; 	// 123 40.0 
		if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
			chartRegion="chart_18480"; 
			foundChart=true;
		}
	}

	if (foundChart==false){
		chartNorthLat= (float) 48.5; 
			chartSouthLat=(float) 47.933334;	// 47 56.0000
			chartWestLon = (float) -123.916664;	// 123 55.000
			chartEastLon = (float) -122.75; 	// 122 45.000
			if( (TideNowLocalActivity.latitude > chartSouthLat)  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
				chartRegion="chart_18465"; 
				foundChart=true;
			}
	}
	
	if (foundChart==false){
		chartNorthLat= (float) 48.333332;
			chartSouthLat=(float) 47.033333;	// 47 2.0000
			chartWestLon = (float) -123.46667;	// 123 28.000
			chartEastLon = (float) -122.15; 	// 122 09.000	 	
			if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
				chartRegion="chart_18440"; 
				foundChart=true;
			}
	}

			if (foundChart==false){
				chartNorthLat= (float) 49.333332;
					chartSouthLat=(float) 48.1;	// -48 6.000
					chartWestLon = (float) -125.066666;	// -125 4.000
					chartEastLon = (float) -122.26667; 	// -122 16.000	 	
					if( (TideNowLocalActivity.latitude >chartSouthLat )  && (TideNowLocalActivity.latitude < chartNorthLat) && (TideNowLocalActivity.longitude < chartEastLon) && (TideNowLocalActivity.longitude > chartWestLon)){
						chartRegion="chart_18400"; 
						foundChart=true;
					}
			}
	// *********** All charts have been checked.  Still no match?
	if (foundChart==false){		// fall back to chart_18465 and its borders
		// A point outside these borders maps to pixel coordinates outside the bitmap, so the ring
		// and leader line may be clipped or not drawn at all.
		chartRegion="chart_18465";
		chartNorthLat= (float) 48.5;
		chartSouthLat=(float) 47.933334;
		chartWestLon = (float) -123.916664;
		chartEastLon = (float) -122.75;
	}
    // Show the current chart and the marked location in the action bar
    String temp="";
	// Longitude is printed as its absolute value followed by "West"; for example, -122.75 prints
	// as 122.7500° West.
	temp = chartRegion + "   Marked location is:\n";
	temp+= String.format("%2.4f", TideNowLocalActivity.latitude)+ '\u00b0' + " North,   ";
	temp+= String.format("%2.4f", Math.abs(TideNowLocalActivity.longitude))+'\u00b0' + " West";
	showChartBarTV.setText(temp);
	
   	  paint.setColor(Color.rgb(250, 250, 250)); 
   	  paint.setStyle(Paint.Style.FILL);
   	  //Giving Resource File path
   	  fileID = this.getResources().getIdentifier( chartRegion, "raw", "pribenia.TideNowWA");

		is = this.getResources().openRawResource(fileID);
	    // inMutable is needed because new Canvas(chartBitmap) below draws into this bitmap, and a
	    // Canvas cannot wrap an immutable bitmap.
	    BitmapFactory.Options bitmapFactoryOptions=new BitmapFactory.Options();
	    bitmapFactoryOptions.inMutable=true;
	    //Read the bitmap into BitmapFactory
	    chartBitmap = BitmapFactory.decodeStream(is,null, bitmapFactoryOptions);	
	    // The stream is closed once decoding is done, and a failing close is ignored because the
	    // bitmap is already decoded.
	    try {
	    	is.close();
	    } catch (IOException e) {}
	    
		paint.setColor(Color.rgb(250, 250, 250)); 
   	    paint.setStyle(Paint.Style.FILL);
    	
    	// These are the pixel dimensions of the decoded image, which can differ from the screen's;
    	// every marker position below is in these pixels.
    	bitmapWidth=chartBitmap.getWidth();
    	bitmapHeight=chartBitmap.getHeight();
    	  
   	  		chartCanvas = new Canvas(chartBitmap); 
            // degrees 
            
            chartMidLatitude=(chartNorthLat+chartSouthLat)/2; 
            // Longitude maps linearly to x, measured from the west border. With chart_18421 (west
            // -123.4, east -122.48333, 0.91667° wide), longitude -123.0 gives an offset of 0.4, so
            // on a 1000-pixel-wide bitmap stationX ≈ 436.
            degreesChartWidth=Math.abs(chartWestLon-chartEastLon); 
            stationLonOffset = Math.abs(chartWestLon-(float) TideNowLocalActivity.longitude);
            stationX=bitmapWidth*(stationLonOffset/degreesChartWidth); 
            
            // Latitude maps linearly to y, measured downward from the north border because bitmap
            // y grows downward. With chart_18421 (0.491668° tall), latitude 48.5 gives an offset
            // of 0.325, so stationY ≈ 0.661 of bitmapHeight.
            degreesChartHeight=chartNorthLat-chartSouthLat;
            stationLatOffset = chartNorthLat-(float) TideNowLocalActivity.latitude;
            stationY=bitmapHeight*(stationLatOffset/degreesChartHeight); 
            
            // The integer division happens before widening to float, so an odd width loses half a
            // pixel.
            centerX=bitmapWidth/2; 
            // A point north of mid-chart gets its label at the bottom edge and any other point
            // gets it at the top; a point exactly at the mid-latitude goes to the top.
            if( TideNowLocalActivity.latitude> chartMidLatitude) {
                labelOnBottom=true;
            } else {
                labelOnTop=true;
            }

        paint.setTextAlign(Paint.Align.CENTER);
        // The label size follows learnedTextSize from TideNowLocalActivity, scaled by 1.5.
        paint.setTextSize((float)TideNowLocalActivity.learnedTextSize*1.5f);
        float textWidth= paint.measureText(TideNowLocalActivity.stationName); 
        float textHeight = paint.getTextSize();
        // The box spans the text width plus 10 pixels on either side, centred on the bitmap's
        // middle column.
        useThisX1=centerX-(textWidth/2)-10; 
        useThisX2=centerX+(textWidth/2)+10;

    	if( labelOnTop){
            // The box is the text size plus 20 pixels tall and sits flush with the top or bottom
            // edge; the text baseline is drawn 20 pixels above the box's lower edge.
            useThisY1=0;
          	useThisY2=(textHeight+20);
        }
        if( labelOnBottom){
            useThisY1=bitmapHeight-textHeight-20;
            useThisY2=bitmapHeight;
        }

        //Draw line from station to text label 
        paint.setColor(Color.rgb(255, 0, 0));                                    
        // Dashes are 25 pixels on and 25 off, and the phase of 360 shifts where the pattern starts
        // along the line.
        PathEffect effects = new DashPathEffect(new float[]{25,25}, 360);
        paint.setPathEffect(effects);
        // Stroke width scales with graphSize; for example, a graphSize of 500 gives a 5-pixel
        // line.
        paint.setStrokeWidth((float)(TideNowLocalActivity.graphSize)/100);
        if( labelOnTop){
            // The line ends at the box edge facing the point: the box's lower edge when the label
            // is on top, its upper edge when it is on the bottom. Because the line is drawn first,
            // the box paints over any overlap.
            chartCanvas.drawLine(stationX,stationY, centerX,useThisY2,paint);
        }
        if( labelOnBottom){
            chartCanvas.drawLine(stationX,stationY, centerX,useThisY1,paint);
        }
        
    	paint.setColor(Color.rgb(255, 255, 255)); 
    	paint.setStyle(Paint.Style.FILL);
    	  
        paint.setColor(Color.rgb(255, 255, 255)); 
        // The opaque white base hides the chart under the label, so the translucent yellow drawn
        // next (alpha 50 of 255) tints it a pale yellow instead of letting the chart show through.
        chartCanvas.drawRect(useThisX1,useThisY1,useThisX2,useThisY2,paint);

        //draw yellow overlay rectangle
        paint.setColor(Color.argb(50, 255, 255, 0));
        chartCanvas.drawRect(useThisX1,useThisY1,useThisX2,useThisY2,paint);

        //Draw text onto rectangle
        paint.setColor(Color.rgb(0, 0, 0));
        chartCanvas.drawText(TideNowLocalActivity.stationName, centerX,useThisY2-20,paint);
               
    	//Draw red circle around station
        paint.setColor(Color.rgb(255, 0, 0));                                    
        // This draws a dashed ring 50 pixels in radius with a 10-pixel stroke around the point,
        // then a filled 3-pixel dot at its centre; the dash effect set here stays on the paint for
        // the dot as well.
        paint.setStrokeWidth(10); 
        paint.setStyle(Paint.Style.STROKE);  
        PathEffect effects2 = new DashPathEffect(new float[]{25,5}, 0);
        paint.setPathEffect(effects2);
        
        chartCanvas.drawCircle(stationX,stationY,50,paint); 
        
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        chartCanvas.drawCircle(stationX,stationY,3,paint);
        
        // The view starts unzoomed, which matches mScaleFactor's initial value of 1.
        chart_area.setScaleX(1.f);
        chart_area.setScaleY(1.f);
        
    	chart_area.setImageBitmap(chartBitmap);
	}  //ends on create 

	// Return to the caller with an OK result
public void onClick(View v) {
        // Returns RESULT_OK with the extra ChartCode = 1 to the activity that started this one for
        // a result, then closes.
        Intent  intent = new Intent(this, ShowChart.class);
        intent.putExtra("ChartCode", 1);
        setResult(RESULT_OK, intent);
    	finish();            // end activity
    }

@Override
public boolean onTouchEvent(MotionEvent event) {
    // Both detectors see every event: the scale detector runs first, and the gesture detector is
    // called before retVal inside the ||, so it is never skipped. The superclass handles the event
    // only when neither detector consumed it.
    boolean retVal = mScaleGestureDetector.onTouchEvent(event);
    retVal = mGestureDetector.onTouchEvent(event) || retVal;
    return retVal || super.onTouchEvent(event);
}

@Override
public boolean onDown(MotionEvent e) {
    return false;
}

@Override
public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
        float arg3) {
    return false;
}

@Override
public void onLongPress(MotionEvent e) {
    
}

@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
   
     // The cast binds before the division, so the fraction is dropped and integer division by 4
     // follows. A 7.9-pixel scroll moves the view 1 pixel, and any scroll under 4 pixels moves it
     // not at all.
     int dx = (int) (distanceX)/4;
     int dy = (int) (distanceY)/4;
    ImageView myImage = (ImageView) findViewById(R.id.chart_area);
     
      int cx = myImage.getScrollX();
      int cy = myImage.getScrollY();
      myImage.setScrollX(cx+dx);
      myImage.setScrollY(cy+dy);
    // Returns false even after scrolling, so onTouchEvent's result comes from the scale detector
    // or the superclass.
    return false;

}

@Override
public void onShowPress(MotionEvent e) {
    
}

@Override
public boolean onSingleTapUp(MotionEvent e) {
    return false;
}

private class ScaleListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // The factor compounds across pinch steps and is clamped to the range 0.1 to 10; for
        // example, 8 × 1.5 = 12 is cut to 10.
        mScaleFactor *= scaleGestureDetector.getScaleFactor();
        mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
         
        ImageView myImage = (ImageView) findViewById(R.id.chart_area);
        // Scaling acts on the view only, leaving the marked bitmap unchanged.
        myImage.setScaleX(mScaleFactor);
        myImage.setScaleY(mScaleFactor);
        
        return true;
    }
}

}  // ends ShowChart
