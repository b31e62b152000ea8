/*
 * Handles the two buttons of the update dialog. Submit starts the upgrade task and builds the
 * progress notification on the shared application fields, which UpdateDownloadCallback then
 * updates under the same id. Cancel records a preference flag and closes the dialog.
 */
package com.alvivia.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.alvivia.shop.util.PrefsUtil;

final class UpdateDialogClickListener implements View.OnClickListener {

    private final Activity activity;
    private final Dialog dialog;
    final  AlviViaApplication application;

    UpdateDialogClickListener(AlviViaApplication application, Activity activity, Dialog dialog) {
      this.application = application;
      this.activity = activity;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btnSubmit:
          // The download callbacks dereference application.notification, which is only created
          // here on submit, so it must exist before they report progress.
          application.autoUpgrade.startTask();
          application.notification =
              new Notification(R.drawable.icon_alvivia, "升级", System.currentTimeMillis());
          application.notification.contentView =
              new RemoteViews(application.getPackageName(), R.layout.update_download_prossbar);
          String fileName = application.autoUpgrade.getUo().getUrl().trim();
          // Keeps the part after the last slash, so .../app.apk gives app.apk. A URL without a
          // slash stays whole, because lastIndexOf returns -1 and the start becomes 0.
          fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
          application.notification.contentView.setTextViewText(R.id.tv_name, fileName);

          Intent intent = new Intent();
          application.notification.contentIntent =
              PendingIntent.getActivity(activity, 0, intent, 0);
          application.notification.flags |= Notification.FLAG_AUTO_CANCEL;
          // The download callback reuses id 1, so its progress updates replace this notification.
          application.notificationManager.notify(1, application.notification);
          break;
        case R.id.btnCancel:
          PrefsUtil.putTrue("notPopUpdateDlg");
          dialog.dismiss();
          break;
        default:
          break;
      }
    }
  }
