/*
 * Receives the auto-update download lifecycle and drives the UI for it. onPreDownload shows the
 * update dialog, either a forced variant that finishes the activity when cancelled or an optional
 * one with a cancel button. onUpdateDownload rewrites the shared notification with a progress bar
 * and percentage, and onPostDownload turns that notification into an install shortcut or reports
 * failure. All three use the application's autoUpgrade, and the progress and completion paths also
 * need application.notification, which UpdateDialogClickListener creates on submit.
 */
package com.alvivia.client;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoupdate.framework.IDownload;

import java.io.File;

final class UpdateDownloadCallback implements IDownload {

    private final Activity activity;
    private final boolean forced;
    final AlviViaApplication  application;

    UpdateDownloadCallback(AlviViaApplication application,Activity activity, boolean forced) {
      this.application = application;
      this.activity = activity;
      this.forced = forced;
    }

    @Override
    public void onPostDownload(boolean success) {
      if (success) {
        Toast.makeText(activity, "下载成功.", Toast.LENGTH_LONG).show();
        // Hides the progress bar and retargets the same notification, so tapping it now opens the
        // saved APK with the package-archive MIME type for the system installer.
        application.notification.contentView.setViewVisibility(R.id.progressBar, View.INVISIBLE);
        String fileName =
            application.autoUpgrade.getUo().getUrl().trim();
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        application.notification.contentView.setTextViewText(R.id.tv_name, fileName + "下载完成，点击开始安装");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is the save path set in initAutoupdate, so the one opened is the one just
        // downloaded.
        intent.setDataAndType(Uri.fromFile(new File(application.autoUpgrade.getSavePath())),
            "application/vnd.android.package-archive");
        application.notification.contentIntent =
            PendingIntent.getActivity(activity, 0, intent, 0);
        application.notificationManager.notify(1, application.notification);
        // With auto-install, the notification is removed and the installer is launched from the
        // application context. Otherwise the notification is left for the user to tap.
        if (application.autoUpgrade.isAutoInstall()) {
          application.notificationManager.cancel(1);
          application.startActivity(intent);
        } else {
          Toast.makeText(activity, "新版本下载完成，请点击通知安装", Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(activity, "下载失败，请检查网络.", Toast.LENGTH_LONG).show();
      }
    }

    @Override
    public void onPreDownload(String... vars) {
      Dialog dialog = new Dialog(activity);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Sizes the window to the stored screen dimensions, which are in portrait order.
      dialog.getWindow().setLayout(AlviViaApplication.mScreenWidth, AlviViaApplication.mScreenHeight);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // A forced update uses the alternate layout, ignores outside touches and finishes the
      // activity if the dialog is cancelled, for example by the back key.
      if (forced) {
        dialog.setContentView(R.layout.update_install_dialog1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new FinishOnCancelListener(application, activity));
      } else {
        dialog.setContentView(R.layout.update_install_dialog);
        dialog.setCanceledOnTouchOutside(true);
      }
      LinearLayout header = (LinearLayout) dialog.findViewById(R.id.header_box);
      // The header box is optional in the layouts, so the headline is filled in only when it is
      // found.
      if (header != null) {
        header.setVisibility(View.VISIBLE);
        String headerText =
            application.getResources().getString(R.string.cmn_update_update_headline);
        ((TextView) dialog.findViewById(R.id.update_view_headline)).setText(headerText);
      }
      ((TextView) dialog.findViewById(R.id.update_view_message))
          .setText(application.autoUpgrade.getUo().getFeatures());

      UpdateDialogClickListener clickListener =
          new UpdateDialogClickListener(application, activity, dialog);

      // The cancel button is looked up and wired only for optional updates, and the forced layout
      // is never queried for it.
      if (!forced) {
        TextView tw = (TextView) dialog.findViewById(R.id.btnCancel);
        tw.setText(application.getResources().getString(R.string.cmn_update_btn_cancel));
        tw.setOnClickListener(clickListener);
      }
      TextView tw = (TextView) dialog.findViewById(R.id.btnSubmit);
      tw.setText(application.getResources().getString(R.string.cmn_update_btn_submit));
      tw.setOnClickListener(clickListener);

      dialog.show();
    }
    
    @Override
    public void onUpdateDownload(Integer... vars) {
      // Expects the downloaded amount first and the total size second.
      Integer m_downloaded = vars[0];
      Integer m_appSize = vars[1];

      application.notification.contentView.setProgressBar(R.id.progressBar, m_appSize, m_downloaded,
          false);
      String fileName = application.autoUpgrade.getUo().getUrl().trim();
      fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
      // Integer percentage: 512 of 2048 gives 25%.
      application.notification.contentView.setTextViewText(R.id.tv_name,
          fileName + " " + (m_downloaded * 100 / m_appSize) + "%");
      // Same id 1, so each progress step replaces the notification instead of adding a new one.
      application.notificationManager.notify(1, application.notification);
    }
  }
