/*
 * A text view that passes its context and XML attributes straight to AppCompatTextView and adds
 * nothing of its own.
 */
package com.belvivia.Utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextviewRegular extends AppCompatTextView {

    public CustomTextviewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
