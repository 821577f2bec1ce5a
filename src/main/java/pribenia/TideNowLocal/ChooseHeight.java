/*
 * Reads a height typed into a text field and a grid checkbox and returns them to the caller. OK
 * sends ResultCode 1 with ChosenHeight and ShowGrid; Clear sends ResultCode 0 alone; both use
 * RESULT_OK.
 */
package pribenia.TideNowLocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import pribenia.TideNowWA.R;

public class ChooseHeight extends Activity implements View.OnClickListener {
	EditText heightEntry;
	Button OkButton, ClearButton;
	CheckBox GridCheckBox;

	String inputString;
	boolean	showGrid;
	int resultCode;
	double chosenHeight;
			
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.choose_height); 
	    heightEntry = (EditText)findViewById(R.id.heightEntry);
	    OkButton = (Button)findViewById(R.id.OkButton);
	    ClearButton  = (Button)findViewById(R.id.ClearButton);
	    GridCheckBox = (CheckBox)findViewById(R.id.GridCheckBox);
	    OkButton.setOnClickListener(this);
	    ClearButton.setOnClickListener(this);
}
	public void onClick(View v) {
		// chosenHeight is reset on each click, so an empty entry or one with no digits yields 0.
		chosenHeight = 0; 
		switch (v.getId()){
		 	case R.id.OkButton: 
		 		resultCode = 1; break;
		 	case R.id.ClearButton: 
		 		resultCode = 0; break;
		 }
		Intent ViewIntent = new Intent(this, ChooseHeight.class);
		ViewIntent.putExtra("ResultCode", resultCode);
		if (resultCode == 1) {
			inputString = heightEntry.getText().toString();
			int l = inputString.length();
			chosenHeight = 0;
			boolean aDP = false;
			double sign = 1;
			double Integral = 0;
			double Fractional = 0;
			double factor = 0.1;
			// Parse the entry by hand: a '-' anywhere makes it negative,
			// digits after a '.' are fractional, other characters are ignored
			for (int i = 0; i < l; i++) {
				char ch = inputString.charAt(i);
				if (ch == '-') sign = -1;
				if (ch == '.') aDP = true;
				// Character codes 48 to 57 are the digits '0' to '9', and ch & 15 turns each into
				// its value 0 to 9.
				if (ch > 47 && ch < 58) {
					if (!aDP) {
						Integral = Integral * 10 + (ch & 15);
					}
					if (aDP) {
						double x = ch & 15;
						Fractional = Fractional + x * factor;
						factor = factor * 0.1;
					}
				}
				// Recomputed after every character: for "-12.5" this ends as -1 * (12 + 0.5) =
				// -12.5, and a second '.' just keeps adding fractional digits.
				chosenHeight = sign*(Integral + Fractional);
			}
			showGrid = GridCheckBox.isChecked();
			ViewIntent.putExtra("ChosenHeight", chosenHeight);
			ViewIntent.putExtra("ShowGrid", showGrid);
			ChooseHeight.this.setResult(RESULT_OK, ViewIntent);
			finish();
		}
	    // If the clear button was pressed
		if (resultCode == 0) {
			ChooseHeight.this.setResult(RESULT_OK, ViewIntent);
			finish();

		}
	}
}
