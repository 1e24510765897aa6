package org.cocos2dx.cpp;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

/**
 * The host's part, for the tests and StartApp: starts activities from their intents as Android
 * would, and answers a permission request as a user who allows it.
 */
final class AppHost {
	/** Starts the manifest's launcher activity from the app's launch intent. */
	static ActivityController<Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity that the given one asked for last. */
	static ActivityController<Activity> startNext(Activity activity) throws Exception {
		return start(shadowOf(activity).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> start(Intent intent) throws Exception {
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The permission dialog pauses the activity, which gets the answer before it resumes. */
	static void allowPermissions(ActivityController<Activity> controller) {
		Activity activity = controller.get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PERMISSION_GRANTED);
		controller.pause();
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		controller.resume();
	}
}
