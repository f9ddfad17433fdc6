/*
 * Assigns an AdsController and AdsManager directly to a fragment's fields; the class holds no
 * state.
 */
package selecttype;

import ads.AdsController;
import ads.AdsManager;

/**
 * Fills the ads presenter and model fields of a SelectTypeHostActivity.SelectTypeFragment.
 */
public final class SelectTypeFragmentInjector {
    private SelectTypeFragmentInjector() {
    }

    /**
     * Writes the field directly, so that field must stay visible within this package.
     */
    public static void injectPresenter(SelectTypeHostActivity.SelectTypeFragment instance, AdsController presenter) {
        instance.adsController = presenter;
    }

    public static void injectModel(SelectTypeHostActivity.SelectTypeFragment instance, AdsManager model) {
        instance.adsManager = model;
    }
}
