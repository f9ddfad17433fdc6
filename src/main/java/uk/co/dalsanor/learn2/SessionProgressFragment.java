/*
 * Base fragment that loads the user's practice sessions from the database, filters them by type,
 * and shows them on a scrollable graph with an average score. onViewCreated binds the views,
 * creates the query source, and then calls loadSessions and refreshGraph in that order, because
 * refreshGraph reads the list that loadSessions fills. Subclasses set the include flags and render
 * the text in updateSummary, which refreshGraph calls after it sets averageScore.
 */
package uk.co.dalsanor.learn2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

public abstract class SessionProgressFragment extends Fragment implements GraphView.OnPointClickListener {
    protected GraphView graph;
    protected TextView summaryText;
    protected TextView recommendationText;
    protected HorizontalScrollView graphScroller;
    private QuerySource sessionTable;
    protected List<Session> sessions;
    protected List<Session> filteredSessions;
    protected int averageScore;
    protected boolean includePassed = true;
    protected boolean includeFailed = true;
    protected FragmentActivity hostActivity;
    protected abstract void updateSummary();

    /**
     * Posted after a layout request, so the scroll runs once the new graph data has been laid out.
     */
    protected class ScrollToEndRunnable implements Runnable {
        @Override
        public void run() {
            graphScroller.fullScroll(66);
        }
    }

    private ScrollToEndRunnable scrollToEnd = new ScrollToEndRunnable();

    public void loadSessions() {
        FragmentActivity activity = requireActivity();
        LearnApplicationBase application = (LearnApplicationBase) activity.getApplication();
        ConfigStore userDataHelper = application.getDataComponent();

        // The SQL comes from sessionTable, but each row is converted by the data-access session
        // table's fromCursor.
        IDbTable<Session> sessionsTable = userDataHelper.getDataAccess().getSessionTable();

        SQLiteDatabase db = userDataHelper.getReadableDatabase();
        String table = sessionTable.getSessionsQuery();
        // The query text is used after FROM with the alias sessions, so getSessionsQuery must
        // return either a table name or a parenthesised select.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " AS sessions", null);
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getCount();
            sessions = new ArrayList(count);
            do {
                Session session = sessionsTable.fromCursor(cursor);
                sessions.add(session);
            }
            while (cursor.moveToNext());
            cursor.close();
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            // An empty result or a null cursor sets sessions to null rather than to an empty list,
            // and refreshGraph treats that as no data.
            sessions = null;
        }

        userDataHelper.close();
    }

    protected void refreshGraph() {
        List<Session> sessionList = sessions;

        int avg = 0;

        if (sessionList != null && !sessionList.isEmpty()) {
            filteredSessions = new ArrayList<>();
            float total = 0.0F;
            for (Session session : sessions) {
                // Sessions of type 2 count as passed, and each flag admits its own side. With both
                // flags true every session is kept; with both false none is kept.
                boolean isPassed = session.getType() == 2;
                if ((includeFailed && !isPassed) || (includePassed && isPassed)) {
                    filteredSessions.add(session);
                    total += session.getPercentage();
                }
            }
            int totalSessions = filteredSessions.size();

            if (totalSessions > 0) {
                // The average is the float total divided by the number kept, then truncated: 80,
                // 85 and 91 give 256 / 3 = 85.33, which is stored as 85. When nothing is kept it
                // stays 0 and filteredSessions is an empty list.
                avg = (int) (total / totalSessions);
            }
        }
        else {
            filteredSessions = null;
        }

        averageScore = avg;

        // graph is null before onViewCreated; in that case the graph update is skipped, but
        // updateSummary still runs.
        if (graph != null)  {
            graph.setData(filteredSessions);
            graphScroller.requestLayout();
            graphScroller.postDelayed(scrollToEnd, 100L);
        }

        updateSummary();
    }

    @Override
    public void onPointClicked(int index, int X, int Y) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // On a restart the graph gets the last filtered list again; a null list is not passed.
        if (filteredSessions != null) {
            graph.setData(filteredSessions);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        graph = view.findViewById(R.id.graph);
        summaryText = view.findViewById(R.id.progress_session_header);
        recommendationText = view.findViewById(R.id.progress_recommendation);
        graphScroller = view.findViewById(R.id.graph_scroller);

        super.onViewCreated(view, savedInstanceState);

        graph.setOnPointClickedListener(this);
        hostActivity = requireActivity();
        sessionTable = new SubscriptionQuerySource(hostActivity.getApplicationContext());
        loadSessions();
        refreshGraph();
    }
}
