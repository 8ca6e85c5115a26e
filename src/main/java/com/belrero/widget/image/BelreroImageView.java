package com.belrero.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.cxy.adapter.MulitPointTouchListener;

/**
 * An ImageView that loads its picture from a URL through the shared cache of ImageViewFactory
 * (the download runs off the main thread; the bitmap is shown on the main thread). A spinner shows
 * while loading, unless setImageUrlNoLoading is used. Pinch zoom and drag are on by default, for
 * the full-size viewers; lists and cards turn them off with setScaleEnabled(false).
 */
public class BelreroImageView extends FrameLayout {
	private ImageView imageView;
	private ProgressBar progressBar;
	private ImageView.ScaleType baseScaleType = ImageView.ScaleType.FIT_CENTER;
	/** The URL whose result is awaited; a result for any other URL is dropped. */
	private String url;

	public BelreroImageView(Context context) {
		super(context);
		init();
	}

	public BelreroImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		imageView = new ImageView(getContext());
		imageView.setScaleType(baseScaleType);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(getContext());
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setScaleEnabled(true);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageUrl(String url) {
		load(url, 0, true);
	}

	/** defaultRes shows while loading and stays when the image cannot be had. */
	public void setImageUrl(String url, int defaultRes) {
		load(url, defaultRes, true);
	}

	/** Loads without the spinner; the old picture stays until the new one arrives. */
	public void setImageUrlNoLoading(String url) {
		load(url, 0, false);
	}

	private void load(String url, final int defaultRes, boolean showLoading) {
		this.url = url;
		ImageViewFactory factory = ImageViewFactory.create(getContext());
		Bitmap cached = factory.getBitmapCache().getBitmapFromCache(url);
		if (cached != null) {
			progressBar.setVisibility(View.GONE);
			show(cached);
			return;
		}
		if (defaultRes != 0)
			imageView.setImageResource(defaultRes);
		if (url == null) {
			progressBar.setVisibility(View.GONE);
			return;
		}
		progressBar.setVisibility(showLoading ? View.VISIBLE : View.GONE);
		factory.load(url, new ImageViewFactory.Callback() {
			public void onLoaded(String loaded, Bitmap bitmap) {
				if (loaded == null || !loaded.equals(BelreroImageView.this.url))
					return;
				progressBar.setVisibility(View.GONE);
				if (bitmap != null)
					show(bitmap);
				else if (defaultRes != 0)
					imageView.setImageResource(defaultRes);
			}
		});
	}

	private void show(Bitmap bitmap) {
		// A new picture starts unzoomed.
		imageView.setScaleType(baseScaleType);
		imageView.setImageBitmap(bitmap);
	}

	public void setBaseScaleType(ImageView.ScaleType scaleType) {
		baseScaleType = scaleType;
		imageView.setScaleType(scaleType);
	}

	/** A frame of widthPx pixels in color around the picture. */
	public void setBorder(int widthPx, int color) {
		setPadding(widthPx, widthPx, widthPx, widthPx);
		setBackgroundColor(color);
	}

	/** Turns pinch zoom and drag of the picture on or off; off also undoes any zoom. */
	public void setScaleEnabled(boolean enabled) {
		if (enabled) {
			imageView.setOnTouchListener(new MulitPointTouchListener(getContext()));
		} else {
			imageView.setOnTouchListener(null);
			imageView.setScaleType(baseScaleType);
		}
	}

	/**
	 * Drops any pending load and clears the picture. With recycle true the bitmap loaded for the URL
	 * is also taken out of the memory cache and recycled; a default resource image is left alone.
	 * Other views showing the same URL share that bitmap.
	 */
	public void dispose(boolean recycle) {
		String old = url;
		url = null;
		progressBar.setVisibility(View.GONE);
		Drawable d = imageView.getDrawable();
		imageView.setImageDrawable(null);
		if (recycle && d instanceof BitmapDrawable) {
			BitmapCache cache = ImageViewFactory.create(getContext()).getBitmapCache();
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			if (bm == null || bm != cache.getBitmapFromCache(old))
				return;
			cache.remove(old);
			if (!bm.isRecycled())
				bm.recycle();
		}
	}
}
