/*
 * Runs question searches off the main thread and passes the results to the view. doSearch and
 * searchAndShow both build the same observable, which calls the QuestionSearcher on an IO thread
 * and delivers on the main thread. doSearch shows full results, while searchAndShow reduces them
 * to unique ids for suggestions. Subscriptions are held in one CompositeDisposable, which dispose
 * clears.
 */
package uk.co.dalsanor.learn2;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class QuestionSearchPresenter {

    private final QuestionSearchView view;
    private final QuestionSearcher repository;
    private CompositeDisposable disposable;

    public QuestionSearchPresenter(QuestionSearchView view, QuestionSearcher repository) {
        disposable = new CompositeDisposable();
        this.view = view;
        this.repository = repository;
    }

    /**
     * From 1 to 99 results are listed, 100 or more shows the error state, and none shows the empty
     * state.
     */
    private void showResults(ArrayList<TheoryQuestion> items) {
        int num = items.size();
        if (num >= 1 && num < 100) {
            view.showQuestions(items);
        } else if (num >= 100) {
            view.showError();
        } else {
            view.showEmpty();
        }
    }

    private ArrayList<TheoryQuestion> searchQuestions(String query, boolean includeCaseStudies, boolean includeAnswers, Integer index) {
        return repository.search(query, includeCaseStudies, includeAnswers);
    }

    private static void logSearchError(Throwable throwable) {
        Timber.e(throwable, "Problem with search");
    }

    private static ArrayList<String> extractIds(ArrayList<TheoryQuestion> items) {
        ArrayList<String> results = new ArrayList<>(items.size());
        for(int i = 0; i < items.size(); ++i) {
            results.add(items.get(i).getUniqueId());
        }
        return results;
    }

    /**
     * Nothing is sent to the view when there are no ids.
     */
    private void showFilteredResults(ArrayList<String> items) {
        if (items != null && items.size() != 0) {
            view.showSuggestions(items);
        }
    }

    public void doSearch(String query, boolean includeCaseStudies, boolean includeAnswers) {
        Timber.d("doSearch() called with: query = [" + query + "], includeCaseStudy = [" + includeCaseStudies + "], includeAnswers = [" + includeAnswers + "]");
        // A null or empty query starts no search and shows the loading state instead.
        if (query != null && query.length() != 0) {
            disposable.add(buildSearchObservable(query, includeCaseStudies, includeAnswers).subscribe(this::showResults));
            return;
        }
        view.showLoading();
    }

    protected Observable<ArrayList<TheoryQuestion>> buildSearchObservable(String query, boolean includeCaseStudies, boolean includeAnswers) {
        // hideLoading runs while the chain is built, before the search itself. doSearch and
        // searchAndShow both come through here.
        view.hideLoading();
        // just(0) emits once, so the search runs once per subscription.
        return Observable.just(0).map((index) -> {
            return searchQuestions(query, includeCaseStudies, includeAnswers, index);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(QuestionSearchPresenter::logSearchError);
    }

    public void searchAndShow(String query, boolean includeCaseStudies, boolean includeAnswers) {
        // There is no empty-query check here, unlike in doSearch.
        disposable.add(buildSearchObservable(query, includeCaseStudies, includeAnswers).map(QuestionSearchPresenter::extractIds).subscribe(this::showFilteredResults));
    }

    public void clearSearch() {
        view.showLoading();
    }

    public void dispose() {
        // clear cancels pending searches but leaves the container usable for later searches.
        disposable.clear();
    }
}
