package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the AVLoadingIndicatorView library, which no registry serves: a plain spinning
 * progress view that the layouts hold.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    /**
     * Unlike the library's View, this is a ProgressBar, so indicator attributes are ignored.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
