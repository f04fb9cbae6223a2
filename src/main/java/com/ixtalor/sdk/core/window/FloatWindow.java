/*
 * Shows a view as a translucent, non-focusable application window over the host activity that the
 * user can drag. Builder collects the settings, and create applies gravity and alpha and installs
 * the touch listener. setVisible adds or removes the view through the activity's WindowManager.
 * onTouch moves the window with the finger, changes alpha while it is touched, snaps to the nearer
 * side edge when sidePattern is 3, and turns a touch that does not move into a click.
 */
package com.ixtalor.sdk.core.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FloatWindow implements IFloatWindowProvider, View.OnTouchListener {

    private final Builder builder;
    /**
     * One LayoutParams object is shared by create, onTouch and addView, so a position changed
     * while the window is hidden is kept for the next show.
     */
    private final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    private boolean isShowing, isMoved;
    private float downX, downY;
    private int startX, startY;

    private FloatWindow(Builder builder) { this.builder = builder; }

    @Override
    public IFloatWindowProvider create() {
        params.gravity = builder.gravity;
        params.alpha = builder.normalAlpha;
        builder.view.setOnTouchListener(this);
        return this;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // The context is cast to Activity, so the Builder must be given an Activity. Checking
        // isShowing first keeps a repeated call from adding the view twice.
        WindowManager manager = ((Activity) builder.context).getWindowManager();
        if (isVisible && !isShowing) {
            manager.addView(builder.view, params);
        } else if (!isVisible && isShowing) {
            manager.removeView(builder.view);
        }
        isShowing = isVisible;
    }

    @Override
    public boolean isShowing() { return isShowing; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = params.x;
            startY = params.y;
            isMoved = false;
            params.alpha = builder.touchAlpha;
        } else if (action == MotionEvent.ACTION_MOVE) {
            int dx = (int) (event.getRawX() - downX), dy = (int) (event.getRawY() - downY);
            // The flag latches: once the distance passes touch slop it stays set for the rest of
            // the gesture. For example, with a slop of 24 pixels, dx 10 plus dy 12 gives 22, which
            // still counts as a tap.
            isMoved |= Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (isMoved) {
                params.x = startX + dx;
                params.y = startY + dy;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            params.alpha = builder.normalAlpha;
            int width = v.getResources().getDisplayMetrics().widthPixels;
            if (isMoved && builder.sidePattern == 3) {
                // Compares the view's centre with the screen centre. On a 1080-pixel screen, a
                // 100-pixel view at x 400 has its centre at 450, which is below 540, so x becomes
                // 0; at x 600 it would become 980.
                params.x = params.x + v.getWidth() / 2 < width / 2 ? 0 : width - v.getWidth();
            } else if (!isMoved && action == MotionEvent.ACTION_UP) {
                // The click is performed here by hand because onTouch returns true and consumes
                // every event.
                v.performClick();
            }
        }
        if (isShowing) {
            ((Activity) builder.context).getWindowManager().updateViewLayout(v, params);
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int sidePattern, gravity;
        private float touchAlpha = 1F, normalAlpha = 1F;

        public Builder(Context context) { this.context = context; }

        public Builder setContentView(View view) { this.view = view; return this; }

        public Builder setSidePattern(int sidePattern) { this.sidePattern = sidePattern; return this; }

        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }

        public Builder setAlpha(float touchAlpha, float normalAlpha) {
            this.touchAlpha = touchAlpha;
            this.normalAlpha = normalAlpha;
            return this;
        }

        public IFloatWindowProvider build() { return new FloatWindow(this); }
    }
}
