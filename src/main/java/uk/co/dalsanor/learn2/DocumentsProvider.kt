/*
 * Supplies the document list for display; as written it ignores the context and returns an empty
 * list.
 */
package uk.co.dalsanor.learn2

import android.content.Context

object DocumentsProvider {

    fun getDocuments(context: Context): List<Document> {
        return emptyList()
    }
}
