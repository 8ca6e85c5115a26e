package com.belrero.widget.slidingmenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the activity's content: toggle() slides the content aside to show the menu
 * and back; a horizontal swipe does the same while sliding is enabled, and a tap on the shifted
 * content closes it.
 *
 * Contract: new SlidingMenu(activity, side, menuFragment) after the activity's setContentView.
 * It moves the activity's content views into itself, puts the menu Fragment (added through the
 * activity's support FragmentManager) in a frame beside them, and takes their place. side is
 * LEFT (0) or RIGHT (1): the edge the menu shows at. The menu is closed at first.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final int side;
	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private final int touchSlop;
	private boolean open;
	private boolean slidingEnabled = true;
	private float downX, downY;

	public SlidingMenu(FragmentActivity activity, int side, Fragment menu) {
		super(activity);
		this.side = side;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;

		menuFrame = new FrameLayout(activity);
		menuFrame.setId(View.generateViewId());
		menuFrame.setVisibility(View.INVISIBLE);
		addView(menuFrame, new LayoutParams(width, LayoutParams.MATCH_PARENT,
				side == RIGHT ? Gravity.RIGHT : Gravity.LEFT));

		contentFrame = new FrameLayout(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentFrame.addView(child);
		}
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		activity.getSupportFragmentManager().beginTransaction().replace(menuFrame.getId(), menu).commit();
	}

	/** Opens the menu when closed, closes it when open. */
	public void toggle() {
		open = !open;
		menuFrame.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		float shift = open ? menuFrame.getLayoutParams().width : 0;
		contentFrame.setTranslationX(side == RIGHT ? -shift : shift);
	}

	/** Whether a swipe opens and closes the menu; toggle() works either way. */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return open && onContent(ev);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!slidingEnabled || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY))
				return false;
			// Towards the menu's edge closes, away from it opens.
			boolean opening = side == RIGHT ? dx < 0 : dx > 0;
			return opening != open;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (open && onContent(ev) && Math.abs(ev.getX() - downX) < touchSlop) {
				toggle();
			} else if (slidingEnabled && Math.abs(ev.getX() - downX) >= touchSlop) {
				boolean opening = side == RIGHT ? ev.getX() < downX : ev.getX() > downX;
				if (opening != open)
					toggle();
			}
		}
		return true;
	}

	private boolean onContent(MotionEvent ev) {
		float x = ev.getX() - contentFrame.getTranslationX();
		return x >= 0 && x < contentFrame.getWidth();
	}
}
