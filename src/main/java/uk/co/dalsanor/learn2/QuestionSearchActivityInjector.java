/*
 * Static setters that write an adapter, a content source and a searcher straight into a
 * QuestionSearchActivity's fields, which therefore cannot be private.
 */
package uk.co.dalsanor.learn2;

@SuppressWarnings("unused")
public final class QuestionSearchActivityInjector {
	public static void injectAdapter(QuestionSearchActivity instance, QuestionListAdapterBase adapter) {
		instance.resultsAdapter = adapter;
	}

	public static void injectQuestionStore(QuestionSearchActivity instance, TheoryContentSource dataSourceProvider) {
		instance.resultStore = dataSourceProvider;
	}

	public static void injectSearchRepository(QuestionSearchActivity instance, QuestionSearcher searchRepository) {
		instance.searchRepository = searchRepository;
	}
}
