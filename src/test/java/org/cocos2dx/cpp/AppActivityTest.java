/*
 * Checks the launch sequence: the launcher activity records itself and builds the ad handlers. The
 * splash it starts asks for two permissions, finishes once they are held and ignores Back.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Compared as an array, so the splash must request exactly these two, in this order.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Test
	public void startPutsTheSplashOverTheGameAndCreatesTheAdHandlers() throws Exception {
		Activity game = AppHost.launch().get();
		assertSame(game, AppActivity.my);
		// Builds the activity that the game started last, which must be the splash.
		ActivityController<Activity> splash = AppHost.startNext(game);
		assertEquals(SplashActivity.class, splash.get().getClass());
		assertNotNull(AppActivity.insHandler);
		assertNotNull(AppActivity.rewardHandler);
		assertNotNull(NativeBannerHandler.GetInstance());
	}

	@Test
	public void splashAsksForMissingPermissionsAndFinishesOnTheResumeAfterTheAnswer() throws Exception {
		ActivityController<Activity> splash = AppHost.startNext(AppHost.launch().get());
		assertArrayEquals(PERMISSIONS, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions);
		assertFalse(splash.get().isFinishing());
		// Pauses the splash, grants and reports both permissions, then resumes it; finishing is
		// expected only after that resume.
		AppHost.allowPermissions(splash);
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void splashWithBothPermissionsFinishesOnItsFirstResume() throws Exception {
		// Granted before launch, so the splash requests nothing and finishes during setup's first
		// resume.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Activity splash = AppHost.startNext(AppHost.launch().get()).get();
		assertNull(shadowOf(splash).getLastRequestedPermission());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashSwallowsBack() throws Exception {
		Activity splash = AppHost.startNext(AppHost.launch().get()).get();
		// Both the down and up events are sent, so neither half of a Back press may finish the
		// splash.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());
	}
}
