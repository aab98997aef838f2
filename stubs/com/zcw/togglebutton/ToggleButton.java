// Stand-in for the toggle widget library (com.zcw.togglebutton); see README "Stand-ins". A switch drawn
// as a rounded track with a round knob: a tap flips it and tells the listener; setToggleOn/Off set it
// quietly. The knob moves at once (no slide animation).
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = 0xFF4CAF50;
    private static final int OFF_COLOR = 0xFFBDBDBD;
    private static final int KNOB_COLOR = 0xFFFFFFFF;

    public OnToggleChanged listener;
    public boolean toggleOn;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            toggleOn = !toggleOn;
            invalidate();
            if (listener != null) {
                listener.onToggle(toggleOn);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Turns the switch on without telling the listener; animate is accepted for the library's callers. */
    public void setToggleOn(boolean animate) {
        toggleOn = true;
        invalidate();
    }

    /** Turns the switch off without telling the listener; animate is accepted for the library's callers. */
    public void setToggleOff(boolean animate) {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        paint.setColor(KNOB_COLOR);
        canvas.drawCircle(toggleOn ? width - radius : radius, radius, radius * 0.8f, paint);
    }
}
