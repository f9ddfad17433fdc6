/*
 * Turns each category of a TheoryContentSource into one CategoryScore, keeping the categories'
 * order.
 */
package uk.co.dalsanor.learn2

import uk.co.dalsanor.mathete.model.CategoryScore

fun toCategoryScores(datasetProvider: TheoryContentSource): List<CategoryScore> {
    return datasetProvider.categories.map { data: CategoryData ->
        val score = CategoryScore()
        score.name = data.title
        // correctCount is taken from the category's index, and totalCount from its count.
        score.correctCount = data.index
        score.totalCount = data.count
        score
    }
}
