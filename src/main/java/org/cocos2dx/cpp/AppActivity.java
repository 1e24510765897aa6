package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity, without the engine: it keeps the ad position ids and the values the game
 * reads, puts the splash screen over itself and creates the ad handlers the game calls.
 */
public class AppActivity extends Activity {
	public static AppActivity my;
	//广告位ID
	public static String GDTSplash = "1000000000000001";
	public static String GDTIns = "1000000000000002";
	public static String GDTReward = "1000000000000003";
	public static String GDTBanner = "1000000000000004";
	//插屏广告计数，关闭广告后归零
	public static int InsADTimes = 0;
	//激励视频奖励已发放
	public static boolean isCanReword = false;
	public static InterstitialHandler insHandler;
	public static RewardVideoHandler rewardHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		my = this;
		// SplashActivity only finishes, so it is started over the game.
		startActivity(new Intent(this, SplashActivity.class));
		insHandler = new InterstitialHandler();
		rewardHandler = new RewardVideoHandler();
		NativeBannerHandler.Init(GDTBanner);
	}
}
