package co.nz.melrolio.motorcycle.licence.test;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shared base for the app's screens. Subclasses get the action bar menu, the about and help
 * dialogs, the links out and orientation handling. Most subclasses call setContentView again,
 * replacing the main layout set here.
 */
public class BaseActivity extends SherlockActivity {

	/**
	 * Called when the Application logo is clicked.
	 * 
	 * @param view
	 */
	public void onClickLogo(View view) {
		// The URL comes from a string resource, so changing the site needs no code change.
		String url = getString(R.string.url_website);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is set before the subclass sets its own, so it is only briefly in place on
		// those screens.
		setContentView(R.layout.main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);

		// Hides the title from the action bar
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Shows the Up affordance. Its clicks arrive as android.R.id.home in
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean itemClicked = true;
		// Each handled item reports true. Anything else goes to the superclass so that it can
		// still be consumed.
		switch (item.getItemId()) {
		case R.id.menu_about_us: {
			showAboutDialog();
			break;
		}
		case R.id.menu_help: {
			showHelpDialog();
			break;
		}
		case R.id.menu_facebook: {
			onClickOpenFacebookURL();
			break;
		}
		case R.id.menu_twitter: {
			onClickOpenTwitterURL();
			break;
		}
		case android.R.id.home : {
			onClickGoToHomeScreen();
			break;
		}
		default: {
			itemClicked = super.onOptionsItemSelected(item);
		}
		}
		return itemClicked;
	}

	private void showAboutDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.about_us_dialog);
		dialog.setTitle("About Us");

		// Each dialog layout must contain both btn_dialog_continue and btn_dialog_email, or the
		// listener setup fails on a null button.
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

	private void showHelpDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.help_dialog);
		dialog.setTitle("Help");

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

	/**
	 * Sends an email to the support email address
	 */
	protected void sendEmail() {
		// Intent for sending emails
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // This MIME type asks for email clients rather than every app that can share text.
        emailIntent.setType("message/rfc822");

        // Email address input
        String emailAddress = getString(R.string.email_contact);
        String[] emailAddressArray = {emailAddress};
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddressArray);

        try {
            // When no app accepts the intent, startActivity throws, and the user gets a toast
            // instead of a crash.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
        	// No default email app found
        	Toast.makeText(getBaseContext(), "Unable to find default email app.", Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Called when the Facebook option is clicked on the main menu
	 */
	public void onClickOpenFacebookURL() {
		String url = getString(R.string.url_facebook);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Called when the Twitter option is clicked on the main menu
	 */
	public void onClickOpenTwitterURL() {
		String url = getString(R.string.url_twitter);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Called when the Up (<) button in the main menu is clicked.
	 * Goes to the main home screen.
	 */
	public void onClickGoToHomeScreen() {
		// Starts a new MainActivity without clearing the back stack, so Back returns to this
		// screen.
		Intent mainActivityIntent = new Intent(this, MainActivity.class);
		startActivity(mainActivityIntent);
	}

	/**
	 * Sets the orientation to either landscape for tablets or portrait for phones
	 */
	public void setOrientation() {
		// Call this after setContentView. Changing the requested orientation can recreate the
		// activity.
		if (isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Checks if device is tablet or phone.
	 * 
	 * @return If tablet then TRUE
	 */
	public boolean isTablet() {
		// Size classes are ordered values, so >= treats both large and xlarge screens as tablets.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
