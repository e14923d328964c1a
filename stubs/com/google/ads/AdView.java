// Stand-in for the AdMob SDK's AdView: no ad network here; a load is answered later on the main
// looper (see AdRequest.failWith) and a received ad is a plain placeholder banner.
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Loads are answered on the main looper from AdRequest.failWith, with no network, and a received
 * ad only draws a placeholder labelled Ad.
 */
public class AdView extends View implements Ad {
	private final AdSize size;
	private final String adUnitId;
	private AdListener listener;
	private int loads;
	private boolean ready;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loads++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdRequest.ErrorCode e = AdRequest.failWith;
				ready = e == null;
				requestLayout();
				if (listener == null) return;
				if (e == null) listener.onReceiveAd(AdView.this);
				else listener.onFailedToReceiveAd(AdView.this, e);
			}
		});
	}

	@Override
	protected void onMeasure(int w, int h) {
		float d = getResources().getDisplayMetrics().density;
		int width = size.getWidth() < 0 ? MeasureSpec.getSize(w) : (int) (size.getWidth() * d);
		setMeasuredDimension(ready ? width : 0, ready ? (int) (size.getHeight() * d) : 0);
	}

	@Override
	protected void onDraw(Canvas c) {
		if (!ready) return;
		c.drawColor(Color.rgb(0, 90, 160));
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(getHeight() * 0.6f);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText("Ad", getWidth() / 2f, getHeight() * 0.72f, p);
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public AdSize getAdSize() {
		return size;
	}

	public int getLoadCount() {
		return loads;
	}

	public boolean isReady() {
		return ready;
	}
}
