/*
 * Stand-in for the ad SDK's interstitial ad: no ad service is reached. A load answers later on the
 * main thread: an empty position id with onNoAD, any other with an ad that is valid until shown.
 * Showing reports opened, exposure and closed, as there is nothing to watch.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String posId;
	private final UnifiedInterstitialADListener listener;
	private boolean valid;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		handler.post(() -> {
			if (TextUtils.isEmpty(posId)) {
				listener.onNoAD(new AdError(1, "empty position id"));
				return;
			}
			valid = true;
			listener.onADReceive();
		});
	}

	public boolean isValid() {
		return valid;
	}

	public void show(Activity activity) {
		valid = false;
		handler.post(() -> {
			listener.onADOpened();
			listener.onADExposure();
			listener.onADClosed();
		});
	}
}
