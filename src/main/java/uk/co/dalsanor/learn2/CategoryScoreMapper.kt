package uk.co.dalsanor.learn2

import uk.co.dalsanor.mathete.model.CategoryScore

/**
 * Gives one score per category in source order, and correctCount is filled from
 * CategoryData.index.
 */
fun toCategoryScores(datasetProvider: TheoryContentSource): List<CategoryScore> {
    return datasetProvider.categories.map { data: CategoryData ->
        val extra = CategoryScore()
        extra.name = data.title
        extra.correctCount = data.index
        extra.totalCount = data.count
        extra
    }
}
