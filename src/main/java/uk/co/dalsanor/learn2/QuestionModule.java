package uk.co.dalsanor.learn2;

import android.content.Context;

import app.voiceover2.SimpleVoiceOverResolver;
import app.voiceover2.VoiceOverTask;
import presenter.QuestionPresenter;
import app.voiceover.PlaybackListener;
import app.voiceover.UrlBuilder;

public class QuestionModule {
    private PlaybackListener<Integer> playbackListener;

    public QuestionModule(PlaybackListener<Integer> playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * The presenter uses the loader passed in, not one from createLoader, so the caller chooses
     * the loader. Every presenter from one module shares the same playbackListener.
     */
    public QuestionPresenter<TheoryQuestion, ?> createDataSourceFactory(
            Context context, UrlBuilder<TheoryQuestion, Void, Integer> loader
    ) {
        return new VoiceOverTask(context, playbackListener, loader);
    }

    public UrlBuilder<TheoryQuestion, Void, Integer> createLoader(Context context) {
        return new SimpleVoiceOverResolver(context);
    }
}
