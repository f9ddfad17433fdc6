/*
 * Static aliases under short names for R.id values of the list screens, copied into fields when
 * the class loads. The private constructor leaves the constants as the only use.
 */
package uk.co.dalsanor.learn2;

import com.prometric.odtt.R;

/** View ids of the question list screen (activity_question_list) and the past results list. */
public final class ViewIds {
    public static final int questionList = R.id.question_list;
    public static final int selectionCount = R.id.selection_count;
    public static final int progressBar = R.id.question_list_progress;
    public static final int emptyText = R.id.question_list_empty;
    public static final int selectionLimiter = R.id.selection_limiter;
    public static final int startButton = R.id.button_start_selection;
    public static final int pastResultsList = R.id.pastResultsList;

    private ViewIds() {
    }
}
