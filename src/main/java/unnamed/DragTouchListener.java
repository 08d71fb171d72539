package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and, when enabled, rotates and scales it with two.
 * Touch points are mapped through the view's own matrix into its parent's frame, so moving,
 * turning or scaling the view under the fingers does not feed back into the gesture.
 */
public class DragTouchListener implements View.OnTouchListener {

    public interface TouchCallback {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }

    private boolean rotateEnabled;
    private boolean scaleEnabled;
    private float minScale;
    private TouchCallback touchCallback;
    private GestureDetector gestureDetector;

    private float lastX, lastY;
    private float startAngle, startSpacing, startRotation, startScale;

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchCallback.onTouchCallback(view);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rememberFinger(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] p = inParent(view, event, 0), q = inParent(view, event, 1);
                    startAngle = angle(p, q);
                    startSpacing = spacing(p, q);
                    startRotation = view.getRotation();
                    startScale = view.getScaleX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float[] p = inParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                } else {
                    float[] p = inParent(view, event, 0), q = inParent(view, event, 1);
                    if (rotateEnabled) {
                        view.setRotation(startRotation + angle(p, q) - startAngle);
                    }
                    if (scaleEnabled && startSpacing > 0) {
                        float scale = Math.max(minScale, startScale * spacing(p, q) / startSpacing);
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is now.
                rememberFinger(view, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchCallback.onTouchUpCallback(view);
                break;
            default:
                break;
        }
        return true;
    }

    private void rememberFinger(View view, MotionEvent event, int index) {
        float[] p = inParent(view, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    /** The pointer in the parent's frame, up to the view's fixed layout offset. */
    private static float[] inParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        return point;
    }

    private static float angle(float[] p, float[] q) {
        return (float) Math.toDegrees(Math.atan2(q[1] - p[1], q[0] - p[0]));
    }

    private static float spacing(float[] p, float[] q) {
        return (float) Math.hypot(q[0] - p[0], q[1] - p[1]);
    }
}
