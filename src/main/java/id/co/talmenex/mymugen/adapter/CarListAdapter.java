/*
 * Shows the user's cars in a plain ArrayAdapter, each as one three-line text in item_text.
 */
package id.co.talmenex.mymugen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.Car;

import java.util.List;

public class CarListAdapter extends ArrayAdapter<Car> {

    public CarListAdapter(Activity activity, List<Car> cars) {
        super(activity, R.layout.item_text, cars);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row; the cast holds only while item_text's root
        // is a TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        Car car = getItem(position);
        // Line one is type, year and colour in brackets, line two the plate number, and line three
        // the STNK name and address, joined by a comma.
        row.setText(String.format("%s %s (%s)\n%s\nSTNK: %s, %s", car.getType_name(), car.getVehicle_year(),
                car.getVehicle_color(), car.getNo_polisi(), car.getNama_stnk(), car.getAlamat_stnk()));
        return row;
    }
}
