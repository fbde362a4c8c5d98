/*
 * Robolectric tests of the question flow, from the licence class screen through QuestionActivity
 * to the summary. Most tests skip the earlier screens by building QuestionActivity from entry, a
 * hand-made intent holding a serialized question list and the index to show. Each intent the
 * activity then starts is fed back through ActivityController.newIntent, so one activity instance
 * walks the list as the running app passes it along. Answer buttons are found by position, and
 * backgrounds are compared by drawable state. The static helpers are shared with HomeScreenTest
 * and SummaryTest.
 */
package co.nz.melrolio.motorcycle.licence.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	/** The licence class screen, reached from the home screen's button. */
	static Activity licenceClassScreen() throws Exception {
		Activity home = StartApp.launch();
		// Goes through the real start button so the intent checked is the one MainActivity builds;
		// the class name check fails early if the button leads elsewhere.
		home.findViewById(R.id.btn_start_test).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(QuestionTypeActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(QuestionTypeActivity.class, intent).setup().get();
	}

	/** A later entry, as QuestionActivity hands on the list and the index of the next question. */
	static Intent entry(int current, Question... questions) {
		Bundle data = new Bundle();
		// An ArrayList is Serializable and matches what handedOn casts back; the index goes under
		// the literal key CURRENT_QUESTION, so entry(1, a, b) shows b.
		data.putSerializable(QuestionActivity.QUESTIONS, new ArrayList<Question>(Arrays.asList(questions)));
		return new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
				.putExtra(QuestionActivity.DATA, data).putExtra("CURRENT_QUESTION", current);
	}

	static Question question(String text, int answer) {
		return new Question(text, Arrays.asList("A", "B", "C"), answer);
	}

	static View answer(Activity activity, int index) {
		// Answer buttons are the children of the first child of layout_answer_buttons, in answer
		// order: in rightPick, index 1 is the right answer of question("Right?", 1).
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_answer_buttons)).getChildAt(0)).getChildAt(index);
	}

	static String number(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txt_question_number)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static List<Question> handedOn(Intent intent) {
		// Reads back the list an outgoing intent carries, whether it targets the next question or
		// the summary; the cast is unchecked because the Bundle holds a plain Serializable.
		return (List<Question>) intent.getBundleExtra(QuestionActivity.DATA).getSerializable(QuestionActivity.QUESTIONS);
	}

	static void assertDrawable(int expected, Drawable actual) {
		// Drawables loaded from one resource share a ConstantState, so comparing states by
		// identity shows which resource a view uses without comparing pixels.
		assertSame(RuntimeEnvironment.getApplication().getDrawable(expected).getConstantState(), actual.getConstantState());
	}

	@Test
	public void licenceClassScreenOpensHelpAndStartsTest() throws Exception {
		Activity activity = licenceClassScreen();
		activity.findViewById(R.id.btn_licence_class_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("Licence Class Help", shadowOf(help).getTitle());
		help.findViewById(R.id.btn_dialog_continue).performClick();
		assertFalse(help.isShowing());

		activity.findViewById(R.id.btn_licence_class).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
		// The licence class button must mark the entry as the first one and ask for all question
		// types.
		assertTrue(intent.getBooleanExtra(QuestionActivity.FIRST_ENTRY, false));
		assertEquals(QuestionActivity.QuestionType.All, intent.getSerializableExtra(QuestionActivity.QUESTION_TYPE));
	}

	@Test
	public void wholeTestRunsThirtyFiveQuestionsToSummary() throws Exception {
		Activity classes = licenceClassScreen();
		classes.findViewById(R.id.btn_licence_class).performClick();
		// Starts from the intent the licence class button produced, so the questions come from the
		// app itself rather than from entry.
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, shadowOf(classes).getNextStartedActivity()).setup();
		QuestionActivity activity = controller.get();
		Intent next = null;
		for (int i = 1; i <= 35; i++) {
			if (next != null) {
				// Each intent the activity started is handed back to the same instance, the way
				// later questions arrive through onNewIntent.
				controller.newIntent(next);
			}
			assertEquals("Question " + i, number(activity));
			// Always picking the first answer is enough, since only the numbering and the count
			// are checked, not the score.
			answer(activity, 0).performClick();
			activity.findViewById(R.id.btn_next_question).performClick();
			next = shadowOf(activity).getNextStartedActivity();
		}
		// After the 35th question the outgoing intent targets the summary instead of another
		// question.
		assertEquals(SummaryActivity.class.getName(), next.getComponent().getClassName());
		HashSet<String> texts = new HashSet<String>();
		for (Question question : handedOn(next)) {
			texts.add(question.getQuestion());
		}
		// A set holding 35 texts means no question was drawn twice.
		assertEquals(35, texts.size());
	}

	@Test
	public void notePopsUpOnlyForQuestionWithNote() {
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
				entry(0, new Question("Noted?", Arrays.asList("A", "B"), 0, "Keep left."), question("Plain?", 0))).setup();
		// The note of question 0 shows at once on entry.
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(note.isShowing());
		assertEquals("Keep left.", shadowOf(note).getMessage().toString());
		controller.newIntent(entry(1, question("Noted?", 0), question("Plain?", 0)));
		// After moving to the plain question the latest alert is still the first one, so no new
		// note was opened.
		assertSame(note, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rightPickCountsWrongPickMarksRightAnswer() {
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
				entry(0, question("Right?", 1), question("Wrong?", 2))).setup();
		QuestionActivity activity = controller.get();
		answer(activity, 1).performClick();
		// Picking the right answer turns that button green.
		assertDrawable(R.drawable.classes_green, answer(activity, 1).getBackground());
		activity.findViewById(R.id.btn_next_question).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The outgoing intent names the next index, 1.
		assertEquals(1, next.getIntExtra("CURRENT_QUESTION", 0));

		controller.newIntent(next);
		answer(activity, 0).performClick();
		// A wrong pick marks the picked button incorrect and the right one, index 2, correct, and
		// leaves index 1 as a plain button.
		assertDrawable(R.drawable.incorrect_button_drawable, answer(activity, 0).getBackground());
		assertDrawable(R.drawable.correct_button_drawable, answer(activity, 2).getBackground());
		assertDrawable(R.drawable.button_drawable, answer(activity, 1).getBackground());
		activity.findViewById(R.id.btn_next_question).performClick();
		List<Question> answered = handedOn(shadowOf(activity).getNextStartedActivity());
		// The handed-on list records each outcome: the first question right, the second wrong.
		assertTrue(answered.get(0).getAnswerCorrect());
		assertFalse(answered.get(1).getAnswerCorrect());
	}

	@Test
	public void nextQuestionComesOnlyAfterAnswering() {
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
				entry(0, question("One?", 0), question("Two?", 0), question("Three?", 0))).setup();
		QuestionActivity activity = controller.get();
		activity.findViewById(R.id.btn_next_question).performClick();
		// Next does nothing before an answer is picked.
		assertNull(shadowOf(activity).getNextStartedActivity());

		answer(activity, 1).performClick();
		// After a pick the activity moves on by itself after 3 seconds: nothing started at 2900
		// ms, the next question at 2900 + 100 = 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("CURRENT_QUESTION", 0));

		controller.newIntent(next);
		// A second tap on an answer, with the looper not run, starts question index 2 at once,
		// without the delay.
		answer(activity, 0).performClick();
		answer(activity, 2).performClick();
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("CURRENT_QUESTION", 0));
	}

	@Test
	public void questionImageShowsLargeAndHides() {
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
				entry(0, new Question("Sign?", Arrays.asList("A", "B"), 0, null, "1"), question("Plain?", 0))).setup();
		QuestionActivity activity = controller.get();
		ImageView image = (ImageView) activity.findViewById(R.id.img_question_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The image name "1" must show drawable q1 in the question image.
		assertDrawable(R.drawable.q1, image.getDrawable());
		View large = activity.findViewById(R.id.layout_large_image);
		assertEquals(View.GONE, large.getVisibility());
		// Tapping the image opens the large view with the same drawable, and the close button
		// hides it again.
		image.performClick();
		assertEquals(View.VISIBLE, large.getVisibility());
		assertDrawable(R.drawable.q1, ((ImageView) activity.findViewById(R.id.img_large_image)).getDrawable());
		activity.findViewById(R.id.btn_close_large_image).performClick();
		assertEquals(View.GONE, large.getVisibility());

		controller.newIntent(entry(1, question("Sign?", 0), question("Plain?", 0)));
		// The same view is reused, so a question with the default empty image name must hide it.
		assertEquals(View.GONE, image.getVisibility());
	}

	@Test
	public void homeButtonGoesToHomeScreenAndAnsweredQuestionWaits() {
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
				entry(0, question("One?", 0), question("Two?", 0))).setup();
		QuestionActivity activity = controller.get();
		answer(activity, 0).performClick();
		// Home is tapped after a pick; while the activity is stopped, 3 seconds pass and no next
		// question starts.
		activity.findViewById(R.id.btn_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once the activity is restarted and resumed, the move to question 1 still happens within
		// 3 seconds.
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("CURRENT_QUESTION", 0));
	}
}
