/*
 * Lists brochures by name in a plain ArrayAdapter, reusing item_text as the row view.
 */
package id.co.talmenex.mymugen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.Brochure;

import java.util.List;

public class BrochureAdapter extends ArrayAdapter<Brochure> {

    public BrochureAdapter(Activity activity, List<Brochure> brochures) {
        super(activity, R.layout.item_text, brochures);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row and fills it with the item's toString(); the
        // cast needs item_text's root to be a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        // That default text is then replaced by the brochure name.
        row.setText(getItem(position).getBrochure_name());
        return row;
    }
}
