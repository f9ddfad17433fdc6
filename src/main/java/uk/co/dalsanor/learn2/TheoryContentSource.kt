/*
 * Read-only access to theory questions, case studies, mock and revision sets, and categories.
 */
package uk.co.dalsanor.learn2

import java.util.ArrayList

/**
 * Source of theory data.
 */
interface TheoryContentSource {
    val questions: List<TheoryQuestion>
    val caseStudies: List<TheoryCaseStudy>
    val mockQuestions: List<TheoryQuestion>
    val revisionQuestions: List<TheoryQuestion>
    val categories: ArrayList<CategoryData>
}
