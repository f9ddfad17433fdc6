/*
 * An Orderable question. For example, a count of 2 marks original answers 0 and 1 as right.
 */
package app.model;

import ordering.Orderable;

/**
 * A question whose first getCorrectAnswerCount() original answers are the right ones.
 */
public interface Question extends Orderable {
    int getCorrectAnswerCount();
}
