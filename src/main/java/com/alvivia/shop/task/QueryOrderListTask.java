/*
 * Runs an order query in the background, saves any order voice clips to local temp files, then
 * reports the code, result, query parameters and extra text to the listener. Context and extra are
 * set through setters before execute, and the parameters are kept so the listener can tell which
 * query answered.
 */
package com.alvivia.shop.task;

import android.content.Context;
import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.api.beans.QueryOrderListParam;
import com.alvivia.shop.api.beans.result.QueryOrderResult;
import com.alvivia.util.FilePath;
import com.alvivia.util.HttpUtil;

public final class QueryOrderListTask extends AsyncTask<QueryOrderListParam, Void, Integer> {

	QueryOrderListParam queryParam;
	private QueryOrderResult queryResult;
	private QueryOrderListener listener = null;
	private String extra = null;
	private Context context;

	public QueryOrderListTask(QueryOrderListener listener) {
		this.listener = listener;
	}

	public final void setContext(Context c) {
		context = c;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	protected final Integer doInBackground(QueryOrderListParam... params) {
		queryParam = params[0];
		queryResult = OrderApi.queryOrders(queryParam.getstates(),
				queryParam.getStart_date(), queryParam.getEnd_date(),
				queryParam.getStart(), queryParam.getCount());

		// With no context no clip is downloaded; each download runs synchronously here, so the
		// listener fires only after all of them finish.
		if (queryResult.getOrders() != null && context != null) {
			FilePath path = FilePath.getInstance();
			for (OrderSummary item : queryResult.getOrders()) {
				if (item.getAudio() != null) {
					String file = path.getTempAudioFilePathForUrl(context,
							item.getAudio());
					// Orders whose URL maps to no temp path are skipped.
					if (file != null) {
						HttpUtil.downloadFile(item.getAudio(), file);
					}
				}
			}

		}

		return queryResult.getReturnCode();
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result, queryResult, queryParam, extra);
		}
	}

}
