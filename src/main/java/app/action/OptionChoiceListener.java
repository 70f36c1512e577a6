/*
 * Receives the index of the chosen option; see MainActivityCallback.onChoice.
 */
package app.action;

public interface OptionChoiceListener { void onChoice(int which); }
