/*
 * Progress screen that graphs only type 2 sessions and adds a readiness recommendation. onCreate
 * sets the include flags before the base onViewCreated loads and filters the sessions, and
 * updateRecommendation runs after that load so it sees the loaded list.
 */
package uk.co.dalsanor.learn2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.mathete.model.Session;

public class VerdictProgressFragment extends SessionProgressFragment {
    @Override
    protected void updateSummary() {
        Resources res = getResources();
        // averageScore is the truncated average from refreshGraph, inserted into the
        // average_score_mock string.
        String message = res.getString(R.string.average_score_mock, averageScore);
        summaryText.setText(message);
    }

    public void updateRecommendation() {
        List<Session> mockSessions;
        // With no sessions or no host activity it passes null, which gives the no-data message.
        // Otherwise null entries are skipped and only type 2 sessions are assessed, in load order.
        if (sessions == null || hostActivity == null) {
            mockSessions = null;
        }
        else {
            mockSessions = new ArrayList<>();
            for (Session session : sessions) {
                if (session == null)
                    continue;
                if (session.getType() == 2)
                    mockSessions.add(session);
            }
        }
        String message = ReadinessAssessor.assessReadiness(mockSessions);
        recommendationText.setText(message);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        includePassed = true;
        includeFailed = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verdict_progress, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateRecommendation();
    }
}
