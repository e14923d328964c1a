/*
 * Shows one MoPub banner inside the activity's RelativeLayout and lets other threads control it.
 * Callers pass the activity to init, then call configureAds with an ad unit ID. Each public call
 * stores its setting in static fields and posts a message, and the handler does the view work on
 * its own looper's thread. createAdView builds the banner and positionView pins it to the top or
 * bottom edge. showAds and adPosition persist across rebuilds, so a banner created later picks
 * them up.
 */
package com.welnozo.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnozo.StickmanSoccer.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBanner {
	private static String mopubID = null;
	private static Activity mContext = null;
	private static MoPubView adView = null;
	private static int adPosition = 0;
	private static final int adPositionTop = 0;
	private static final int adPositionBottom = 1;
	private static boolean showAds = false;
	private static final int HANDLER_SHOW_ADVIEW = 1;
	private static final int HANDLER_HIDE_ADVIEW = 2;
	private static final int HANDLER_RELOAD_ADVIEW = 3;
	private static final int HANDLER_CONFIGURE_ADVIEW = 4;
	private static final int HANDLER_REPOSITION = 5;

	public static void init(Activity context) {
		mContext = context;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, so
	 * every view change below runs on that thread.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_ADVIEW:
				if (adView != null) {
					adView.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLER_HIDE_ADVIEW:
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}
				break;
			case HANDLER_RELOAD_ADVIEW:
				if (adView != null) {
					adView.loadAd();
				}
				break;
			case HANDLER_CONFIGURE_ADVIEW:
				createAdView();
				break;
			case HANDLER_REPOSITION:
				positionView();
				break;
			}
		}
	};

	/**
	 * Clears both vertical anchors before adding one, because RelativeLayout keeps earlier rules
	 * and having both set would stretch the banner. Position 1 means bottom; 0 or any other value
	 * means top.
	 */
	public static void positionView() {
		if (adView != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
					.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			if (adPosition == adPositionBottom) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			adView.setLayoutParams(params);
		}
	}

	/**
	 * Needs init to have run and a RelativeLayout with id relative in the activity. An existing
	 * banner is detached first, so a rebuild does not stack two in the layout.
	 */
	public static void createAdView() {
		// use current height and width to indicate current orientation

		Display display = mContext.getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		if (h > w) {
			h = display.getHeight();
		}
		RelativeLayout layout = (RelativeLayout) mContext.findViewById(R.id.relative);
		if (adView != null) {
			layout.removeView(adView);
		}

		if (mopubID != null) {
			adView = new MoPubView(mContext);
			adView.setAdUnitId(mopubID);
			adView.loadAd();
			adView.setBannerAdListener(new MoPubView.BannerAdListener() {
				public void onBannerClicked(MoPubView banner) {
				}

				public void onBannerCollapsed(MoPubView banner) {
				}

				public void onBannerExpanded(MoPubView banner) {
				}

				public void onBannerFailed(MoPubView banner,
						MoPubErrorCode errorCode) {
				}

				public void onBannerLoaded(MoPubView banner) {
				}
			});
			layout.addView(adView);
			// Positioned only after addView, because the layout then supplies the
			// RelativeLayout.LayoutParams that positionView casts to.
			positionView();
			adView.loadAd();
			if (showAds) {
				adView.setVisibility(View.VISIBLE);
			} else {
				adView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The flag is stored even when there is no banner yet, so createAdView applies it when the
	 * banner is created.
	 */
	public static void showAds(boolean show) {
		showAds = show;
		if (adView != null) {
			if (show) {
				handler.sendEmptyMessage(HANDLER_SHOW_ADVIEW);
			} else {
				handler.sendEmptyMessage(HANDLER_HIDE_ADVIEW);
			}
		}
	}

	public static void reloadAds() {
		if (adView != null) {
			handler.sendEmptyMessage(HANDLER_RELOAD_ADVIEW);
		}
	}

	public static void configureAds(String id) {
		mopubID = id;
		handler.sendEmptyMessage(HANDLER_CONFIGURE_ADVIEW);
	}

	public static void setAdPosition(int position) {
		adPosition = position;
		handler.sendEmptyMessage(HANDLER_REPOSITION);
	}

	/**
	 * Rebuilds the banner only if one already exists, reusing the stored ID, position and
	 * visibility.
	 */
	public static void onResume() {
		if (adView != null) {
			handler.sendEmptyMessage(HANDLER_CONFIGURE_ADVIEW);
		}
	}
}
