package com.lanviren.driver.utils.EasePopup;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;

/**
 * A PopupWindow wrapper: configure with the setters, then apply(); while shown it can dim the
 * anchor's window.
 */
public class EasyPopup {
    private final PopupWindow popupWindow = new PopupWindow();
    private View contentView;
    private boolean focusAndOutsideEnable;
    private boolean outsideTouchable;
    private boolean dimEnable;
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    private ColorDrawable dimDrawable;
    private ViewGroup dimParent;

    /** The context is not needed: the content view brings its own. */
    public static EasyPopup create(Context context) {
        return new EasyPopup();
    }

    public EasyPopup setContentView(View view) {
        contentView = view;
        return this;
    }

    public EasyPopup setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** Focusable, and a touch outside dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return this;
    }

    /** Dim strength, 0..1. */
    public EasyPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public EasyPopup setDimColor(int color) {
        dimColor = color;
        return this;
    }

    /**
     * Must run before any show call: it hands the content view to the window and hooks clearDim to
     * dismissal, without which the dim stays.
     */
    public EasyPopup apply() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so touches outside reach the window and can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(focusAndOutsideEnable);
        // Focus-and-outside mode implies outside touches even when outsideTouchable is false.
        popupWindow.setOutsideTouchable(outsideTouchable || focusAndOutsideEnable);
        popupWindow.setOnDismissListener(this::clearDim);
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Shows it full width at the bottom of the anchor's window, sliding up from the bottom edge. */
    public void showDown(View anchor) {
        // Returning while shown stops a second dim overlay being added that clearDim would never
        // remove.
        if (popupWindow.isShowing()) return;
        // Resets any fixed height left by showAsDropDownmain.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        applyDim(anchor);
        // Hidden until the post below runs, so the content never flashes at its final place.
        contentView.setVisibility(View.INVISIBLE);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        contentView.post(() -> {
            // Posted so the view is laid out and getHeight is real; it starts one full height
            // below and slides to 0 over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0f);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.start();
            contentView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Shows it below the anchor, full width, reaching down to the bottom of the screen;
     * extraHeight is added to that height (e.g. the navigation bar when it takes no room).
     */
    public void showAsDropDownmain(View anchor, int extraHeight, int yOff) {
        if (popupWindow.isShowing()) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // e.g. screen 1920, anchor bottom 300, extraHeight 0, yOff 20 gives height 1600.
        popupWindow.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + extraHeight - yOff);
        applyDim(anchor);
        popupWindow.showAsDropDown(anchor, 0, yOff);
    }

    private void applyDim(View anchor) {
        if (!dimEnable) return;
        // The dim covers the anchor's root view, sized to it at show time.
        dimParent = (ViewGroup) anchor.getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, dimParent.getWidth(), dimParent.getHeight());
        // e.g. the default 0.7 gives alpha 178.
        dimDrawable.setAlpha((int) (255 * dimValue));
        dimParent.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        // Removes exactly the drawable applyDim added, then forgets the parent so a second dismiss
        // does nothing.
        if (dimParent != null) dimParent.getOverlay().remove(dimDrawable);
        dimParent = null;
    }
}
