/*
 * Runs one speech-to-text session into an EditText. start() shows the panel and finds its status
 * and animation views. It then creates the recognizer, sets its parameters and begins listening.
 * The two listener objects write status, volume and results back into this helper's
 * package-visible fields. stop() stops, cancels and destroys the recognizer, so it needs a prior
 * start(), and each start() creates a new recognizer. The animation view polls the volume through
 * getVolumnLevel().
 */
package com.alvivia.shop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.alvivia.shop.R;
import com.alvivia.shop.ui.view.RecordingAnimationView;
import com.alvivia.util.RecorderHelper;

public final class SpeechInputHelper implements RecorderHelper{

	static String TAG = "IatDemo";
	
	private Context context;
	EditText inputText;
	FrameLayout panelLayout;
	RecordingAnimationView recordingView;
	TextView statusText;
	int volumeLevel=0;
	
	
	private boolean pushToTalk = false;
	
	/**
	 * Return code of the last startListening call; nonzero means listening did not begin.
	 */
	int resultCode = 0;
	
	// 语音识别器
	private SpeechRecognizer recognizer;
	
	private InitListener initListener =  new SpeechInitListener(this);
	
	
	private RecognizerListener recognizerListener = new SpeechRecognizerListener(this);
	
	public SpeechInputHelper(Context context, FrameLayout panelLayout, EditText inputText, boolean pushToTalk) {
		this.context = context;
		this.inputText = inputText;
		this.panelLayout = panelLayout;
		this.pushToTalk = pushToTalk;
	}

	public void start() {
		panelLayout.setVisibility(View.VISIBLE);
		// Both views are looked up before the recognizer is created, so the callbacks that write
		// to statusText find it set.
		recordingView = (RecordingAnimationView) panelLayout.findViewById(R.id.recording);
		statusText = (TextView) panelLayout.findViewById(R.id.status);
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		
		
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
		
		recordingView.setRecorder(this);
		
		// Cleared here because recognition results are appended to the field, not set.
		inputText.setText(null);
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("accent", "mandarin");
		recognizer.setParameter("vad_bos", "4000");
		recognizer.setParameter("vad_eos", "1000");
		if (pushToTalk)
			recognizer.setParameter("asr_ptt", "1");
		else
			recognizer.setParameter("asr_ptt", "0");
		
		// 设置音频保存路径
		recognizer.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
		
		// 开始识别，并设置监听器
		resultCode = recognizer.startListening(recognizerListener);
		if(resultCode != 0){
			statusText.setText("未能识别您所说内容！");
		}
	}		

	public void stop() {
		recognizer.stopListening();
		recognizer.cancel();
		recognizer.destroy();
	}

	@Override
	public int getVolumnLevel() {
		// Written by onVolumeChanged in the recognizer listener; 0 until the first callback.
		return volumeLevel;
	}

	
}
