// A GET of the ad server (url + query) on the app's request path; the answer, or the error, reaches the listener on the UI thread.
package prinerel.sdk.base;

import Api.Request;
import Api.RequestListener;

import prinerel.sdk.listener.PrineRelRequestListenerJSON;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class PrineRelRequest {
	private final Request REQUEST;

	public PrineRelRequest(String url, final PrineRelRequestListenerJSON listener) {
		REQUEST = new Request(url, new RequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				listener.onResponse(response);
			}

			@Override
			public void onError(final String message) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onError(message, null);
					}
				});
			}
		});
	}

	public void execute(String query) {
		REQUEST.execute(query);
	}
}
