/*
 * An input field that passes its context and XML attributes straight to TextInputEditText and adds
 * nothing else.
 */
package com.belvivia.Utils;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

public class CustomeTextInputEditText extends TextInputEditText {

    public CustomeTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
