package uk.co.dalsanor.learn2.selecttype;

import selecttype.SelectTypeHostActivity;

/**
 * The select-type / settings screen the splash, the dialogs and the manifest name.
 */
public class SelectTypeActivity extends SelectTypeHostActivity {
}
