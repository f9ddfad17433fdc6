/*
 * Uses the same direct field assignment as the fragment injector, aimed at the host activity.
 */
package selecttype;

import ads.AdsController;
import ads.AdsManager;

/**
 * Fills the ads presenter and model fields of a SelectTypeHostActivity.
 */
public final class SelectTypeHostInjector {
    private SelectTypeHostInjector() {
    }

    /**
     * Replaces any value already set, and nothing checks for null.
     */
    public static void injectPresenter(SelectTypeHostActivity instance, AdsController presenter) {
        instance.adsController = presenter;
    }

    public static void injectModel(SelectTypeHostActivity instance, AdsManager model) {
        instance.adsManager = model;
    }
}
