/*
 * Turns a list of Session records into RecyclerView rows, one row per session. onCreateViewHolder
 * inflates a row and ResultViewHolder looks up its five views once. onBindViewHolder then fills
 * them from the session at that position and makes the row open QuestionActivity with that
 * session's id. The adapter keeps the list as given and calls no notify methods, so
 * PastResultsFragment shows new data by installing a new adapter.
 */
package app.history

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prometric.odtt.R
import uk.co.dalsanor.learn2.PracticeType
import uk.co.dalsanor.learn2.QuestionActivity
import uk.co.dalsanor.mathete.model.Session

class PastResultsAdapter(
    private val sessions: List<Session>
) : RecyclerView.Adapter<PastResultsAdapter.ResultViewHolder>() {

    override fun getItemCount(): Int = sessions.size

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val session = sessions[position]
        // Type 2 is titled Exam and any other type Learning. A strategy other than OTHER is put in
        // front, so a strategy with description D on an exam gives "D - Exam".
        var title = if (session.type == 2) "Exam" else "Learning"
        session.strategy?.takeIf { it != PracticeType.OTHER }?.let {
            title = "${it.description} - $title"
        }
        holder.titleView.text = title
        // Formats the x_dash_y string with the correct count as the first argument and the total
        // as the second.
        holder.scoreView.text = holder.itemView.context.getString(
            R.string.x_dash_y,
            session.correctQuestions,
            session.totalQuestions
        )
        holder.verdictView.setText(if (session.isPassed) R.string.pass else R.string.fail)
        holder.verdictIcon.setImageResource(
            if (session.isPassed) R.drawable.ic_green_circle_small else R.drawable.ic_red_circle_small
        )
        // A session with no completion date shows no timestamp.
        holder.timeStampView.text = session.dateCompleted?.let {
            // The timestamp is converted to epoch milliseconds and shown with both date and time,
            // with the date in numeric form.
            DateUtils.formatDateTime(holder.itemView.context, it.toEpochMilli(),
                DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE)
        }
        // Rows are recycled, so the listener is reset on every bind to open this position's
        // session rather than a previous one.
        holder.itemView.setOnClickListener { view ->
            openQuestion(session, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder =
        ResultViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_past_result,
                parent,
                false
            )
        )

    private fun openQuestion(session: Session, view: View) {
        view.context.startActivity(
            QuestionActivity.QuestionActivityIntents.pastResultsIntent(view.context, session.id)
        )
    }

    /**
     * The views are looked up once per holder, so each bind avoids repeating findViewById.
     */
    class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.resultTitle)
        val scoreView: TextView = view.findViewById(R.id.resultScore)
        val verdictView: TextView = view.findViewById(R.id.resultVerdictText)
        val verdictIcon: ImageView = view.findViewById(R.id.resultVerdictIcon)
        val timeStampView: TextView = view.findViewById(R.id.resultTimeStamp)
    }
}
