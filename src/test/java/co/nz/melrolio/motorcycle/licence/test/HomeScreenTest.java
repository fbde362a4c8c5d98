/*
 * Robolectric tests of the home screen and of the action bar menu. Each test launches the app as
 * the launcher would through StartApp.launch, acts on a view or a menu item, then reads the intent
 * the activity tried to start. getNextStartedActivity takes intents off a queue in the order they
 * were started, so each check reads exactly the intent its own action produced.
 */
package co.nz.melrolio.motorcycle.licence.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Returns the oldest started intent not yet read and takes it off the queue; null when none is
	 * left.
	 */
	private Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds the options menu and selects one of its items, as a tap on it does. */
	private void select(Activity activity, int item) {
		Menu menu = new RoboMenu(activity);
		// True from onCreateOptionsMenu means the menu was filled, so findItem can find the
		// inflated entry; true from onMenuItemSelected means the activity handled the tap.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item)));
	}

	private void assertView(Activity activity, int url) {
		Intent intent = nextStarted(activity);
		// The link must open as ACTION_VIEW whose data equals the given string resource, for
		// example R.string.url_facebook for the Facebook item.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(url), intent.getDataString());
	}

	@Test
	public void launcherOpensHomeScreenUnderActionBar() throws Exception {
		Activity activity = StartApp.launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.findViewById(R.id.img_logo).isShown());
		assertTrue(activity.getActionBar().isShowing());
	}

	@Test
	public void logoOpensWebsite() throws Exception {
		Activity activity = StartApp.launch();
		activity.findViewById(R.id.img_logo).performClick();
		assertView(activity, R.string.url_website);
	}

	@Test
	public void menuOpensDialogsAndPages() throws Exception {
		Activity activity = StartApp.launch();
		// Both dialogs carry the same email and continue buttons, so one loop checks them;
		// continue must dismiss the dialog before the next item is selected.
		for (int item : new int[] { R.id.menu_about_us, R.id.menu_help }) {
			select(activity, item);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.btn_dialog_email).performClick();
			Intent email = nextStarted(activity);
			assertEquals(Intent.ACTION_SEND, email.getAction());
			assertEquals("message/rfc822", email.getType());
			// The contact address from the string resource must be the first recipient.
			assertEquals(activity.getString(R.string.email_contact), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			dialog.findViewById(R.id.btn_dialog_continue).performClick();
			assertFalse(dialog.isShowing());
		}
		select(activity, R.id.menu_facebook);
		assertView(activity, R.string.url_facebook);
		select(activity, R.id.menu_twitter);
		assertView(activity, R.string.url_twitter);
	}

	@Test
	public void upGoesHomeFromAnotherScreen() throws Exception {
		Activity activity = QuestionTest.licenceClassScreen();
		// Uses the licence class screen as a screen other than home; its up item must start
		// MainActivity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void emailWithoutMailAppShowsToast() throws Exception {
		Activity activity = StartApp.launch();
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that no installed activity handles, so the email tap falls to the app's no-mail-app path
		// and must show this toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		select(activity, R.id.menu_help);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_email).performClick();
		assertEquals("Unable to find default email app.", ShadowToast.getTextOfLatestToast());
	}
}
