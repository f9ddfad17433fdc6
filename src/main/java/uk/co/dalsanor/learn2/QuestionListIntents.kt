/*
 * Builds intents that open QuestionListActivity. The two builders differ only in the
 * "selection_type" extra they set, "incorrect" or "leastSeen", which picks which questions the
 * list should show.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import android.content.Intent
import androidx.annotation.NonNull

object QuestionListIntents {
  @JvmStatic
  @NonNull
  fun incorrectQuestionsIntent(@NonNull context: Context): Intent {
    val intent = Intent(context, QuestionListActivity::class.java)
    intent.putExtra("selection_type", "incorrect")
    return intent
  }

  @JvmStatic
  @NonNull
  fun leastSeenQuestionsIntent(@NonNull context: Context): Intent {
    val intent = Intent(context, QuestionListActivity::class.java)
    intent.putExtra("selection_type", "leastSeen")
    return intent
  }
}
