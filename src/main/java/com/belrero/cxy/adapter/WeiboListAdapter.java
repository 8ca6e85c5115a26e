/*
 * Renders a list of WeiBoMessageMDL posts, each with author, time and text, an optional thumbnail,
 * and an optional retweeted block with its own thumbnail. Thumbnails come from AsyncImageLoader,
 * which returns a cached bitmap at once or null followed by a later callback. Each image view is
 * tagged "thumbnail,original". The callback uses that tag to find the view in the
 * PullToRefreshListView, and the shared click listener uses it to open the original image in
 * LoadURLImageActivity.
 */
package com.belrero.cxy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cxy.LoadURLImageActivity;
import com.belrero.cxy.R;
import com.belrero.cxy.common.ImageCallback;
import com.belrero.cxy.model.WeiBoMessageMDL;
import com.belrero.cxy.util.AsyncImageLoader;
import com.belrero.cxy.util.ObjectHelper;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class WeiboListAdapter extends ArrayAdapter<WeiBoMessageMDL> {

	private LayoutInflater inflater;
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	private List<WeiBoMessageMDL> messages;
	private PullToRefreshListView listView;

	// Tag holds "thumbnail,original"; opens the original image
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// A tag without a comma throws here, and the empty catch ignores the click.
				String url = v.getTag().toString().split(",")[1];
				String[] url1 = {url};
				Intent intent = new Intent(mContext,LoadURLImageActivity.class);
				// The single URL is passed as a one-element array under the "IMAGES_URL" extra.
				intent.putExtra("IMAGES_URL", url1);
				mContext.startActivity(intent);
			} catch (Exception e) {
			}
		}
	};

	public WeiboListAdapter(Activity context, List<WeiBoMessageMDL> objects,PullToRefreshListView lv) {
		// Resource id 0 is passed because getView inflates weibo_listitem_template itself;
		// messages is the same list ArrayAdapter holds.
		super(context, 0, objects);
		mContext = context;
		messages = objects;
		listView = lv;
		inflater = LayoutInflater.from(mContext);
		asyncImageLoader = new AsyncImageLoader();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weibo_listitem_template,null);
				holder = new Holder();
				holder.imgRetweetedPic = (ImageView) convertView.findViewById(R.id.imgRetweetedPic);
				holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
				holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
				holder.tvRetweetedText = (TextView) convertView.findViewById(R.id.tvRetweetedText);
				holder.llRetweeted = (LinearLayout) convertView.findViewById(R.id.llRetweeted);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// One listener serves both images; the view's own tag decides which original opens.
			holder.imgRetweetedPic.setOnClickListener(onClickListener);
			holder.imgPic.setOnClickListener(onClickListener);
			holder.tvUserName.setText(messages.get(position).getUser().getName());
			holder.tvCreateTime.setText(ObjectHelper.Convert2String(messages.get(position).getCreated_at(),"MM-dd HH:mm"));
			holder.tvText.setText(messages.get(position).getText());
			// A null or empty thumbnail URL hides the picture, so a recycled row shows no stale
			// image.
			if (messages.get(position).getThumbnail_pic() != null && !messages.get(position).getThumbnail_pic().equals("")) {
				holder.imgPic.setVisibility(ImageView.VISIBLE);
				// The tag is set before loading so that the callback can locate the view. If the
				// view is rebound to another post first, its tag changes, and the late bitmap does
				// not land in the wrong row.
				holder.imgPic.setTag(messages.get(position).getThumbnail_pic()+ "," + messages.get(position).getOriginal_pic());

				// Returns the bitmap if already cached; otherwise null now and imageLoaded later
				// with the URL that was requested.
				Bitmap cachedImage = asyncImageLoader.loadBitmap(messages.get(position).getThumbnail_pic(),new ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
								// The lookup rebuilds the tag from the loaded URL and the original
								// URL of the captured position, so it matches only a view still
								// tagged for this post.
								ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl + "," + messages.get(position).getOriginal_pic());
								if (imageViewByTag != null && imageDrawable != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}
							}
				});
				if (cachedImage == null) {
					// The placeholder covers the wait for the callback and replaces any picture
					// left from a recycled row.
					holder.imgPic.setImageResource(R.drawable.ic_default);
				} else {
					holder.imgPic.setImageBitmap(cachedImage);
				}
			} else {
				holder.imgPic.setVisibility(ImageView.GONE);
			}
			// With no retweeted status, the whole retweet block is hidden.
			if (messages.get(position).getRetweeted_status() == null) {
				holder.llRetweeted.setVisibility(View.GONE);
			} else {
				holder.llRetweeted.setVisibility(View.VISIBLE);
				holder.tvRetweetedText.setText(messages.get(position).getRetweeted_status().getText());

				if (messages.get(position).getRetweeted_status().getThumbnail_pic() != null && !messages.get(position).getRetweeted_status().getThumbnail_pic().equals("")) {
					holder.imgRetweetedPic.setVisibility(ImageView.VISIBLE);
					holder.imgRetweetedPic.setTag(messages.get(position).getRetweeted_status().getThumbnail_pic()+ ","+ messages.get(position).getRetweeted_status().getOriginal_pic());

					// Same cached-or-callback pattern as the main picture, keyed on the retweet's
					// thumbnail and original URLs.
					Bitmap cachedImage = asyncImageLoader.loadBitmap(messages.get(position).getRetweeted_status().getThumbnail_pic(),new ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
									ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl + "," + messages.get(position).getRetweeted_status().getOriginal_pic());
									if (imageViewByTag != null && imageDrawable != null) {
										imageViewByTag.setImageBitmap(imageDrawable);
									}
								}
					});
					if (cachedImage == null) {
						holder.imgRetweetedPic.setImageResource(R.drawable.ic_default);
					} else {
						holder.imgRetweetedPic.setImageBitmap(cachedImage);
					}
				} else {
					holder.imgRetweetedPic.setVisibility(ImageView.GONE);
				}
			}
		} catch (Exception e) {
			// Any exception while binding is logged, and convertView is returned as far as it was
			// filled.
			Log.e("getView", "" + e);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row tag so findViewById runs only when a row is first
	 * inflated.
	 */
	static class Holder {
		ImageView imgRetweetedPic, imgPic;
		TextView tvUserName, tvCreateTime, tvText, tvRetweetedText;
		LinearLayout llRetweeted;
	}
}
