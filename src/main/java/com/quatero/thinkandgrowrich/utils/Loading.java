package com.quatero.thinkandgrowrich.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A plain loading dialog that cannot be cancelled, shown while the app waits.
 */
public class Loading {
    private Dialog dialog;

    public void showDialog(Activity activity) {
        // Each call replaces the held dialog, so dismiss only closes the latest one.
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when no dialog was shown or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
