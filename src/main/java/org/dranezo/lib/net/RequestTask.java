package org.dranezo.lib.net;

import android.os.AsyncTask;

/**
 * Runs HttpService.execute on a background thread and calls back on the main thread.
 */
final class RequestTask extends AsyncTask<Void, Void, Object> {

	final HttpService service;

	final HttpRequest request;

	final HttpCallback callback;

	final int successCode;

	int errorCode = -1;

	String errorMessage = null;

	RequestTask(HttpService service, HttpRequest request, HttpCallback callback) {
		this.service = service;
		this.request = request;
		this.callback = callback;
		// successCode is always 2, whatever the request.
		this.successCode = 2;
	}

	private Object doRequest() {
		Object data = null;
		try {
			// If execute returns null without throwing, errorCode stays -1 and errorMessage stays
			// null.
			data = service.execute(request);
		} catch (HttpException ex) {
			errorCode = ex.getErrorCode();
			errorMessage = ex.getMessage();
		}
		return data;
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return doRequest();
	}

	@Override
	protected final void onPostExecute(Object data) {
		super.onPostExecute(data);
		if (callback != null) {
			// Only null means failure. An empty API string is not null, so it counts as success.
			if (data != null) {
				callback.onSuccess(successCode, request, data);
			} else {
				callback.onFailure(request, errorCode, errorMessage);
			}
		}
	}
}
