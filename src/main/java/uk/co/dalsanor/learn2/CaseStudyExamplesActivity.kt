/*
 * Shows a screen listing the documents returned by DocumentsProvider through DocumentListAdapter,
 * with divider lines drawn both between rows and between columns.
 */
package uk.co.dalsanor.learn2

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.prometric.odtt.R

class CaseStudyExamplesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cpc_case_study_examples)
        // The layout must contain a RecyclerView with the id android.R.id.list, or this lookup
        // fails.
        findViewById<RecyclerView>(android.R.id.list).also {
            it.adapter = DocumentListAdapter(DocumentsProvider.getDocuments(this))
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        }
    }
}
