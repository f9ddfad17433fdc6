/*
 * Callbacks for the search screen. The two list methods carry the data to show, and the others
 * switch the visible state.
 */
package uk.co.dalsanor.learn2;

import java.util.ArrayList;

/**
 * The search screen's view. Loading is shown and hidden separately from the result states:
 * suggestions, questions, empty and error.
 */
public interface QuestionSearchView {
    void showSuggestions(final ArrayList<String> list);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showQuestions(final ArrayList<TheoryQuestion> list);

    void showError();
}
