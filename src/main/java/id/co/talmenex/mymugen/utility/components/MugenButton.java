/*
 * A Button subclass that adds nothing: each of its three constructors passes straight to Button's,
 * so it can stand in for Button in code and in layouts.
 */
package id.co.talmenex.mymugen.utility.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MugenButton extends Button {
    public MugenButton(Context context) {
        super(context);
    }

    public MugenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MugenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
