package uk.co.dalsanor.imagitechlibrary.model

/**
 * Has no members, so implementing it adds no obligations.
 */
interface VideoQuestionPageActions {
    //marker interface
}
