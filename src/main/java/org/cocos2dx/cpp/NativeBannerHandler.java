/*
 * Shows a native banner ad along the bottom of AppActivity.my, building its views in code instead
 * of from a layout resource. Init creates the single instance. Its constructor, on the UI thread,
 * adds a bottom-anchored FrameLayout, builds the ad card and close icon, requests one ad and then
 * requests another every 30 seconds. Each onADLoaded call destroys the previous ad data, swaps in
 * the new one and calls Show, which renders on the UI thread. Hide and the close icon only empty
 * the root layout. nativeBannerData and the views are shared by SDK callbacks, the timer thread
 * and the UI thread.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class NativeBannerHandler implements NativeADUnifiedListener {
	/**
	 * Single instance set by Init and returned by GetInstance; it is null until Init runs.
	 */
	private static volatile NativeBannerHandler handler;
	
	private static final String logTag = "MrN-NativeBannerHandler";
	private AQuery mAQuery;
	/**
	 * Set true by Show and false by Hide; onADLoaded clears it just before calling Show.
	 */
	private boolean isShow = false;
	private NativeUnifiedAD nativeBanner;
	private ImageView mImgLogoView; // 显示icon的控件，必须填入
	private TextView mTextDescView; // 显示描述的控件，可选
	private TextView mTextTitleView; // 显示标题的控件，可选
	private ImageView mImgCloseView; // 关闭按钮，必须填入
	private Button mBtnDownload; // 下载按钮，必须填入

	private RelativeLayout mAdInfoContainer; // 广告信息容器，必须填入

	private NativeAdContainer mNativeContainer; // 根布局
	private Activity mainActivity;
	/**
	 * Latest ad from onADLoaded; renderAdUi draws nothing while it is null, and it is destroyed
	 * when replaced or at finalization.
	 */
	private NativeUnifiedADData nativeBannerData;
	/**
	 * Created inside the Runnable posted by the constructor, so it stays null until that Runnable
	 * runs; Show or Hide before then leaves the screen unchanged.
	 */
	private FrameLayout rootLayout;
	
	public NativeBannerHandler(final String nativeBannerPosID){
		mainActivity = AppActivity.my;
		final NativeBannerHandler listener = this;
		// View building is posted to the UI thread because views must be created and attached
		// there, so the constructor can return before rootLayout and nativeBanner exist.
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				rootParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				// 25 dp side margins; for example, at density 2.0 dip2px gives 50 px on each side.
				rootParams.setMargins(dip2px(mainActivity,25), 0, dip2px(mainActivity,25), 0);
				rootLayout = new FrameLayout(mainActivity);
				mainActivity.addContentView(rootLayout, rootParams);
				
				// initView must follow the creation of rootLayout because it binds the AQuery
				// helper to it; initCloseBtn then prepares the close icon that renderAdUi adds.
				initView();
				initCloseBtn();

				nativeBanner = new NativeUnifiedAD(mainActivity, nativeBannerPosID, listener);
				// Requests exactly one ad, matching onADLoaded, which reads only the first
				// element.
				nativeBanner.loadData(1);
				//每30秒拉取一次广告
				Timer timer = new Timer();
				// java.util.Timer runs this on its own background thread, first 30000 ms after
				// scheduling and then every 30000 ms, each time requesting one fresh ad; catching
				// exceptions keeps one failed request from ending the timer thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try{
							nativeBanner.loadData(1);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, 30000, 30000);
			}
		});
	}
	//显示，在UI线程绘制广告
	public void Show(){
		// Rendering is posted to the UI thread because Show is also reached from SDK callbacks;
		// isShow is set right away, possibly before the posted render has run.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				renderAdUi();
			}
		});

		isShow = true;
	}
	//隐藏，保持隐藏
	public void Hide(){
		// Only the views are removed; the ad data and the timer remain, so the next successful
		// load calls Show and the banner comes back.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (rootLayout != null){
					rootLayout.removeAllViews();
				}
			}
		});

		isShow = false;
	}
	
	final void renderAdUi() {
		try {
			// Returns quietly until both an ad and the root layout exist, so an early Show draws
			// nothing.
			if(nativeBannerData == null || rootLayout == null) return;
			// mNativeContainer and mImgCloseView are reused on every render, and adding a view
			// that still has a parent throws, so they are detached first.
			rootLayout.removeAllViews();
			List<View> clickableViews = new ArrayList<View>();
			mAQuery.id(mImgLogoView).image(nativeBannerData.getIconUrl(),false, true);
			mAQuery.id(mTextTitleView).text(nativeBannerData.getTitle());
			mAQuery.id(mTextDescView).text(nativeBannerData.getDesc());
			rootLayout.addView(mNativeContainer);
			rootLayout.addView(mImgCloseView);
			// Only the download button is passed to bindAdToView as a clickable view.
			clickableViews.add(mBtnDownload);
			nativeBannerData.bindAdToView(mainActivity, mNativeContainer, null, clickableViews);
			// Sets the button label from the ad's current status; onADStatusChanged repeats this
			// whenever the status moves.
			updateAdAction(mBtnDownload, nativeBannerData);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADData) {
		// The previous ad is released before being replaced, so only one ad object is held at a
		// time.
		if (this.nativeBannerData != null){
			this.nativeBannerData.destroy();
		}
		// Only the first ad is used, matching the count of one passed to loadData.
		this.nativeBannerData = nativeUnifiedADData.get(0);
		nativeBannerData.setNativeAdEventListener(new NativeADEventListener() {
			public void onADExposed() {
			}
			
			
			public void onADClicked() {
			}
			
			public void onADError(AdError error) {
				Log.i(logTag, "原生广告错误信息:" + error.getErrorMsg() + ";错误代码:"
						+ error.getErrorCode());
			}
			
			public void onADStatusChanged() {
				updateAdAction(mBtnDownload, nativeBannerData);
			}
		});
		// Clearing isShow and then calling Show means every new ad is rendered, even after the
		// user hid the banner.
		isShow = false;
		Show();
	}

	@Override
	public void onNoAD(AdError adError) {
		Log.i(logTag, "原生广告错误信息:" + adError.getErrorMsg() + ";错误代码:"
				+ adError.getErrorCode());
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the last ad if the handler is ever garbage-collected.
		if (nativeBannerData != null){
			nativeBannerData.destroy();
		}
	}

	/**
	 * Builds the instance on the first call; later calls, with any id, are ignored while an
	 * instance exists.
	 */
	public static void Init(String id){
		if(handler == null){
			synchronized (NativeBannerHandler.class){
				handler = new NativeBannerHandler(id);
			}
		}
	}
	
	/**
	 * Returns null before Init has been called.
	 */
	public static NativeBannerHandler GetInstance(){
		return handler;
	}


	/**
	 * dip转为PX
	 */
	public static int dip2px(Context context, float dipValue) {
		// Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
		// values to the nearest pixel: 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25, so 69 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * sp转为PX
	 */
	public static int sp2px(Context context, float spValue) {
		// Same rounding with scaledDensity, which follows the user's font size setting: 12 sp at
		// 3.0 gives 36 + 0.5 = 36.5, so 36 px.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}


	/**
	 * Builds the card once: a 48 dp icon at the top left and a 48x24 dp button at the top right. A
	 * one-line title sits between them, with a description of up to two lines below it. All of
	 * this is placed in a white RelativeLayout wrapped by the SDK's NativeAdContainer.
	 */
	private void initView() {
		mImgLogoView = new ImageView(mainActivity);

		//设定初始化布局
		LayoutParams imgLogoLayoutParams = new LayoutParams(dip2px(mainActivity, 48), dip2px(mainActivity, 48));
		imgLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		imgLogoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		imgLogoLayoutParams.topMargin = dip2px(mainActivity,2);
		imgLogoLayoutParams.rightMargin = dip2px(mainActivity,2);
		imgLogoLayoutParams.leftMargin = dip2px(mainActivity,2);
		imgLogoLayoutParams.bottomMargin = dip2px(mainActivity,2);
		// Each view gets its fixed id before a later view's rules read it through getId; otherwise
		// those rules would capture the default no-id value and the relative positions would be
		// lost.
		mImgLogoView.setId(1000);
		mImgLogoView.setLayoutParams(imgLogoLayoutParams);
		
		mBtnDownload = new Button(mainActivity);
		
		LayoutParams btParm = new LayoutParams(dip2px(mainActivity, 48),dip2px(mainActivity,24));
		btParm.addRule(RelativeLayout.ALIGN_TOP, mImgLogoView.getId());
		btParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); // 右对齐下载按钮
		btParm.leftMargin = dip2px(mainActivity,2);
		btParm.rightMargin = dip2px(mainActivity,2);
		// An alpha of 80 out of 255 on black gives a translucent dark button behind the white
		// text.
		mBtnDownload.setBackgroundColor(Color.argb(80, 0, 0, 0));
		mBtnDownload.setTextColor(Color.WHITE);
		mBtnDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 设置字体大小
		mBtnDownload.setPadding(1, 1, 1, 1);
		mBtnDownload.setId(1001);
		mBtnDownload.setLayoutParams(btParm);
		
		mTextTitleView = new TextView(mainActivity);
		
		LayoutParams mTextTitleViewParm = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTextTitleViewParm.addRule(RelativeLayout.ALIGN_TOP, mImgLogoView.getId());
		mTextTitleViewParm.leftMargin = dip2px(mainActivity,3);
		// Being LEFT_OF the button and RIGHT_OF the icon bounds the title's width, and single-line
		// mode with an end ellipsis trims long titles.
		mTextTitleViewParm.addRule(RelativeLayout.LEFT_OF, mBtnDownload.getId());
		mTextTitleViewParm.addRule(RelativeLayout.RIGHT_OF, mImgLogoView.getId());
		mTextTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTextTitleView.setSingleLine(true);
		mTextTitleView.setTextColor(Color.argb(0xf0,0,0,0));
		mTextTitleView.setId(1002);
		mTextTitleView.setLayoutParams(mTextTitleViewParm);
		
		// 提供推广信息描述，请开发者酌情处理
		mTextDescView = new TextView(mainActivity);
		
		LayoutParams mTextDescViewParm = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mTextDescViewParm.leftMargin = dip2px(mainActivity,3);
		mTextDescViewParm.rightMargin = dip2px(mainActivity,3);
		// Placed below the title and aligned to the icon's bottom edge, so the description fills
		// the space beside the 48 dp icon.
		mTextDescViewParm.addRule(RelativeLayout.ALIGN_BOTTOM, mImgLogoView.getId());
		mTextDescViewParm.addRule(RelativeLayout.BELOW, mTextTitleView.getId());
		mTextDescViewParm.addRule(RelativeLayout.LEFT_OF, mBtnDownload.getId());
		mTextDescViewParm.addRule(RelativeLayout.RIGHT_OF, mImgLogoView.getId());
		mTextDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 设置字体大小
		mTextDescView.setEllipsize(TextUtils.TruncateAt.END);
		mTextDescView.setMaxLines(2);
		mTextDescView.setTextColor(Color.argb(0xa0, 0, 0, 0));
		mTextDescView.setLayoutParams(mTextDescViewParm);

		// 将广告内容展示的UI添加到广告信息容器中
		mAdInfoContainer = new RelativeLayout(mainActivity);
		
		LayoutParams mAdInfoContainerParm = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mAdInfoContainer.setLayoutParams(mAdInfoContainerParm);
		mAdInfoContainer.addView(mImgLogoView);
		mAdInfoContainer.addView(mBtnDownload);
		mAdInfoContainer.addView(mTextTitleView);
		mAdInfoContainer.addView(mTextDescView);
		mAdInfoContainer.setBackgroundColor(Color.WHITE);

		// 将广告信息容器加入广告容器中
		mNativeContainer = new NativeAdContainer(mainActivity);
		
		LayoutParams mNativeContainerParm = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mNativeContainer.setLayoutParams(mNativeContainerParm);
		mNativeContainer.addView(mAdInfoContainer);

		// AQuery is bound to rootLayout, which must already exist; renderAdUi uses it to fill the
		// icon, title and description.
		mAQuery = new AQuery(rootLayout);
	}
	private void initCloseBtn() {
		try {
			mImgCloseView = new ImageView(mainActivity);
			LayoutParams imgCloseViewParm = new LayoutParams(dip2px(mainActivity,8),dip2px(mainActivity,8));
			String imgPath = "close_btn";
			// The raw resource named close_btn is looked up by name at runtime. If it is missing,
			// the open throws and the catch logs it, leaving the close view without size, image or
			// click handler.
			InputStream is = mainActivity.getResources().openRawResource(mainActivity.getResources().getIdentifier(imgPath, "raw", mainActivity.getPackageName()));
			mImgCloseView.setLayoutParams(imgCloseViewParm);
			Bitmap bm = BitmapFactory.decodeStream(is);  
			mImgCloseView.setImageBitmap(bm);
			mImgCloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the close icon goes through Hide, which only clears the views.
					NativeBannerHandler.this.Hide();
				}
			});
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps the SDK app status codes to a button label. Non-app ads and unrecognised codes get the
	 * browse label. Codes 0, 1, 2, 8 and 16 get the download, open, update, install and
	 * retry-download labels.
	 */
	public static void updateAdAction(Button btn, NativeUnifiedADData ad) {
		if (!ad.isAppAd()) {
			btn.setText("浏览");
			return;
		}
		switch (ad.getAppStatus()) {
			case 0: // 应用未下载
				btn.setText("下载");
				break;
			case 1:
				btn.setText("启动");
				break;
			case 2:
				btn.setText("更新");
				break;
			case 4:
				// While downloading, the label is the raw progress number followed by a percent
				// sign, for example 45 becomes 45%.
				btn.setText(ad.getProgress() + "%");
				break;
			case 8:
				btn.setText("安装");
				break;
			case 16:
				btn.setText("下载失败，重新下载");
				break;
			default:
				btn.setText("浏览");
				break;
		}
	}
}
