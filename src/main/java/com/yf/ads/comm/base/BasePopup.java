package com.yf.ads.comm.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow with a coloured mask behind its content and an optional tap-to-dismiss.
 */
public class BasePopup extends PopupWindow {

    public BasePopup(Context context) {
        super(context);
    }

    /** Whether a tap on the content's own background (the mask) dismisses; set the content first. */
    public void setTouchDismissEnabled(boolean enabled) {
        getContentView().setOnClickListener(enabled ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        } : null);
    }

    /** The colour that fills the popup behind its content. */
    public void setMaskColor(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
    }
}
