package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves: only the members the app calls.
 * It wraps the activity's content and lays the left and right menus over it, one at a time,
 * leaving the behind offset of the content uncovered; a tap on that uncovered part closes the menu.
 * It does not slide, draw a shadow or fade.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private int behindOffset;
    private View menu;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeView(child);
            addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        menu = addMenu(res, Gravity.LEFT);
    }

    public void setSecondaryMenu(int res) {
        secondaryMenu = addMenu(res, Gravity.RIGHT);
    }

    private View addMenu(int res, int gravity) {
        View view = LayoutInflater.from(getContext()).inflate(res, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
        if (gravity == Gravity.LEFT) {
            params.rightMargin = behindOffset;
        } else {
            params.leftMargin = behindOffset;
        }
        view.setVisibility(GONE);
        addView(view, params);
        return view;
    }

    /** Closes the open menu, or opens the left one when none is open. */
    public void toggle(boolean animate) {
        boolean open = menu.getVisibility() != VISIBLE && secondaryMenu.getVisibility() != VISIBLE;
        secondaryMenu.setVisibility(GONE);
        menu.setVisibility(open ? VISIBLE : GONE);
    }

    public void showSecondaryMenu(boolean animate) {
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View open = menu.getVisibility() == VISIBLE ? menu : secondaryMenu;
        if (event.getAction() == MotionEvent.ACTION_DOWN && open.getVisibility() == VISIBLE
                && (event.getX() < open.getLeft() || event.getX() > open.getRight())) {
            open.setVisibility(GONE);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
