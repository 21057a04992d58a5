package com.daldanix.digital.customview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.daldanix.digital.imageutils.Utils;

/**
 * Zooms its content from 1 up to 4 about the mid point of a two-finger pinch. One-finger touches
 * go to the children.
 */
public class ZoomView extends FrameLayout {

	private float zoom = 1;
	private float startZoom;
	private float startSpacing;
	private final PointF mid = new PointF();

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getZoom() {
		return zoom;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return event.getPointerCount() > 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// A pinch ends when fewer than two fingers are left.
			startSpacing = 0;
		} else if (startSpacing == 0) {
			startSpacing = Utils.spacing(event);
			startZoom = zoom;
			Utils.midPoint(mid, event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			zoom = Math.max(1, Math.min(4, startZoom * Utils.spacing(event) / startSpacing));
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setPivotX(mid.x - getChildAt(i).getLeft());
				getChildAt(i).setPivotY(mid.y - getChildAt(i).getTop());
				getChildAt(i).setScaleX(zoom);
				getChildAt(i).setScaleY(zoom);
			}
		}
		return true;
	}
}
