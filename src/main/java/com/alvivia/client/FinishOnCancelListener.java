/*
 * Ends the host activity when the forced-update dialog it is attached to is cancelled, so backing
 * out of a mandatory update also leaves that screen.
 */
package com.alvivia.client;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    private final Activity activity;
    final AlviViaApplication application;

    FinishOnCancelListener(AlviViaApplication application, Activity activity) {
      this.application = application;
      this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

  }
