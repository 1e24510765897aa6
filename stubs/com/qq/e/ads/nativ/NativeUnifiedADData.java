/*
 * Stand-in for the ad SDK's native ad data. Its ads are not app ads, so there is no app status or
 * download progress. destroy() releases the ad's data and listener.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
	private String title;
	private String desc;
	private String iconUrl;
	private NativeADEventListener listener;

	public NativeUnifiedADData(String title, String desc, String iconUrl) {
		this.title = title;
		this.desc = desc;
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isAppAd() {
		return false;
	}

	public int getAppStatus() {
		return 0;
	}

	public int getProgress() {
		return 0;
	}

	public void setNativeAdEventListener(NativeADEventListener listener) {
		this.listener = listener;
	}

	/** A tap on a clickable view is reported as a click on the ad. */
	public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
		for (View view : clickableViews) {
			view.setOnClickListener(v -> {
				if (listener != null) {
					listener.onADClicked();
				}
			});
		}
	}

	public void destroy() {
		title = null;
		desc = null;
		iconUrl = null;
		listener = null;
	}
}
