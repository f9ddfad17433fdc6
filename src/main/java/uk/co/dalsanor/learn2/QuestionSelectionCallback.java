/*
 * Reports whether the given QuestionActivity.SequenceType mode is selected.
 */
package uk.co.dalsanor.learn2;

public interface QuestionSelectionCallback {
    boolean isSelected(QuestionActivity.SequenceType mode);
}
