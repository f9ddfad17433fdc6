/*
 * Provides the question book injector and question sources by building components from the
 * inherited mainComponent and appComponent. It also holds consent and ad providers. The consent
 * info never requires consent, and its load only logs. The ad manager's initialise only logs and
 * emits false. A nested factory turns a content source's categories into a list adapter.
 */
package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.voiceover.PlaybackListener;
import questions.QuestionSource;

public class MyApplication
        extends DataProviderBase {

    /** Ad consent stand-in: no consent form is ever required, so nothing is loaded. */
    public final ConsentProvider consentProvider = new ConsentProvider();

    /** Ads stand-in: ads are never initialised. */
    public final AdProvider adProvider = new AdProvider();

    public static class ConsentProvider {
        private final ConsentInfo consentInfo = new ConsentInfo();

        public ConsentInfo getConsentInfo() {
            return consentInfo;
        }
    }

    public static class ConsentInfo {
        public boolean isConsentRequired() {
            // Returns false on every call, whatever the consent state is.
            return false;
        }

        public void load(android.app.Activity activity, PurchaseManager.PurchaseErrorListener listener) {
            timber.log.Timber.d("consent: nothing to load");
        }
    }

    public static class AdProvider {
        private final AdManager adManager = new AdManager();

        public AdManager getAdManager() {
            return adManager;
        }
    }

    public static class AdManager {
        public io.reactivex.Single<Boolean> initialise(android.app.Activity activity) {
            timber.log.Timber.d("ads: not initialised");
            // Emits false to each subscriber as soon as it subscribes, and never fails.
            return io.reactivex.Single.just(false);
        }
    }

    public interface QuestionCountSource
            extends
            QuestionSource {}

    @Override
    protected QuestionBookActivityInjector createQuestionBookInjector() {
        return uk.co.dalsanor.learn2.QuestionBookComponent.builder()
                .appComponent(mainComponent)
                .build();
    }

    @Override
    public QuestionSource createQuestionSource(
            PlaybackListener<Integer> valueSource)   {
        // Each call builds a new component whose module wraps the given listener.
        return QuestionCountComponent.builder()
                .appComponent(appComponent)
                .questionCountModule(new QuestionModule(valueSource))
                .build();
    }

    public static class CategoryAdapterFactory {
        /**
         * "All" is placed at position 0, followed by the category titles in source order, so
         * adapter position i above 0 is category i − 1.
         */
        public RecyclerView.Adapter<?> createAdapter(TheoryContentSource source) {
            ArrayList<CategoryData> categories = source.getCategories();
            ArrayList<String> list =
                    new ArrayList<>();
            list.add("All");

            for (CategoryData category : categories) {
                list.add(category.getTitle());
            }

            return new QuestionCategoryAdapter(list);
        }
    }
}
