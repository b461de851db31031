// Stand-in for com.baoyz.swipemenulistview (swipe menu list library): one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleColor = Color.BLACK;
    private int mTitleSize = 16;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    // Size in sp
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public int getTitleSize() {
        return mTitleSize;
    }
}
