/*
 * Runs the launch path once and prints each step: the game starts, the splash opens over it and
 * asks for permissions, the permissions are allowed, and the last line shows whether the splash
 * then finishes.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Starts the app on the Robolectric host and prints what happens; the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Sends the app's log output to the console alongside these lines.
		ShadowLog.stream = System.out;
		Activity game = AppHost.launch().get();
		System.out.println("started " + game.getClass().getName());
		ActivityController<Activity> splash = AppHost.startNext(game);
		System.out.println("opened " + splash.get().getClass().getName() + " over it");
		System.out.println("it asks for " + Arrays.toString(shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions));
		AppHost.allowPermissions(splash);
		// Runs work still queued on the main looper before reporting.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("allowed; splash finished: " + splash.get().isFinishing());
	}
}
