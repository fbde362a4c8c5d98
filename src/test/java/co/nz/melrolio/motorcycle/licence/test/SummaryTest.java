/*
 * Robolectric tests of the summary screen, fed a hand-built list of 35 answered questions instead
 * of a played run, and of the try again button that starts a new test.
 */
package co.nz.melrolio.motorcycle.licence.test;

import static co.nz.melrolio.motorcycle.licence.test.QuestionTest.answer;
import static co.nz.melrolio.motorcycle.licence.test.QuestionTest.assertDrawable;
import static co.nz.melrolio.motorcycle.licence.test.QuestionTest.handedOn;
import static co.nz.melrolio.motorcycle.licence.test.QuestionTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

	/** The summary of a finished run of 35 questions, the first ones right. */
	private Activity summary(int right) {
		ArrayList<Question> questions = new ArrayList<Question>();
		// summary(32) marks Q0 to Q31 right and Q32 to Q34 wrong, and every question is marked
		// answered.
		for (int i = 0; i < 35; i++) {
			Question question = question("Q" + i, 0);
			question.setAnswered(true);
			question.setAnswerCorrect(i < right);
			questions.add(question);
		}
		Bundle data = new Bundle();
		data.putSerializable(QuestionActivity.QUESTIONS, questions);
		// Only the list under DATA is passed, the same form QuestionActivity hands on after its
		// last question.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryActivity.class).putExtra(QuestionActivity.DATA, data);
		return Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void scoreShowsPassFromThirtyTwoRight() {
		Activity pass = summary(32);
		// 32 of 35 is about 91.4 percent, shown as 91%, and the score and total are split across
		// two views.
		assertEquals("32", text(pass, R.id.txt_summary_score_achieved));
		assertEquals("/35", text(pass, R.id.txt_summary_total_questions));
		assertEquals("You correctly answered 91% of the questions.", text(pass, R.id.txt_summary_text));
		assertDrawable(R.drawable.pass, ((ImageView) pass.findViewById(R.id.img_pass)).getDrawable());
		// The purchase image stays hidden on a passing summary.
		assertEquals(View.GONE, pass.findViewById(R.id.img_question_pack_purchase).getVisibility());

		// With one fewer right answer, 31, the fail image shows, so 32 is the lowest passing
		// score.
		Activity fail = summary(31);
		assertEquals("31", text(fail, R.id.txt_summary_score_achieved));
		assertDrawable(R.drawable.fail, ((ImageView) fail.findViewById(R.id.img_pass)).getDrawable());
	}

	@Test
	public void tryAgainDrawsFreshTest() {
		Activity summary = summary(35);
		summary.findViewById(R.id.btn_try_again).performClick();
		Intent again = shadowOf(summary).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), again.getComponent().getClassName());
		// Try again starts QuestionActivity as a first entry, like the licence class button.
		assertTrue(again.getBooleanExtra(QuestionActivity.FIRST_ENTRY, false));

		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, again).setup().get();
		// Only the first question of the new run is answered, so the other 34 must not be marked
		// right, which shows nothing carries over from the all-right run just left.
		answer(activity, 0).performClick();
		activity.findViewById(R.id.btn_next_question).performClick();
		List<Question> drawn = handedOn(shadowOf(activity).getNextStartedActivity());
		assertEquals(35, drawn.size());
		for (Question question : drawn.subList(1, 35)) {
			assertFalse(question.getAnswerCorrect());
		}
	}
}
