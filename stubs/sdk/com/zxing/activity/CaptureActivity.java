/*
 * Stand-in for the zxing-based barcode/QR scanner screen com.zxing.activity.CaptureActivity, a
 * camera scanner, which cannot be had here. The code is typed into a field instead of scanned;
 * done returns it as the scan result (extra "result", RESULT_OK), back returns RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivia.client.R;

public class CaptureActivity extends Activity {

	private EditText codeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stub_capture);
		codeText = (EditText) findViewById(R.id.stub_capture_code);
		codeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				returnCode();
				return true;
			}
		});
		findViewById(R.id.stub_capture_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnCode();
			}
		});
	}

	/** Returns the typed code; with nothing typed there is nothing scanned yet. */
	private void returnCode() {
		String code = codeText.getText().toString().trim();
		if (code.length() == 0) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", code);
		setResult(RESULT_OK, data);
		finish();
	}
}
