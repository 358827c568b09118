/*
 * Shows toasts for a given context: plain short or long ones, or a custom layout with a success or
 * failure background, placed at the bottom across the full width.
 */
package id.co.talmenex.mymugen.utility.components;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import id.co.talmenex.mymugen.R;

public class MugenToast {

    /**
     * showCustomToast casts this to Activity, so that method needs an Activity context; the plain
     * messages take any Context.
     */
    private Context context;

    public MugenToast(Context context) {
        this.context = context;
    }

    public void showShortMessage(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongMessage(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showCustomToast(String message, boolean isSuccess)
    {
        // Get the layout inflater
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        // Inflate the Layout
        View layout = inflater.inflate(R.layout.mugen_custom_toast,
                ((Activity)context).findViewById(R.id.rl_toast));

        // tv_msg is looked up in the view returned by inflate, which holds the custom toast's
        // message text.
        TextView text = layout.findViewById(R.id.tv_msg);

        System.out.println("IS SUCCESS "+isSuccess);

        // The flag only picks the background drawable; duration and position are the same for both
        // outcomes.
        if (isSuccess)
        {
            text.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.border_toast_success));
        }
        else
        {
            text.setBackground(context.getApplicationContext().getResources().getDrawable(R.drawable.border_toast_failed));
        }

        text.setText(message);

        Toast toast = new Toast(context);
        // FILL_HORIZONTAL stretches the toast across the screen width at the bottom, with no
        // offset.
        toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
