/*
 * Keeps one draggable logo, built from two icons, added directly onto an activity's decor view.
 * Its state is static, so creating a new logo first removes the old one. Dragging moves the view
 * by translation. On release the nearer side is saved through ShowCompanyInfoUtils, the horizontal
 * offset is dropped and refreshFloatView pins the view to that side with gravity, keeping the
 * vertical offset.
 */
package com.rallabex.sdk.base.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

/**
 * 悬浮窗：显示在游戏界面上的logo，拖动松手后停靠到较近的一侧
 */
public class FloatManager {

    private static LinearLayout floatView;
    private static ImageView leftIcon;
    private static ImageView rightIcon;

    public static void createLogoFloatView(Activity activity) {
        removeLogoFloatView();
        floatView = new LinearLayout(activity);
        leftIcon = new ImageView(activity);
        rightIcon = new ImageView(activity);
        floatView.addView(leftIcon);
        floatView.addView(rightIcon);
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Stores the pointer position and the translation at ACTION_DOWN, so each MOVE places
            // the view at its start offset plus the total finger travel.
            private float downX, downY, startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getTranslationX();
                        startY = v.getTranslationY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(startX + event.getRawX() - downX);
                        v.setTranslationY(startY + event.getRawY() - downY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 松手后停靠到较近的一侧
                        float centerX = v.getLeft() + v.getTranslationX() + v.getWidth() / 2f;
                        ShowCompanyInfoUtils.setFloatPosition(centerX < ((View) v.getParent()).getWidth() / 2f);
                        v.setTranslationX(0);
                        refreshFloatView();
                        break;
                }
                return true;
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must come after addView, because refreshFloatView casts the FrameLayout params that
        // addView attached, and those would be null before it.
        refreshFloatView();
    }

    /**
     * 按保存的停靠位置刷新logo
     */
    public static void refreshFloatView() {
        if (floatView == null) {
            return;
        }
        boolean isLeft = ShowCompanyInfoUtils.getFloatPosition();
        leftIcon.setImageResource(ShowCompanyInfoUtils.getFloatLeftIcon(isLeft));
        rightIcon.setImageResource(ShowCompanyInfoUtils.getFloatRightIcon(isLeft));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | (isLeft ? Gravity.LEFT : Gravity.RIGHT);
        floatView.setLayoutParams(params);
    }

    public static void removeLogoFloatView() {
        // Setting the field to null makes later refreshFloatView calls do nothing until a new logo
        // is created.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
