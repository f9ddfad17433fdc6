package uk.co.dalsanor.learn2

/**
 * The type of question selection mechanism to use for the list of questions
 * that need to be displayed.
 */
enum class QuestionSelectionType {
    /**
     * Declaration order fixes the ordinals, so reordering changes any stored or compared ordinal.
     */
    LEAST_SEEN,
    INCORRECT
}
