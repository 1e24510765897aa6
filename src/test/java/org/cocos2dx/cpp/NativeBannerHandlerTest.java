/*
 * Checks the native banner. A loaded ad is laid out in the game's content view with a title,
 * description, action button and close image. Closing it empties the container, the next load
 * replaces it and Hide removes it. Private fields are read by reflection to reach the loader and
 * the current ad.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerHandlerTest {
	private Activity game;

	@Before
	public void start() throws Exception {
		// Init keeps its first handler, so each test starts as a fresh process would.
		field("handler").set(null, null);
		game = AppHost.launch().get();
	}

	/**
	 * Makes a private NativeBannerHandler field readable; a static field is read or set with a
	 * null target.
	 */
	private static Field field(String name) throws Exception {
		Field field = NativeBannerHandler.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void loadedAdIsShownAtTheBottomUntilClosedAndReplacedByTheNext() throws Exception {
		NativeBannerHandler banner = NativeBannerHandler.GetInstance();
		// The banner container is expected as the first child of the activity's content view; the
		// title is found by view id 1002 and the button by 1001.
		ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		NativeUnifiedADData first = (NativeUnifiedADData) field("nativeBannerData").get(banner);
		assertEquals(first.getTitle(), ((TextView) root.findViewById(1002)).getText().toString());
		ArrayList<View> desc = new ArrayList<View>();
		root.findViewsWithText(desc, first.getDesc(), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, desc.size());
		assertEquals("浏览", ((Button) root.findViewById(1001)).getText().toString());
		// The close image is expected as the container's second child.
		ImageView close = (ImageView) root.getChildAt(1);
		assertNotNull(close.getDrawable());

		close.performClick();
		assertEquals(0, root.getChildCount());

		// What the 30 s timer calls.
		((NativeUnifiedAD) field("nativeBanner").get(banner)).loadData(1);
		// Delivers the posted onADLoaded; each load gets a new number, so the next ad's title
		// differs from the first's.
		shadowOf(Looper.getMainLooper()).idle();
		NativeUnifiedADData next = (NativeUnifiedADData) field("nativeBannerData").get(banner);
		assertNotEquals(next, first);
		// The replaced ad was destroyed, which clears its title.
		assertNull(first.getTitle());
		assertEquals(next.getTitle(), ((TextView) root.findViewById(1002)).getText().toString());
		assertEquals(2, root.getChildCount());

		banner.Hide();
		assertEquals(0, root.getChildCount());
	}

	@Test
	public void downloadButtonWordFollowsTheAd() {
		Button button = new Button(game);
		NativeBannerHandler.updateAdAction(button, new NativeUnifiedADData("t", "d", "u"));
		assertEquals("浏览", button.getText().toString());
		String[] words = {"下载", "启动", "更新", "浏览", "37%", "安装", "下载失败，重新下载"};
		// Status 4 shows the download progress, so a progress of 37 gives the text 37%.
		int[] statuses = {0, 1, 2, 3, 4, 8, 16};
		for (int i = 0; i < statuses.length; i++) {
			NativeBannerHandler.updateAdAction(button, appAd(statuses[i], 37));
			assertEquals(words[i], button.getText().toString());
		}
	}

	private static NativeUnifiedADData appAd(final int status, final int progress) {
		// Overrides the three getters so the ad counts as an app ad with the given status and
		// progress.
		return new NativeUnifiedADData("t", "d", "u") {
			@Override
			public boolean isAppAd() {
				return true;
			}

			@Override
			public int getAppStatus() {
				return status;
			}

			@Override
			public int getProgress() {
				return progress;
			}
		};
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dip2pxRoundsToTheNearestPixel() {
		// hdpi has a density of 1.5: 25 × 1.5 = 37.5, which rounds to 38, where truncation would
		// give 37.
		assertEquals(38, NativeBannerHandler.dip2px(RuntimeEnvironment.getApplication(), 25));
	}

	@Test
	public void initASecondTimeKeepsTheFirstHandler() {
		NativeBannerHandler first = NativeBannerHandler.GetInstance();
		// A second Init with another id leaves the first handler in place.
		NativeBannerHandler.Init("another");
		assertSame(first, NativeBannerHandler.GetInstance());
	}
}
