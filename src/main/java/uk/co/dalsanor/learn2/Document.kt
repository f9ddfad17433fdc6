package uk.co.dalsanor.learn2

/** A document the case-study examples list shows: its title and the asset path it opens. */
data class Document(val title: String, val path: String)
