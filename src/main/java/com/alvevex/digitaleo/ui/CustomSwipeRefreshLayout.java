package com.alvevex.digitaleo.ui;

import android.content.Context;
import android.util.AttributeSet;

import b.u.a.e_2;

/**
 * Both constructors pass straight through to e_2. Only canChildScrollUp differs.
 */
public class CustomSwipeRefreshLayout extends e_2 {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean canChildScrollUp() {
        // Treat the child as never able to scroll up
        return false;
    }
}
