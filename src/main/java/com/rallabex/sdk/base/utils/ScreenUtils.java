/*
 * Reads the screen size in pixels from the app context's display metrics, and renders a view that
 * is not on screen into a bitmap bounded by that size.
 */
package com.rallabex.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 未显示的布局截图：测量、布局后绘制到Bitmap
     */
    public static Bitmap viewShot(View view) {
        // AT_MOST lets the view keep its wrapped size but caps it at the screen, e.g. a
        // 300-pixel-wide layout on a 1080-pixel screen measures 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST));
        // Layout places the view and its children at the measured size, and draw relies on these
        // bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A measured width or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
