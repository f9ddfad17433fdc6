/*
 * Two fixed resource ids; the colour is used both as the dialog window background and as the pager
 * colour.
 */
package onboarding;

/**
 * How a paging help fragment looks when shown as a dialog: its theme and background colour.
 */
public class HelpDialogConfig {
    public final int themeRes;
    public final int backgroundColorRes;

    public HelpDialogConfig(int themeRes, int backgroundColorRes) {
        this.themeRes = themeRes;
        this.backgroundColorRes = backgroundColorRes;
    }
}
