package co.nz.melrolio.motorcycle.licence.test;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Screen for picking the licence class, with a help dialog that offers a contact email.
 */
public class QuestionTypeActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_type);
		setOrientation();
	}
	
	/**
	 * Called when the licence class button is clicked. Starts a fresh test of all questions.
	 * 
	 * @param view
	 */
	public void onClickLicenceClass(View view) {
		Intent questionActivityIntent = new Intent(this, QuestionActivity.class);
		questionActivityIntent.putExtra(QuestionActivity.FIRST_ENTRY, true);
		questionActivityIntent.putExtra(QuestionActivity.QUESTION_TYPE, QuestionActivity.QuestionType.All);
		questionActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(questionActivityIntent);
	}

	/**
	 * Called when (?) button is clicked on Class selection screen
	 * 
	 * @param view
	 */
	public void onClickLicenceClassHelpDialog(View view) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.licence_help_dialog);

		dialog.setTitle("Licence Class Help");

		// licence_help_dialog must contain both the continue and email buttons.
		Button btn_continue = (Button) dialog.findViewById(R.id.btn_dialog_continue);
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss dialog
				dialog.dismiss();
			}
		});

		Button btn_email = (Button) dialog.findViewById(R.id.btn_dialog_email);
		btn_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send contact email
				sendEmail();
			}
		});
		dialog.show();
	}
}
