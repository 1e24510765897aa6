/*
 * Drives a single reward video ad through a load-then-show cycle. The first LoadRewardVideo call
 * requests a load; onADLoad marks the ad loaded and shows it, and onReward sets
 * AppActivity.isCanReword. loadAdCalled and adLoaded are flags shared with the SDK callbacks,
 * which reset them on close, exposure or error, so a later call reloads.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class RewardVideoHandler implements RewardVideoADListener {
	private static final String logTag = "MrN-RewardVideoHandler";
	private boolean loadAdCalled = false;
	private boolean adLoaded = false;
	private Activity activity;
	private RewardVideoAD rewardVideoAD;
	public RewardVideoHandler() {
		activity = AppActivity.my;
		rewardVideoAD = new RewardVideoAD(activity, AppActivity.GDTReward, this);
	}
	public void LoadRewardVideo() {

		if (!loadAdCalled) {
			loadAdCalled = true;
			adLoaded = false;
			rewardVideoAD.loadAD();
			return;
		}

		// On a later call, a cached ad that has not been shown and is VALID or NONE_CACHE is shown
		// on the UI thread; any other state falls through to a fresh load.
		if (!rewardVideoAD.hasShown()) {
			switch (rewardVideoAD.checkValidity()) {
				case VALID:
				case NONE_CACHE:
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rewardVideoAD.showAD();
						}
					});
					return;
			}
		}
		loadAdCalled = true;
		adLoaded = false;
		rewardVideoAD.loadAD();
	}
	
	public void ShowRewardVideo(){
		if (!rewardVideoAD.hasShown()) {
			switch (rewardVideoAD.checkValidity()) {
				case VALID:
				case NONE_CACHE:
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rewardVideoAD.showAD();
						}
					});
					return;
			}
		}
		// Falls back to LoadRewardVideo, which loads first if no load was requested; the resulting
		// onADLoad calls back here to show the ad.
		LoadRewardVideo();
	}
	public boolean IsRewardVideoLoaded() {
		// 视频加载完毕
		return adLoaded;
	}

	@Override
	public void onADClick() {
	}

	@Override
	public void onADClose() {
		// Clearing loadAdCalled makes the next LoadRewardVideo start a fresh load.
		loadAdCalled = false;
		adLoaded = false;
	}

	@Override
	public void onADExpose() {
		adLoaded = false;
	}

	@Override
	public void onADLoad() {
		adLoaded = true;
		ShowRewardVideo();
	}

	@Override
	public void onADShow() {
	}

	@Override
	public void onError(AdError error) {
		Log.i(logTag, "视频广告展示出错" + error.getErrorCode() + "-" + error.getErrorMsg());
		adLoaded = false;
	}

	@Override
	public void onReward() {
		AppActivity.isCanReword = true;
	}

	@Override
	public void onVideoCached() {
		
	}

	@Override
	public void onVideoComplete() {
	}
}
