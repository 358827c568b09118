/*
 * A TextView subclass that adds nothing: its three constructors pass straight to TextView's, so it
 * can stand in for TextView in code and in layouts.
 */
package id.co.talmenex.mymugen.utility.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MugenTextView extends TextView {
    public MugenTextView(Context context) {
        super(context);
    }

    public MugenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MugenTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
