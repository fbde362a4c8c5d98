package co.nz.melrolio.motorcycle.licence.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen: the layout main that BaseActivity sets, with the logo and the start button.
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes no saved state of its own; the home screen keeps nothing across recreation.
		setOrientation();
	}

	/**
	 * Called when the start button is clicked on the home screen
	 * 
	 * @param view
	 */
	public void onClickStartTest(View view) {
		// Leads to the licence class screen, as the start button does.
		Intent questionTypeIntent = new Intent(this, QuestionTypeActivity.class);
		startActivity(questionTypeIntent);
	}
}
