/*
 * Lists the practice modes, each with a short title and a longer description. The description
 * falls back to the title when omitted, so SEARCH's description is "Search" and OTHER's is
 * "Other".
 */
package uk.co.dalsanor.learn2

/* The different types of practice. */
enum class PracticeType(val title: String, val description: String = title) {
    QUICK("Quick", "Quick practice"),
    CATEGORY("Category", "Category practice"),
    SIGNS("Signs", "Road signs practice"),
    PROBLEM("Problem", "Problem questions practice"),
    LEAST_SEEN("Least", "Least seen practice"),
    EXAM("Official", "Official style"),
    SEARCH("Search"),
    OTHER("Other"),
    PAST_RESULTS("Past-Results", "Past Results");

    companion object {
        private val defaultType = QUICK
    }
}
