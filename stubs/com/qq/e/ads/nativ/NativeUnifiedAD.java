/*
 * Stand-in for the ad SDK's native ad loader: no ad service is reached. loadData(n) answers later
 * on the main thread: an empty position id with onNoAD, any other with n ads whose title,
 * description and icon URL are made from the position id and the load's number.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeUnifiedAD {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AtomicInteger loads = new AtomicInteger();
	private final String posId;
	private final NativeADUnifiedListener listener;

	public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	/** May be called from any thread, as the banner's reload timer does. */
	public void loadData(int count) {
		int load = loads.incrementAndGet();
		handler.post(() -> {
			if (TextUtils.isEmpty(posId)) {
				listener.onNoAD(new AdError(1, "empty position id"));
				return;
			}
			List<NativeUnifiedADData> ads = new ArrayList<>();
			for (int i = 1; i <= count; i++) {
				String name = posId + "-" + load + "-" + i;
				ads.add(new NativeUnifiedADData("Ad " + name, "Native ad " + name, "http://localhost/" + name + ".png"));
			}
			listener.onADLoaded(ads);
		});
	}
}
