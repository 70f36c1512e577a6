/* A first-run arithmetic question: its text and answer. */
package app.dialog;

public final class Question {
    public final int answer;
    public final String text;

    public Question(int answer, String text) {
        this.answer = answer;
        this.text = text;
    }
}
