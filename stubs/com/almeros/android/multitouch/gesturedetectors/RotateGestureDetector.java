// Stand-in for the multitouch gesture library's RotateGestureDetector, which no registry here
// serves: a small working replacement with only the members the editor calls.
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two pointers and reports how far it turned since the last
 * event, in degrees, counter-clockwise positive as with the Y axis pointing up.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    private boolean mInProgress;
    private float mPrevAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                mPrevAngle = angle(event);
                mInProgress = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mInProgress && event.getPointerCount() >= 2) {
                float angle = angle(event);
                mDelta = mPrevAngle - angle;
                if (mDelta > 180) {
                    mDelta -= 360;
                } else if (mDelta < -180) {
                    mDelta += 360;
                }
                mPrevAngle = angle;
                mListener.onRotate(this);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mInProgress = false;
            break;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
