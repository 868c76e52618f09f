package app.media.core.feature.ui;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.media.core.feature.callbacks.OnResumeDialogCallBack;

/** Dialogs of the local media player. */
public final class Config {
    private Config() {}

    /** Asks how to play a video that was left part way: start over (1), resume (2) or leave (3, also on back). */
    public static void showResumeDialog(Activity activity, String title, OnResumeDialogCallBack callBack) {
        // Button taps dismiss without cancelling, so the callback runs once: from a button, or
        // from the cancel listener on back.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Resume from where you stopped?")
                .setNegativeButton("Start over", (dialog, which) -> callBack.onOptionSelected(1))
                .setPositiveButton("Resume", (dialog, which) -> callBack.onOptionSelected(2))
                .setNeutralButton(android.R.string.cancel, (dialog, which) -> callBack.onOptionSelected(3))
                .setOnCancelListener(dialog -> callBack.onOptionSelected(3))
                .show();
    }
}
