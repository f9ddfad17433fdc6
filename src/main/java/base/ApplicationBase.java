package base;

import android.app.Application;

/** Plain base of the app's Application classes. */
public abstract class ApplicationBase extends Application {
}
