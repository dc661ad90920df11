/*
 * Imitates the SlidingMenu library with a plain ViewGroup whose layout shifts the content by the
 * openness fraction of the menu width. Unlike the library, no open or close is animated here: each
 * one sets its end state at once.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: a view that holds a menu behind
 * the content and slides the content aside to show it. The menu is as wide as this view less the
 * behind offset; the content casts the shadow on the menu and the menu fades by the fade degree
 * while it is partly covered. A horizontal swipe over the content opens or closes the menu in
 * TOUCHMODE_FULLSCREEN only.
 */
public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View behind;
	private View above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_NONE;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	/** 0 with the content in place, 1 with the menu wholly open. */
	private float openness;
	private float downX, downY, downOpenness;
	private boolean dragging;
	private final int touchSlop;
	private final Paint fadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts the view behind the content. */
	public void setMenu(View view) {
		if (behind != null) removeView(behind);
		behind = view;
		addView(view, 0);
		setOpenness(openness);
	}

	public void setContent(View view) {
		if (above != null) removeView(above);
		above = view;
		addView(view);
	}

	public void showMenu() {
		// The library's showMenu slides the content over with an animation, but here the menu is
		// wholly open on return.
		setOpenness(1);
	}

	public void showContent() {
		setOpenness(0);
	}

	public void toggle() {
		setOpenness(openness > 0 ? 0 : 1);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	private void setOpenness(float value) {
		openness = Math.max(0, Math.min(1, value));
		if (behind != null) behind.setVisibility(openness > 0 ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	private int menuWidth() {
		return behind == null ? 0 : behind.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (behind != null) behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), exactHeight);
		if (above != null) above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = menuWidth();
		if (behind != null) {
			int left = mode == RIGHT ? width - menuWidth : 0;
			behind.layout(left, 0, left + menuWidth, height);
		}
		if (above != null) {
			int shift = Math.round(openness * menuWidth) * (mode == RIGHT ? -1 : 1);
			above.layout(shift, 0, shift + width, height);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == behind && child.getVisibility() == VISIBLE && fadeDegree > 0) {
			fadePaint.setColor(Color.argb(Math.round(255 * fadeDegree * (1 - openness)), 0, 0, 0));
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), fadePaint);
		} else if (child == above && shadow != null && openness > 0) {
			int edge = mode == RIGHT ? child.getRight() : child.getLeft() - shadowWidth;
			shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touch handling here covers only full-screen mode. The library's TOUCHMODE_MARGIN, where
		// a drag starts near the edge, has no counterpart, and every other mode ignores touches.
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downOpenness = openness;
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN || menuWidth() == 0) return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: leftwards opens a menu on the right.
			float moved = (ev.getX() - downX) / menuWidth();
			setOpenness(downOpenness + (mode == RIGHT ? -moved : moved));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setOpenness(openness >= 0.5f ? 1 : 0);
			dragging = false;
			return true;
		}
		return false;
	}
}
