/*
 * Playback starts on create from the path extra. onPause stops it and sets playbackStopped.
 * onResume then sets the same address again and restarts, so a return to the screen plays the
 * video from its start.
 */
package com.belrero.cxy;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belrero.cxy.common.BaseActivity;

/**
 * Plays one congestion-spot video; extras "path" (the video address) and "name" (the title).
 */
public class VideoActivity extends BaseActivity {
	VideoView videoView;
	/**
	 * True between onPause and the next onResume. The first onResume after onCreate sees false and
	 * does not restart playback.
	 */
	private boolean playbackStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_video);
		Bundle bundle = getIntent().getExtras();
		String path = bundle.getString("path");
		setTitle(bundle.getString("name"));
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playbackStopped) {
			playbackStopped = false;
			videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("path")));
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		videoView.stopPlayback();
		playbackStopped = true;
		super.onPause();
	}
}
