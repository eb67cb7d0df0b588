/*
 * Hosts the CAD drawing: onDraw hands the canvas to the engine's Draw2Device while the activity's
 * nowLoading flag is set, and onTouchEvent turns each touch into engine messages. Pinches go
 * through a ScaleGestureDetector to OnTouchZoomMessage, one-finger events to OnTouchMessage and
 * two-finger events to OnTouch2Message. A touch that never moves more than 10 pixels from its down
 * point also reaches the activity's clickCanvas. After releaseAll the view draws nothing and
 * returns false for touches.
 */
package com.rensabex;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.brivato.android.BrivatoCADJniWrap;
import com.brivato.android.BrivatoCadFilesActivity;
import com.brivato.android.BrivatoSDK;
import com.talnorex.cn.OCS_MSG;

/**
 * The drawing view: the engine draws it through Draw2Device, and every touch goes to the engine.
 */
public class MyCADView extends View {

	public boolean bFullScreen = false;
	public boolean use3dView = false;
	private boolean bDowmPoint = false;
	private boolean bSingleMove = false;
	private boolean bMoved = false;
	private float fDownX, fDownY;
	private BrivatoCadFilesActivity mActivity;
	private ScaleGestureDetector mScaleGestureDetector;

	public MyCADView(BrivatoCadFilesActivity activity) {
		super(activity);
		mActivity = activity;
		mScaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				getJni().OnTouchZoomMessage((int) detector.getFocusX(), (int) detector.getFocusY(), detector.getScaleFactor());
				return true;
			}
		});
	}

	/**
	 * Fetches the engine wrapper through the SDK singleton on every call instead of keeping a
	 * reference.
	 */
	private BrivatoCADJniWrap getJni() {
		return BrivatoSDK.getInstance(getContext()).getJNIMethodCall();
	}

	public void setDowmPoint(boolean bDowmPoint) {
		this.bDowmPoint = bDowmPoint;
	}

	public void setSingleMove(boolean bSingleMove) {
		this.bSingleMove = bSingleMove;
	}

	public void releaseAll() {
		mActivity = null;
		mScaleGestureDetector = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// nowLoading: whether the current state is usable in CADView
		if (mActivity != null && mActivity.nowLoading) {
			getJni().Draw2Device(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mActivity == null) {
			return false;
		}
		// Every event goes to the scale detector first, so a pinch produces zoom messages as well
		// as the two-finger messages below.
		mScaleGestureDetector.onTouchEvent(event);
		// x and y always hold the first pointer's position, and every message below uses them.
		int x = (int) event.getX(0), y = (int) event.getY(0);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			bMoved = false;
			fDownX = event.getX();
			fDownY = event.getY();
			getJni().OnTouchMessage(OCS_MSG.OM_TOUCH_DOWN.toInt(), x, y, 0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger means the gesture is never treated as a tap, even if neither finger
			// travels.
			bMoved = true;
			getJni().OnTouch2Message(OCS_MSG.OM_TOUCH2DOWN.toInt(), x, y, (int) event.getX(1), (int) event.getY(1));
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				getJni().OnTouch2Message(OCS_MSG.OM_TOUCH2MOVE.toInt(), x, y, (int) event.getX(1), (int) event.getY(1));
				break;
			}
			// A single finger that has strayed more than 10 pixels on either axis counts as a
			// drag: down at (100,100), move to (105,112) gives 12 > 10, so the release is no
			// longer a tap.
			if (Math.abs(event.getX() - fDownX) > 10 || Math.abs(event.getY() - fDownY) > 10) {
				bMoved = true;
			}
			// One-finger moves reach the engine only when point picking, single-finger move or the
			// 3D view is on; otherwise a drag is not forwarded.
			if (bDowmPoint || bSingleMove || use3dView) {
				getJni().OnTouchMessage(OCS_MSG.OM_TOUCH_MOVE.toInt(), x, y, 0);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			getJni().OnTouch2Message(OCS_MSG.OM_TOUCH2UP.toInt(), x, y, (int) event.getX(1), (int) event.getY(1));
			break;
		case MotionEvent.ACTION_UP:
			getJni().OnTouchMessage(OCS_MSG.OM_TOUCH_UP.toInt(), x, y, 0);
			// The up message goes to the engine before clickCanvas, so the engine has finished the
			// touch when the activity reacts to the tap.
			if (!bMoved) {
				mActivity.clickCanvas(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getJni().OnTouchMessage(OCS_MSG.OM_TOUCH_CANCEL.toInt(), x, y, 0);
			break;
		}
		return true;
	}
}
