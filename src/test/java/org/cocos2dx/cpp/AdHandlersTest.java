/*
 * Checks the interstitial and reward video handlers that the launched game activity builds,
 * running their ad callbacks by hand on Robolectric's main looper. Each test launches the app and
 * then resets the static counter and reward flag that the handlers write, since static fields
 * outlive a test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdHandlersTest {
	/**
	 * Ad loads and shows answer through tasks posted to the main looper; the tasks wait there
	 * until a test runs one of them or idles the queue.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void start() throws Exception {
		AppHost.launch();
		// Nonzero, so the reset to 0 when the interstitial closes can be seen.
		AppActivity.InsADTimes = 3;
		AppActivity.isCanReword = false;
	}

	@Test
	public void interstitialLoadShowsTheAdAndClosingResetsTheCounter() {
		AppActivity.insHandler.Load();
		// Runs only the first queued task, so readiness is checked before the queued show and
		// close callbacks run.
		looper.runOneTask();
		assertTrue(AppActivity.insHandler.IsReady());
		looper.idle();
		assertFalse(AppActivity.insHandler.IsReady());
		assertEquals(0, AppActivity.InsADTimes);
	}

	@Test
	public void rewardVideoIsShownRewardedAndTheNextCallLoadsAgain() {
		RewardVideoHandler reward = AppActivity.rewardHandler;
		reward.LoadRewardVideo();
		looper.runOneTask();
		assertTrue(reward.IsRewardVideoLoaded());
		looper.idle();
		assertTrue(AppActivity.isCanReword);
		assertFalse(reward.IsRewardVideoLoaded());

		AppActivity.isCanReword = false;
		reward.LoadRewardVideo();
		looper.idle();
		assertTrue(AppActivity.isCanReword);
	}

	@Test
	public void showingAVideoThatWasShownLoadsAFreshOne() {
		AppActivity.rewardHandler.LoadRewardVideo();
		looper.idle();
		AppActivity.isCanReword = false;
		AppActivity.rewardHandler.ShowRewardVideo();
		looper.idle();
		assertTrue(AppActivity.isCanReword);
	}

	@Test
	public void emptyPositionIdsLeaveNoAdAndAreLogged() {
		String ins = AppActivity.GDTIns, reward = AppActivity.GDTReward;
		// The handlers are built while the ids are empty, and their loads are expected to fail
		// even after the ids are restored, so the ids count only when a handler is built.
		AppActivity.GDTIns = AppActivity.GDTReward = "";
		InterstitialHandler interstitial = new InterstitialHandler();
		RewardVideoHandler video = new RewardVideoHandler();
		AppActivity.GDTIns = ins;
		AppActivity.GDTReward = reward;
		interstitial.Load();
		video.LoadRewardVideo();
		looper.idle();
		assertFalse(interstitial.IsReady());
		assertFalse(video.IsRewardVideoLoaded());
		assertFalse(AppActivity.isCanReword);
		assertEquals(1, ShadowLog.getLogsForTag("MrN-InterstitialHandler").size());
		assertEquals(1, ShadowLog.getLogsForTag("MrN-RewardVideoHandler").size());
	}
}
