/*
 * Drives a voice order for one store, from recording to submission. showRecordingView starts an
 * MP3 recorder on audioFilePath along with a countdown. onCountdownFinished then checks the
 * temporary audio file and either posts a full-screen confirmation dialog or closes the recording
 * view. sendVoiceOrder runs a SaveOrderTask, and onSaveResult swaps the confirmation dialog for a
 * result dialog or reports the error. The Handler and dialog work needs a Looper thread, and the
 * not-logged-in path needs context to be an Activity.
 */
package com.alvivia.shop.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.client.R;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.AudioInfo;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.api.beans.VoiceOrderDetails;
import com.alvivia.shop.api.beans.result.SaveOrderResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.LoadingView;
import com.alvivia.shop.task.SaveOrderListener;
import com.alvivia.shop.task.SaveOrderTask;
import com.alvivia.shop.ui.LoginActivity;
import com.alvivia.shop.ui.view.RecordingAnimationView;
import com.alvivia.util.FilePath;
import com.alvivia.util.RecMicToMp3;
import com.alvivia.util.RecorderHelper;

import java.io.File;

/*
 * 录制音频的管理类
 */
public class VoiceRecordingManager implements MediaPlayer.OnCompletionListener, SaveOrderListener, RecorderHelper {

  /**
   * A new recorder is created by each showRecordingView call and dropped by clearRecorder; while
   * it is null, getMaxAmplitude reports 0.
   */
  RecMicToMp3 recorder;

  FrameLayout recordingLayout;
  RecordingAnimationView animationView;
  TextView countdownText;

  CountDownTimer countDownTimer;

  Context context;
  Store store;

  /**
   * Cleared by both cancelVoiceOrder and sendVoiceOrder.
   */
  public boolean fIsWaitingForShowSubmit = false;

  LoadingView loadingView;
  String audioFilePath;
  MediaPlayer mediaPlayer;
  
  Dialog resultDialog;
  Dialog waitingDialog;
  
  public VoiceRecordingManager(Context context, LoadingView loadingView, Store store,
    FrameLayout recordingLayout) {
    super();
    this.context = context;
    this.store = store;
    this.loadingView = loadingView;

    this.recordingLayout = recordingLayout;
  }

  // 隐藏录音界面，显示语音订单的确认对话框
  void showWaitingDialog(String storeName) {
    // The dialog fills the screen using the sizes held in AlviViaApplication and is not
    // cancelable, so the back key does not close it.
    if (recordingLayout.getVisibility() != View.GONE) {
      recordingLayout.setVisibility(View.GONE);
    }
    waitingDialog = new Dialog(context);
    waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The feature must be requested before setContentView, or the window throws.
    waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    waitingDialog.setContentView(R.layout.dialog_voice_order);
    waitingDialog.getWindow().setLayout(AlviViaApplication.mScreenWidth, AlviViaApplication.mScreenHeight);
    waitingDialog.setCancelable(false);
    ((TextView) waitingDialog.findViewById(R.id.store_name)).setText(storeName);
    FrameLayout voiceRow = (FrameLayout) waitingDialog.findViewById(R.id.voice_row);
    voiceRow.setOnClickListener(new PlayToggleClickListener(this, voiceRow));
    ((Button) waitingDialog.findViewById(R.id.btn_voice_send)).setOnClickListener(new SendVoiceClickListener(this));
    ((Button) waitingDialog.findViewById(R.id.btn_voice_cancel)).setOnClickListener(new DeleteVoiceClickListener(this));
    waitingDialog.show();
  }

  // 录音文件存在且时长不少于2时才有效
  boolean isAudioFileValid() {
    // Validation reads the path from FilePath.getTempAudioFilePath, not from audioFilePath, so a
    // recording counts only if both name the same file; a duration below 2, as
    // VoiceUtil.getDuration reports it, is rejected.
    String tempAudioFilePath = FilePath.getInstance().getTempAudioFilePath(context);
    return new File(tempAudioFilePath).exists() && VoiceUtil.getDuration(tempAudioFilePath) >= 2;
  }

  void clearRecorder() {
    recorder = null;
  }

  void postShowWaitingDialog() {
    // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread such
    // as the main thread; the dialog appears 800 ms later, showing the store name read now.
    ShowWaitingDialogRunnable showWaitingDialogRunnable = new ShowWaitingDialogRunnable(this, store.getName());
    new Handler().postDelayed(showWaitingDialogRunnable, 800);
  }

  // 录音结束：录音有效时显示确认对话框，否则关闭录音界面
  void onCountdownFinished() {
    // Both outcomes hide the recording view: the valid path does so through showWaitingDialog, and
    // the invalid path does so directly and also hides the loading indicator.
    if (isAudioFileValid()) {
      postShowWaitingDialog();
    } else {
      recordingLayout.setVisibility(View.GONE);
      Toast.makeText(context, "录音时间太短，请重新录制.", Toast.LENGTH_LONG).show();
      loadingView.hideProgress();
    }
  }

  public void cancelVoiceOrder() {
    fIsWaitingForShowSubmit = false;
    Toast.makeText(context, "您已取消了语音订单.", Toast.LENGTH_LONG).show();
    this.waitingDialog.dismiss();
  }

