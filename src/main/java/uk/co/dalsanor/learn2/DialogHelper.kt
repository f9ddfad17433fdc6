/*
 * Null-tolerant helpers that show or dismiss a DialogFragment only when that is possible. The
 * helpers avoid duplicate dialogs and state-loss crashes.
 */
@file:JvmName("DialogHelper")
package uk.co.dalsanor.learn2

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun Fragment?.dismissSafely() {
    if (this !is DialogFragment) {
        return
    }
    // Dismissing a fragment that is not added would fail, and dismissAllowingStateLoss also works
    // after the host has saved its state.
    if (isAdded) {
        dismissAllowingStateLoss()
    }
}

/**
 * True for null, for any non-dialog fragment, and for a DialogFragment whose dialog is null or
 * hidden.
 */
fun Fragment?.canShowDialog() =
    this !is DialogFragment || (dialog?.isShowing != true)

fun DialogFragment.showIfNotShowing(manager: FragmentManager?, tag: String?) {
    if (manager == null) {
        return
    }
    // A fragment already under this tag with a visible dialog blocks a second show, so repeated
    // calls display one dialog.
    if (manager.findFragmentByTag(tag).canShowDialog()) {
        show(manager, tag)
    }
}
