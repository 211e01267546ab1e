package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the FancyButton library, which no registry serves: a plain button that the
 * layouts hold.
 */
public class FancyButton extends Button {

    /**
     * The library's FancyButton is a LinearLayout; this Button ignores its fancy_ attributes.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
