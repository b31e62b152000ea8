/*
 * Places a voice order in two server steps: first it creates an order for the store, then it
 * uploads the audio file against that order id. The final code and response reach the listener on
 * the UI thread.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.AudioInfo;
import com.alvivia.shop.api.beans.result.SaveOrderResult;

import java.io.File;

public final class SaveOrderTask extends
		AsyncTask<AudioInfo, Void, Integer> {
	private SaveOrderListener listener = null;
	private String extra = null;
	private int storeId = 0;
	private SaveOrderResult result;

	public SaveOrderTask(SaveOrderListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Integer doInBackground(AudioInfo... params) {
		int resultCode = -1;
		// 保存订单音频文件
		AudioInfo info = params[0];
		this.storeId = info.store_id;
		File audioFile = new File(info.audioFileName);
		// A missing audio file stops the task before any server call and reports FAILURE with a
		// null response.
		if (!audioFile.exists()) {
			// 上传文件不存在
			resultCode = ReturnCode.FAILURE;
			result = null;
		} else {
			// 上传一个文件
			result = OrderApi.createOrder(storeId);
			if (result.getReturnCode() == ReturnCode.SUCCESS) {
				// 服务器创建订单成功
				info.order_id = result.getOrder_id();
				result = OrderApi.submitVoiceOrder(storeId, info.address_id,
						info.order_id, info.suffix, info.duration, audioFile);
			}

			resultCode = result.getReturnCode();

		}
		return resultCode;

	}

	@Override
	protected final void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		listener.onSaveResult(resultCode, result, extra);
	}
}
