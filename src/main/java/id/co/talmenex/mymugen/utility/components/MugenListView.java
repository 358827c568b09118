/*
 * A ListView that reports its whole content height when measured, for use inside a scrolling
 * container.
 */
package id.co.talmenex.mymugen.utility.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class MugenListView extends ListView {

    public MugenListView(Context context) {
        super(context);
    }

    public MugenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MugenListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measure at full content height so the list can sit inside a scrolling parent
    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits store
        // the mode; AT_MOST lets ListView measure every row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height in the layout params keeps later layout passes at this full
        // height.
        params.height = getMeasuredHeight();
    }
}
