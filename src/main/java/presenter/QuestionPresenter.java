/*
 * Ties question voice-over to the activity lifecycle: onStart makes the playlist once with
 * createItemState and prepares the player, onPause pauses it, and onStop releases it, so the next
 * onStart prepares again with the same playlist. The playlist derives its parts from the current
 * question's display order, and only the question text and the known answer parts are playable.
 * Subclasses supply the playlist and the low-volume warning.
 */
package presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.voiceover.PlaybackListener;
import app.voiceover.UrlBuilder;
import app.voiceover.VoiceoverController;
import app.voiceover.VoiceoverPlaylist;
import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * Voice-over presenter of the question screen: plays one part of a question (handleAction) or all of
 * its parts in turn (handleQuestion), and follows the activity's start/pause/stop.
 */
public abstract class QuestionPresenter<Q extends MVQuestion, E> extends VoiceoverController<Q, E, Integer> {

    /** Part bits of the answers by their original index (answers 1 to 6). */
    public static final int[] ANSWER_PARTS = {1, 2, 4, 8, 16, 8192};

    public QuestionPresenter(Context context, PlaybackListener<Integer> listener, UrlBuilder<Q, E, Integer> urlBuilder) {
        super(listener, urlBuilder, context);
    }

    public abstract void showVolumeWarning();

    /** The playlist of a question's parts; assigned to {@code playlist} before the player is prepared. */
    protected abstract ItemState<Q, E> createItemState();

    @Override
    public void onLowVolume() {
        // A low-volume report from the controller becomes the subclass's warning.
        showVolumeWarning();
    }

    /** Plays every part of the question in turn. */
    public void handleQuestion(Q question, E extra) {
        startPlayback(question, extra);
    }

    /** Plays one part of the question, stopping anything playing. */
    public void handleAction(int part, Q question, E extra) {
        playItemWithStop(part, question, extra);
    }

    public void refresh() {
        // Refreshing only stops playback; the playlist is kept.
        stop();
    }

    public void onStart() {
        if (playlist == null) {
            // The playlist is made only on the first start; later starts reuse it.
            playlist = createItemState();
        }
        prepare();
    }

    public void onPause() {
        pauseIfPlaying();
    }

    public void onStop() {
        release();
    }

    /**
     * The parts of one question: the question text (2048), then each answer in the order shown.
     */
    public static class ItemState<Q extends MVQuestion, E> extends VoiceoverPlaylist<Q, E, Integer> {

        public ItemState(QuestionPresenter<Q, E> presenter) {
            super(presenter);
        }

        public List<Integer> getParts() {
            List<Integer> parts = new ArrayList<>();
            // The question text always comes first, even when there are no answers.
            parts.add(2048);
            Q question = getItem();
            List<Integer> order = question.getOrder();
            // The loop stops at the answer count or at the length of the order, whichever is
            // shorter.
            for (int i = 0; i < question.getAnswerCount() && i < order.size(); i++) {
                int original = order.get(i);
                // Example: the order [2,0,1] with three answers gives the parts 2048, 4, 1, 2; an
                // original index of 6 or more is skipped.
                if (original >= 0 && original < ANSWER_PARTS.length) {
                    parts.add(ANSWER_PARTS[original]);
                }
            }
            return parts;
        }

        public Q getItem() {
            return getCurrentData();
        }

        /** The question text and the answers are played; other parts need a subclass. */
        protected boolean canPlayPart(Integer part, Q question) {
            // Part 2048 or any ANSWER_PARTS value is playable when a question is loaded; a null
            // question plays nothing.
            return question != null && (part == 2048 || contains(ANSWER_PARTS, part));
        }

        private static boolean contains(int[] values, int value) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public List<Integer> loadItems() {
            // The parts are worked out afresh from the current question on each load.
            return getParts();
        }

        @Override
        protected boolean isPlayable(Integer item, Q data) {
            return canPlayPart(item, data);
        }
    }
}