  public int getMaxAmplitude() {

    // Calls made before the recorder starts, or after clearRecorder, return 0.
    if (recorder != null && recorder.isRecording()) {

      return (int) recorder.getMaxAmplitude();
    } else {
      return 0;
    }
  }

  public Store getStore() {
    return store;
  }

  @Override
  public int getVolumnLevel() {
    // Integer division by 50000 means any amplitude below 50000 is level 0, while 120000 gives
    // level 2.
    return this.getMaxAmplitude() / 50000;
  }

  /**
   * Looks the row up inside waitingDialog, so playback has to finish while that dialog still
   * exists.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    // 播放结束后将语音条设置回默认背景
    FrameLayout item = (FrameLayout) waitingDialog.findViewById(R.id.dialg_fr_lay);
    item.setBackgroundResource(R.drawable.bg_voice_uploading);
    item.setPadding(5, 0, 0, 0);

  }

  @Override
  public void onSaveResult(int state, SaveOrderResult result, String stateDesc) {
    // On success, the confirmation dialog is replaced by a non-cancelable result dialog. It shows
    // the store name from the returned order, which is cast to VoiceOrderDetails.
    if (state == ReturnCode.SUCCESS) {
      String store_name = ((VoiceOrderDetails) result.getOrder()).getStore_name();

      if (this.waitingDialog != null) {
        waitingDialog.dismiss();
        waitingDialog = null;
      }

      resultDialog = new Dialog(context);
      resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      resultDialog.setContentView(R.layout.dialog_voice_fee);
      resultDialog.getWindow().setLayout(AlviViaApplication.mScreenWidth, AlviViaApplication.mScreenHeight);
      resultDialog.setCanceledOnTouchOutside(false);
      resultDialog.setCancelable(false);
      ((TextView) resultDialog.findViewById(R.id.store_name)).setText(store_name);
      ((Button) resultDialog.findViewById(R.id.btn_pay)).setOnClickListener(new GoToUserClickListener(this));
      ((Button) resultDialog.findViewById(R.id.btn_cancel)).setOnClickListener(new DismissClickListener(this));
      resultDialog.show();
    } else {
      // On failure, the server's message is shown and the confirmation dialog is closed. For
      // USER_NOT_LOGIN, the buyer is marked logged out, the cart manager's onLogout runs, and
      // LoginActivity starts with request code 1 through the Activity cast of context.
      Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_LONG).show();
      this.waitingDialog.dismiss();
      // 9009：用户未登录
      if (state == ReturnCode.USER_NOT_LOGIN) {
        SingletonCartDataManager mSingletonCartDataManager = SingletonCartDataManager.getInstance();
        UserManager.getCurrentBuyer().setIs_login(false);
        mSingletonCartDataManager.onLogout();
        Intent i = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(i, 1);
      }
    }
  }

  public void postRunDismissResultDialog() {
    DismissDialogRunnable dismissDialogRunnable = new DismissDialogRunnable(this);
    // Like postShowWaitingDialog, this needs a Looper thread; DismissDialogRunnable runs 200 ms
    // later.
    new Handler().postDelayed(dismissDialogRunnable, 200);
  }

  public void sendVoiceOrder() {
    fIsWaitingForShowSubmit = false;
    // The order uses the temporary audio file from FilePath and its duration. The address id is
    // set only when the cart manager holds an address, and the outcome comes back through
    // onSaveResult.
    String tempAudioFilePath = FilePath.getInstance().getTempAudioFilePath(context);
    AudioInfo audioInfo = new AudioInfo();
    audioInfo.audioFileName = tempAudioFilePath;
    audioInfo.suffix = ".mp3";
    audioInfo.duration = VoiceUtil.getDuration(tempAudioFilePath);
    Address myAddress = SingletonCartDataManager.getInstance().getAddress();
    if (myAddress != null) {
      audioInfo.address_id = myAddress.getId();
    }
    audioInfo.store_id = store.getId();
    SaveOrderTask saveOrderTask = new SaveOrderTask(this);
    saveOrderTask.execute(audioInfo);
  }

  public void setAudioFilePath(String audioFilePath) {
    this.audioFilePath = audioFilePath;
  }

  public void setStore(Store store) {
    this.store = store;
  }

  public void showRecordingView() {
    this.recordingLayout.setVisibility(View.VISIBLE);
    animationView = (RecordingAnimationView) this.recordingLayout.findViewById(R.id.animation);

    // setAudioFilePath has to be called first, because the recorder writes to audioFilePath as it
    // stands at this point.
    recorder = new RecMicToMp3(audioFilePath, 8000);

    animationView.setRecorder(this);
    countdownText = (TextView) this.recordingLayout.findViewById(R.id.countdown);
    countdownText.setText("45");

    // 启动录音
    recorder.start();
    // The recorder starts before the timer, and the timer is kept in countDownTimer; a tap on the
    // recording layout then goes to VoiceCancelClickListener.
    CountDownTimer countDownTimer = new RecordingCountDownTimer(this);
    countDownTimer.start();
    this.countDownTimer = countDownTimer;

    this.recordingLayout.setOnClickListener(new VoiceCancelClickListener(this));
  }
}
