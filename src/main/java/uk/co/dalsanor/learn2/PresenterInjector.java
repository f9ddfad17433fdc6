package uk.co.dalsanor.learn2;

import mvp.Presenter;

import selecttype.SelectTypeHostActivity;

/**
 * Supplies a presenter and fills the presenter and model fields of the select-type activity and
 * fragment.
 */
public interface PresenterInjector {
	/**
	 * Get an instance of the presenter.
	 */
	Presenter getPresenter();

	void injectActivity(final SelectTypeHostActivity activity);

	void injectFragment(final SelectTypeHostActivity.SelectTypeFragment fragment);
}
