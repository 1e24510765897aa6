/*
 * Wraps one SDK interstitial ad for the shared host activity AppActivity.my and tracks whether an
 * ad has been received. Load shows an ad that is still valid, or else requests a new one. When the
 * SDK reports a received ad, onADReceive marks it ready and shows it immediately. Closing the ad
 * clears readiness and resets AppActivity.InsADTimes to zero.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class InterstitialHandler implements UnifiedInterstitialADListener {
	private final String logTag = "MrN-InterstitialHandler";
	private final Activity activity;
	private boolean isReady;
	private UnifiedInterstitialAD interstitialAD;
	public InterstitialHandler(){
		activity = AppActivity.my;
		isReady = false;
		// AppActivity.my and AppActivity.GDTIns are read here, so both must be set before a
		// handler is constructed.
		interstitialAD = new UnifiedInterstitialAD(activity, AppActivity.GDTIns, this);
	}
	//检查广告是否已经加载
	public boolean IsReady() { return isReady; }
	//加载广告，已有可用广告时直接显示
	public void Load() {
		if(interstitialAD.isValid()) {
			interstitialAD.show(activity);
		}else{
			interstitialAD.loadAD();
		}
	}
	//显示广告
	public void Show() {
		if(interstitialAD.isValid()) {
			interstitialAD.show(activity);
		}
	}
	@Override
	public void onADClicked()
	{

	}

	@Override
	public void onADClosed()
	{
		isReady = false;
		AppActivity.InsADTimes = 0;
	}
	@Override
	public void onADExposure() {
	}
	@Override
	public void onADLeftApplication() {

	}
	@Override
	public void onADOpened() {
	}
	@Override
	public void onNoAD(AdError adError) {
		// A failed request only clears readiness and logs the SDK error code and message; nothing
		// retries automatically.
		isReady = false;
		
		Log.i(logTag, "无插屏广告" + adError.getErrorCode() + "-" + adError.getErrorMsg());
	}
	@Override
	public void onADReceive() {
		isReady = true;
		Show();
	}
	@Override
	public void onVideoCached() {
	}
}
