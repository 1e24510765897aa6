/*
 * Stand-in for the ad SDK's reward video: no ad service is reached. A load answers later on the
 * main thread: an empty position id with onError, any other with a video. Showing reports show,
 * exposure, video complete, reward and close, as there is nothing to watch.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
	/**
	 * VALID from a load until shown; NOT_LOADED before a load, SHOWN after showing. Nothing is
	 * cached, so NONE_CACHE is never given.
	 */
	public enum Validity { VALID, NONE_CACHE, NOT_LOADED, SHOWN }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String posId;
	private final RewardVideoADListener listener;
	private boolean loaded;
	private boolean shown;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		handler.post(() -> {
			if (TextUtils.isEmpty(posId)) {
				listener.onError(new AdError(1, "empty position id"));
				return;
			}
			loaded = true;
			shown = false;
			listener.onADLoad();
		});
	}

	public boolean hasShown() {
		return shown;
	}

	public Validity checkValidity() {
		return shown ? Validity.SHOWN : loaded ? Validity.VALID : Validity.NOT_LOADED;
	}

	public void showAD() {
		shown = true;
		handler.post(() -> {
			listener.onADShow();
			listener.onADExpose();
			listener.onVideoComplete();
			listener.onReward();
			listener.onADClose();
		});
	}
}
