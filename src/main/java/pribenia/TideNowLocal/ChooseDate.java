/*
 * Shows a date picker preset to the Year, Month and Day extras it is started with. Any of its
 * three buttons returns the picker's current date plus a Result code naming the button, always
 * under RESULT_OK, so the caller must read Result to tell the buttons apart.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import pribenia.TideNowWA.R;

public class ChooseDate extends Activity implements View.OnClickListener {

	Button okButton, cancelButton, todayButton;
	DatePicker datePick;
	int returnYear, returnMonth, returnDay;
	int inYear, inMonth, inDay;
	
	int resultCode;
			
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	    Intent intent = this.getIntent();
	    inYear = intent.getIntExtra("Year", 0);
	    inMonth = intent.getIntExtra("Month", 0);
	    inDay = intent.getIntExtra("Day", 0);
	    setContentView(R.layout.getdate); 
	    okButton = (Button)findViewById(R.id.okButton);
	    cancelButton = (Button)findViewById(R.id.cancelButton);
	    todayButton = (Button)findViewById(R.id.todayButton);
	    datePick = (DatePicker)findViewById(R.id.datePick);
	    okButton.setOnClickListener(this);
	    todayButton.setOnClickListener(this);
	    cancelButton.setOnClickListener(this);
	    // Month is in the picker's zero-based form (0 = January), and the same form is sent back,
	    // so the caller must use it on both sides.
	    datePick.updateDate(inYear, inMonth, inDay);
	    // Below API 21 the picker's side calendar view is hidden, leaving only the spinners.
	    if (Build.VERSION.SDK_INT < 21)
	       datePick.setCalendarViewShown(false);

	}
	
	@Override
	public void onClick(View v) {
		 // Cancel gives 1, Today 2 and OK 3; the date is returned for all three, so a cancel still
		 // carries whatever the picker shows.
		 switch (v.getId()){
		 	case R.id.cancelButton: 
		 		resultCode = 1; break;
		 	case R.id.todayButton:
		 		resultCode = 2; break;
		 	case R.id.okButton:
		 		resultCode = 3; break;
		 }
		 returnYear  = datePick.getYear();
		 returnMonth = datePick.getMonth();
		 returnDay   = datePick.getDayOfMonth();
		 Intent dateIntent = new Intent(this, ChooseDate.class);
		 dateIntent.putExtra("Year", returnYear);
		 dateIntent.putExtra("Month", returnMonth);
		 dateIntent.putExtra("Day", returnDay);
		 dateIntent.putExtra("Result", resultCode);
		 ChooseDate.this.setResult(RESULT_OK, dateIntent);	   
		 finish();
	}
}
