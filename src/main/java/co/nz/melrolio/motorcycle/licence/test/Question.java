package co.nz.melrolio.motorcycle.licence.test;

import java.io.Serializable;
import java.util.List;

/**
 * One question of the test with its answers, the index of the right one, an optional note and
 * an optional image name. Serializable, as the list travels between screens in a Bundle.
 */
public class Question implements Serializable {

	/**
	 * Fixed, so adding a field doesn't by itself break reading a list serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private String question;
	private List<String> answers;
	/**
	 * Index into answers of the right one, counted from 0.
	 */
	private int answer;
	/** Null when the question has no note. */
	private String notes;
	/** Empty when the question has no image. */
	private String imageName = "";
	private boolean answered = false;
	/**
	 * Stays false until a right pick, so an unanswered question counts as wrong.
	 */
	private boolean answerCorrect = false;

	/**
	 * The list is kept as passed, not copied, so later changes to it show through.
	 */
	public Question(String question, List<String> answers, int answer) {
		this.question = question;
		this.answers = answers;
		this.answer = answer;
	}

	public Question(String question, List<String> answers, int answer, String notes) {
		this(question, answers, answer);
		this.notes = notes;
	}

	public Question(String question, List<String> answers, int answer, String notes, String imageName) {
		this(question, answers, answer, notes);
		this.imageName = imageName;
	}

	public String getQuestion() {
		return question;
	}

	public List<String> getAnswers() {
		return answers;
	}

	public int getAnswer() {
		return answer;
	}

	public String getNotes() {
		return notes;
	}

	public String getImageName() {
		return imageName;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public void setAnswerCorrect(boolean answerCorrect) {
		this.answerCorrect = answerCorrect;
	}

	public boolean getAnswerCorrect() {
		return answerCorrect;
	}
}
