/*
 * Writes a TheoryContentSource directly into the dataset field of a ProgressCategoryFragment.
 */
package uk.co.dalsanor.learn2;

@SuppressWarnings("unused")
public final class RepositoryInjector {
	public static void injectDatasetProvider(
			ProgressCategoryFragment instance, TheoryContentSource dataSourceProvider) {
		instance.datasetProvider = dataSourceProvider;
	}
}
