package uk.co.dalsanor.learn2;

import ads.AdsController;

import selecttype.SelectTypeHostActivity;

/**
 * Contract for handing out an AdsController and filling the fields of the select-type host
 * activity and its fragment.
 */
public interface PresenterInjector {
	/**
	 * Get an instance of the presenter.
	 */
	AdsController getPresenter();

	void inject(final SelectTypeHostActivity activity);

	void inject(final SelectTypeHostActivity.SelectTypeFragment fragment);
}
