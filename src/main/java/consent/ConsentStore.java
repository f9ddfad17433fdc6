/*
 * Wraps a FlagAccessor holding the consent value. It requests a restart only when consent goes
 * from given to withdrawn.
 */
package consent;

import android.content.Context;

import config.FlagAccessor;
import restart.RestartHandler;

/**
 * The user's in-app tracking consent, kept in the in_app_tracking preference. Taking consent back
 * asks the restart handler to restart the app.
 */
public class ConsentStore {
    private final Context context;
    private final FlagAccessor flag;
    private final RestartHandler restartHandler;

    public ConsentStore(Context context, FlagAccessor flag, RestartHandler restartHandler) {
        this.context = context;
        this.flag = flag;
        this.restartHandler = restartHandler;
    }

    public boolean isConsented() {
        return flag.getFlag();
    }

    public void setConsented(boolean consented) {
        // Read before updateFlag, which would otherwise make it show the new value. For example,
        // stored true followed by setConsented(false) requests a restart, but an unset flag
        // followed by false does not.
        boolean wasConsented = flag.hasFlag() && flag.getFlag();
        flag.updateFlag(consented);
        if (wasConsented && !consented && restartHandler != null) {
            restartHandler.requestRestart(context);
        }
    }
}
