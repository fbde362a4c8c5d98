/*
 * Shows the result of a finished run: it reads the question list from the DATA bundle sent by
 * QuestionActivity, counts the questions marked correct, and fills in the score, total, percentage
 * and a pass or fail image. Try again starts QuestionActivity as a first entry with no question
 * type.
 */
package co.nz.melrolio.motorcycle.licence.test;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SummaryActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		setOrientation();
		hideQuestionPurchaseButton();
		
		Intent intent = getIntent();
		
		// The DATA bundle must be present; without it the next line throws NullPointerException.
		Bundle bundle = intent.getBundleExtra(QuestionActivity.DATA);
		
		List<Question> questions = (List<Question>) bundle.getSerializable(QuestionActivity.QUESTIONS);
		addScores(questions);
	}
	
	/**
	 * Counts only questions whose correct flag was set, so unanswered and wrong ones score alike.
	 */
	private void addScores(List<Question> questions) {
		int correctAnswers = 0;
		
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getAnswerCorrect()) {
				correctAnswers++;
			}
		}
		
		TextView txt_score_achieved = (TextView) findViewById(R.id.txt_summary_score_achieved);
		txt_score_achieved.setText(Integer.toString(correctAnswers));
		
		TextView txt_score_total = (TextView) findViewById(R.id.txt_summary_total_questions);
		txt_score_total.setText("/" + Integer.toString(questions.size()));
		
		TextView txt_score_percentage = (TextView) findViewById(R.id.txt_summary_text);
		// Worked example: 32 of 35 gives 91.43, which rounds to 91. With zero questions the float
		// division gives NaN, and Math.round turns it into 0.
		int percentageScore = Math.round(((float) correctAnswers/ (float) questions.size() * 100));
		txt_score_percentage.setText("You correctly answered " + percentageScore + "% of the questions.");
		
		ImageView img_pass = (ImageView) findViewById(R.id.img_pass);
		
		// The pass mark is a fixed 32 correct answers, whatever the total.
		if (correctAnswers >= 32) {
			setImageViewDrawable(img_pass, R.drawable.pass);
		} else {
			setImageViewDrawable(img_pass, R.drawable.fail);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setImageViewDrawable(ImageView imageView, int drawable) {
		imageView.setImageDrawable(getResources().getDrawable(drawable));
	}
	
	/**
	 * Called when (Try again?) button is clicked
	 * 
	 * @param view
	 */
	public void onClickTryAgain(View view) {
		Intent questionActivityIntent = new Intent(this, QuestionActivity.class);
		// No QUESTION_TYPE is sent, so QuestionActivity falls back to its default All type.
		questionActivityIntent.putExtra(QuestionActivity.FIRST_ENTRY, true);
		questionActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(questionActivityIntent);
	}
	
	private void hideQuestionPurchaseButton() {
		ImageView img_question_pack_purchase = (ImageView) findViewById(R.id.img_question_pack_purchase);
		img_question_pack_purchase.setVisibility(View.GONE);
	}
}
