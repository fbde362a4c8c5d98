/*
 * Runs a multiple-choice quiz one question at a time. On first entry it loads questions from JSON
 * assets, shuffles them and trims them to a fixed count, then builds one button per answer. The
 * first tap grades the answer, marks the Question and posts a delayed advance; the Next button, a
 * second tap or the delay then calls nextQuestion. nextQuestion relaunches this activity with
 * CLEAR_TOP, carrying the whole list and the next index, and the receiving onCreate or onNewIntent
 * rebuilds the screen through prepareNewActivity. After the last question the list goes to
 * SummaryActivity instead. The static ANSWERED flag, reset for each question, decides whether a
 * tap grades or advances.
 */
package co.nz.melrolio.motorcycle.licence.test;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {

	/**
	 * Static, so one value is shared by every instance of this class in the process; it is set
	 * true by the first graded tap and reset to false each time prepareNewActivity prepares a
	 * question.
	 */
	private static boolean ANSWERED = false;

	/**
	 * If the Next Question is not clicked on after the delay, it is done automatically
	 */
	private static final int NEXT_QUESTION_DELAY = 3000;

	/**
	 * Intent extra holding the zero-based index of the question to show; when it is absent,
	 * prepareNewActivity starts at 0.
	 */
	private static final String CURRENT_QUESTION = "CURRENT_QUESTION";
	/**
	 * Key inside the DATA bundle for the serialized question list; DATA is the intent extra that
	 * carries that bundle, to this activity and to SummaryActivity.
	 */
	public static final String QUESTIONS = "QUESTIONS";
	public static final String DATA = "DATA";
	/**
	 * Intent extra: true builds a new question set from the assets, while false or absent reads
	 * the list from DATA, which must then be present.
	 */
	public static final String FIRST_ENTRY = "FIRST_ENTRY";
	public static final String QUESTION_TYPE = "QUESTION_TYPE";

	/**
	 * Count kept from each pack after shuffling; the All type takes 25 + 10 = 35. Each pack file
	 * must hold at least this many questions, or subList throws IndexOutOfBoundsException.
	 */
	public static final int NUMBER_OF_QUESTIONS_REGULAR = 25;
	public static final int NUMBER_OF_QUESTIONS_PACK_1 = 10;
	public static final int NUMBER_OF_QUESTIONS_IN_TEST = 35;

	/**
	 * Zero-based index into questions of the question on screen; nextQuestion moves it one past
	 * the end before it opens the summary.
	 */
	private int currentQuestion;
	/**
	 * Used on a first entry whose intent carries no QUESTION_TYPE (Try again sends none), so
	 * that entry builds the All set.
	 */
	private QuestionType questionType = QuestionType.All;
	/**
	 * Passed between launches as an ArrayList copy in the DATA bundle, so the list a later
	 * instance receives is that copy.
	 */
	private List<Question> questions = new ArrayList<Question>();
	/**
	 * Posts the automatic advance after an answer; onPause and early taps remove the pending
	 * callback so it cannot fire twice.
	 */
	private Handler nextQuestionTimer = new Handler();
	private Runnable nextQuestionRunnable;
	/**
	 * Filled by setUpInterface; checkAnswer scans it for the button whose tag matches the correct
	 * answer index.
	 */
	private List<Button> answerButtons = new ArrayList<Button>();

	/**
	 * Question types for Pack_1 and regular
	 */
	protected enum QuestionType {
		/**
		 * Selects which asset files prepareNewActivity loads and how many questions it keeps from
		 * each.
		 */
		Regular, Pack_1, All;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before prepareNewActivity, because setUpInterface looks up its
		// views.
		setContentView(R.layout.question);
		setOrientation();
		prepareNewActivity(getIntent());
		// Created after the first question is drawn; nothing posts it until an answer tap or
		// onResume, which both come later.
		nextQuestionRunnable = new Runnable() {
			@Override
			public void run() {
				nextQuestion();
			}
		};
	}

	/**
	 * Redraws the screen for questions[currentQuestion]: it clears the old answer buttons, sets
	 * the number, HTML text and optional image, adds one button per answer, and then shows the
	 * note, if any.
	 */
	private void setUpInterface() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.layout_answer_buttons);
		parent.removeAllViews();

		// Question number
		TextView txt_question_number = (TextView) findViewById(R.id.txt_question_number);
		// Shown 1-based, so index 0 reads "Question 1".
		txt_question_number.setText("Question " + (currentQuestion + 1));

		// Question text
		TextView txt_question_text = (TextView) findViewById(R.id.txt_question_text);
		txt_question_text.setText(Html.fromHtml(questions.get(currentQuestion).getQuestion()));

		// Question image (if question has an image)
		ImageView questionImage = (ImageView) findViewById(R.id.img_question_image);
		txt_question_text.setMovementMethod(new ScrollingMovementMethod());
		// Returns the scrollable text to the top so a new question does not keep the previous
		// question's scroll position.
		txt_question_text.scrollTo(0, 0);

		// An empty image name means no image. Otherwise the drawable named "q" plus the image name
		// is looked up, so a name "7" loads q7; if none exists, getIdentifier gives 0, getDrawable
		// throws NotFoundException, and the image is hidden.
		if (!questions.get(currentQuestion).getImageName().equalsIgnoreCase("")) {
			//Has image
			try {
				// Centre question text
				txt_question_text.setGravity(android.view.Gravity.CENTER_HORIZONTAL|android.view.Gravity.CENTER_VERTICAL);
				questionImage.setVisibility(View.VISIBLE);
				questionImage.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("q" + questions.get(currentQuestion).getImageName() ,"drawable",getPackageName())));
			} catch (Resources.NotFoundException e) {
				// Reset question text alignment
				txt_question_text.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				questionImage.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		} else {
			// Reset question text alignment
			txt_question_text.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			questionImage.setVisibility(View.GONE);
		}

		// Inflated with no parent, so its layout parameters come from buttonsLayoutParams when it
		// is added below.
		LinearLayout buttonsLayout = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.inflater_answers,null);

		LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < questions.get(currentQuestion).getAnswers().size(); i++) {

			Button button = new Button(getApplicationContext());
			button.setText(questions.get(currentQuestion).getAnswers().get(i));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int dpValuePhone = 5;
			int dpValueTablet = 8;
			float d = getResources().getDisplayMetrics().density;
			// Converts dp to pixels: at density 2.0 the bottom margin is 10 px on a phone and 16
			// px on a tablet.
			int marginPhone = (int) (dpValuePhone * d);
			int marginTablet = (int) (dpValueTablet * d);

			if (isTablet()){
				params.setMargins(0, 0, 0, marginTablet);
			} else {
				params.setMargins(0, 0, 0, marginPhone);
			}

			button.setLayoutParams(params);
			// The tag is the answer's index as an Integer; checkAnswer compares it with
			// getAnswer().
			button.setTag(i);
			button.setTextColor(getResources().getColor(R.color.btn_color));
			setButtonDrawable(button, R.drawable.button_drawable);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkAnswer(v);
				}
			});

			answerButtons.add(button);
			buttonsLayout.addView(button);
		}

		parent.addView(buttonsLayout, buttonsLayoutParams);

		// Display note (if any) as popup
		if (questions.get(currentQuestion).getNotes() != null) {
			new AlertDialog.Builder(this).setTitle("Note").setMessage(
					questions.get(currentQuestion).getNotes()).setPositiveButton(
							"OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}

	}

	/**
	 * Acts only once the question is answered; removing the pending callback first stops the delay
	 * from advancing a second time.
	 */
	public void onClickNextQuestion(View view) {
		if (ANSWERED) {
			nextQuestionTimer.removeCallbacks(nextQuestionRunnable);
			nextQuestion();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setButtonDrawable(Button button, int drawable) {
		// Newer API levels use setBackground; older ones use setBackgroundDrawable, which is all
		// they offer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackground(getResources().getDrawable(drawable));
		} else {
			button.setBackgroundDrawable(getResources().getDrawable(drawable));
		}
	}

	/**
	 * The first tap on any answer grades it; any tap after that advances at once, as Next does.
	 */
	private void checkAnswer(View view) {
		if (ANSWERED) {
			nextQuestionTimer.removeCallbacks(nextQuestionRunnable);
			nextQuestion();
		} else {
			Button button = (Button) view;

			// If answer is correct
			if (((Integer) view.getTag()) == questions.get(currentQuestion).getAnswer() && !ANSWERED) {
				setButtonDrawable(button, R.drawable.classes_green);
				questions.get(currentQuestion).setAnswerCorrect(true);

			} else if (((Integer) view.getTag()) != questions.get(currentQuestion).getAnswer() && !ANSWERED) {
				// Find and highlight correct answer
				for (Button answerButton : answerButtons) {
					// Marks the correct button so it stands out beside the tapped button, which is
					// coloured as incorrect below.
					if (answerButton.getTag() == Integer.valueOf(questions.get(currentQuestion).getAnswer())) {
						setButtonDrawable(answerButton, R.drawable.correct_button_drawable);
					}
				}

				// Invalidate incorrect answer
				setButtonDrawable(button, R.drawable.incorrect_button_drawable);
			}

			// Only a correct answer sets the correct flag, and SummaryActivity counts that flag;
			// the answered flag is set in both cases.
			questions.get(currentQuestion).setAnswered(true);
			ANSWERED = true;
			// Advances on its own after three seconds unless the user taps first, which cancels
			// this callback, or leaves the screen, which holds it until the screen resumes.
			nextQuestionTimer.postDelayed(nextQuestionRunnable, NEXT_QUESTION_DELAY);
		}
	}

	private void nextQuestion() {
		// Hides the enlarged image overlay so it does not stay open over the next question.
		findViewById(R.id.layout_large_image).setVisibility(View.GONE);

		currentQuestion++;
		if (currentQuestion >= questions.size()) {
			Intent summaryIntent = new Intent(this, SummaryActivity.class);
			Bundle extras = new Bundle();
			// Copying into an ArrayList gives the bundle a Serializable list even when questions
			// is a subList view.
			extras.putSerializable(QUESTIONS, new ArrayList<Question>(questions));
			summaryIntent.putExtra(DATA, extras);
			// CLEAR_TOP removes any activities above an existing instance; the intent then reaches
			// either onNewIntent or a fresh onCreate, and both go through prepareNewActivity.
			summaryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(summaryIntent);
		} else {
			Intent questionIntent = new Intent(this, QuestionActivity.class);			
			Bundle extras = new Bundle();
			extras.putSerializable(QUESTIONS, new ArrayList<Question>(questions));
			questionIntent.putExtra(DATA, extras);
			questionIntent.putExtra(CURRENT_QUESTION, currentQuestion);
			// False makes the receiver take the list from DATA instead of drawing a new random
			// set.
			questionIntent.putExtra(FIRST_ENTRY, false);
			questionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(questionIntent);
		}
	}

	/**
	 * Called when the Up (<) button in the main menu is clicked.
	 * Goes to the main home screen.
	 */
	public void onClickGoToHomeScreen(View view) {
		Intent mainActivityIntent = new Intent(this, MainActivity.class);
		startActivity(mainActivityIntent);
	}

	/**
	 * Displays a popup image when the image is clicked on
	 * 
	 * @param view
	 */
	public void onClickShowLargeImage(View view) {
		ImageView imgLargeImage = (ImageView) findViewById(R.id.img_large_image);
		try {
			// Uses the same "q"-prefixed lookup as setUpInterface; if it fails, the exception is
			// swallowed and the overlay still opens with its previous drawable.
			imgLargeImage.setImageDrawable(getResources().getDrawable(
					getResources().getIdentifier("q" + questions.get(currentQuestion).getImageName(),"drawable",getPackageName())));
		} catch (Resources.NotFoundException e) {
		} catch (Exception e) {
		}

		findViewById(R.id.layout_large_image).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the popup image when the close button is clicked on
	 * 
	 * @param view
	 */
	public void onClickHideLargeImage(View view) {
		findViewById(R.id.layout_large_image).setVisibility(View.GONE);
	}

	/**
	 * Parses each asset file's top-level "Questions" array. Each entry needs "question", "answers"
	 * and "answer"; the presence of "note" and "image" chooses the constructor. A JSON or IO error
	 * stops the loop and returns the questions parsed so far.
	 */
	private List<Question> collectJSON(List<String> questionFileNames) {
		List<Question> questions = new ArrayList<Question>();
		try {
			// Converts JSON to Java for each file name into data structures      
			for(int q = 0; q < questionFileNames.size(); q++){

				JSONObject mainObject = new JSONObject(readJSONFile(questionFileNames.get(q)));
				JSONArray jArray = mainObject.getJSONArray("Questions");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject object   = jArray.getJSONObject(i);
					List<String> answers = new ArrayList<String>();
					for (int j = 0; j < object.getJSONArray("answers").length(); j++) {
						String answer = object.getJSONArray("answers").getString(j);
						answers.add(answer);
					}       

					Question question = null;

					if (object.has("note")) {

						if (object.has("image")) {
							question = new Question(
									object.getString("question"),
									answers,
									object.getInt("answer"),
									object.getString("note"),
									object.getString("image"));

						} else {
							question = new Question(
									object.getString("question"),
									answers,
									object.getInt("answer"),
									object.getString("note"));
						}
					} else {
						// Note is empty
						if (object.has("image")) {
							question = new Question(
									object.getString("question"),
									answers,
									object.getInt("answer"),
									null,
									object.getString("image"));

						} else {
							question = new Question(
									object.getString("question"),
									answers,
									object.getInt("answer"));
						}
					}       					

					questions.add(question);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Read-only, so callers copy it into an ArrayList before shuffling.
		return Collections.unmodifiableList	(questions);
	}

	/**
	 * Reads a JSON file from the assets
	 * @param filename: File name
	 * @return String of file
	 * @throws IOException
	 */
	private String readJSONFile(String filename) throws IOException {
		InputStream inputStream = getAssets().open(filename);
		// The buffer is sized by available() and filled by one read, then decoded with the
		// platform default charset.
		int size = inputStream.available();
		byte[] buffer = new byte[size];
		inputStream.read(buffer);
		inputStream.close();
		return new String(buffer);
	}

	/**
	 * Gathers the extras: FIRST_ENTRY defaults to false, QUESTION_TYPE may be null, and the index
	 * defaults to 0.
	 */
	private void prepareNewActivity(Intent intent) {
		boolean firstEntry = intent.getBooleanExtra(FIRST_ENTRY, false);
		QuestionType intentQuestionType = (QuestionType) intent.getSerializableExtra(QUESTION_TYPE);

		List<Question> intentQuestions = new ArrayList<Question>();
		if (!firstEntry) {
			Bundle bundle = intent.getBundleExtra(QuestionActivity.DATA);
			intentQuestions = (List<Question>) bundle.getSerializable(QuestionActivity.QUESTIONS);
		}

		int intentCurrentQuestion = intent.getIntExtra(CURRENT_QUESTION, 0);

		prepareNewActivity(firstEntry, intentQuestionType, intentQuestions, intentCurrentQuestion);
	}

	/**
	 * A first entry builds a new set; any other entry takes the received list. Both paths then set
	 * the index, clear ANSWERED and redraw.
	 */
	private void prepareNewActivity(Boolean firstEntry, QuestionType intentQuestionType, List<Question> intentQuestions, int intentCurrentQuestion){

		if (firstEntry) {
			List<Question> questions;
			List<Question> questionsCopy = new ArrayList<Question>();
			List<String> question_filenames = new ArrayList<String>();
			List<String> question_filenames_pack_1 = new ArrayList<String>();

			// Selects questions based on selected question type
			switch (intentQuestionType != null ? intentQuestionType : questionType) {
			case Regular: {
				question_filenames.add("questions.json");
				questions = collectJSON(question_filenames);
				questionsCopy = new ArrayList<Question>(questions);
				Collections.shuffle(questionsCopy);
				// Shuffling a copy and keeping its first 25 gives 25 distinct questions in random
				// order.
				this.questions = questionsCopy.subList(0, NUMBER_OF_QUESTIONS_REGULAR);
				break;				
			}
			case Pack_1: {
				question_filenames.add("questions_pack_1.json");
				questions = collectJSON(question_filenames);
				questionsCopy = new ArrayList<Question>(questions);
				Collections.shuffle(questionsCopy);
				this.questions = questionsCopy.subList(0, NUMBER_OF_QUESTIONS_PACK_1);
				break;
			}
			case All: {				
				// Add regular questions.
				question_filenames.add("questions.json");
				questions = collectJSON(question_filenames);
				questionsCopy = new ArrayList<Question>(questions);
				Collections.shuffle(questionsCopy);
				this.questions = questionsCopy.subList(0, NUMBER_OF_QUESTIONS_REGULAR);
				System.out.println("QUESTIONS PACK1:" + this.questions.size());
				
				// Add questions pack 1
				question_filenames_pack_1.add("questions_pack_1.json");
				questions = collectJSON(question_filenames_pack_1);
				questionsCopy = new ArrayList<Question>(questions);
				Collections.shuffle(questionsCopy);
				// A subList of an ArrayList is a modifiable view, so addAll on this.questions
				// below succeeds; the result holds 25 + 10 = 35.
				questionsCopy = questionsCopy.subList(0, NUMBER_OF_QUESTIONS_PACK_1);
				this.questions.addAll(questionsCopy);
				// The combined list is shuffled again so questions from the two packs are mixed.
				Collections.shuffle(this.questions);
				System.out.println("QUESTIONS PACK2Final:" + this.questions.size());

				break;
			}
			}

		} else {
			// Questions passed on from the previous question
			questions = intentQuestions;
		}

		currentQuestion = intentCurrentQuestion;
		// Cleared for every prepared question, including those arriving through onNewIntent.
		ANSWERED = false;

		setUpInterface();
	}	

	@Override
	public void onNewIntent(Intent intent) {
		// Used when a relaunch reaches this existing instance, so the new question replaces the
		// current one in place.
		prepareNewActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A screen left within the delay must not pull the user back to the next question.
		nextQuestionTimer.removeCallbacks(nextQuestionRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back on an answered question that has not moved on yet: the delay starts again.
		if (ANSWERED && currentQuestion < questions.size()) {
			// The index check skips the repost after nextQuestion has moved past the last question
			// and opened the summary.
			nextQuestionTimer.postDelayed(nextQuestionRunnable, NEXT_QUESTION_DELAY);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
