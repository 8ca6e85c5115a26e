package com.belrero.cxy.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems rows of its adapter with the current item in the middle band;
 * dragging up or down moves the current item one row at a time (wrapping round when cyclic).
 * setCurrentItem ignores an index the adapter does not hold (a cyclic wheel wraps it instead) and
 * tells the changing listeners only when the current item really changes. A new adapter keeps the
 * current index, moved back onto its last item when it has fewer, without telling the listeners.
 */
public class WheelView extends View {
	private AreaArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	/** How far the rows are dragged off their places, in pixels. */
	private float offset;

	public WheelView(Context context) {
		super(context);
		linePaint.setColor(Color.parseColor("#1E6FBA"));
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.parseColor("#1E6FBA"));
	}

	public void setViewAdapter(AreaArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count)
			currentItem = Math.max(0, count - 1);
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!cyclic)
				return;
			index = ((index % count) + count) % count;
		}
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners))
			l.onChanged(this, old, index);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	/** The text of one row. */
	protected CharSequence getItemText(int index) {
		return adapter.getItemText(index);
	}

	/** The text size in pixels. */
	protected float getTextSizePx() {
		int sp = adapter == null ? 18 : adapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return (int) (getTextSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight() * Math.max(1, visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		textPaint.setTextSize(getTextSizePx());
		int gravity = adapter.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		float x;
		if (gravity == Gravity.LEFT) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			x = getPaddingLeft() + h / 4f;
		} else if (gravity == Gravity.RIGHT) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			x = getWidth() - getPaddingRight() - h / 4f;
		} else {
			textPaint.setTextAlign(Paint.Align.CENTER);
			x = getWidth() / 2f;
		}
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + i * h + offset - (textPaint.ascent() + textPaint.descent()) / 2;
			CharSequence text = getItemText(index);
			canvas.drawText(text, 0, text.length(), x, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// Dragging down brings the earlier items into the middle.
			while (count > 0 && Math.abs(offset) > h / 2f) {
				int step = offset > 0 ? -1 : 1;
				int next = currentItem + step;
				if (!cyclic && (next < 0 || next >= count)) {
					offset = 0;
					break;
				}
				offset += step * h;
				setCurrentItem(next);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		}
		return true;
	}
}
