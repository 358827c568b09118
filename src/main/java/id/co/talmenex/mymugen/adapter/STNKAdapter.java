/*
 * Shows each STNK tracking record as one multi-line text in item_text's tv_item, one record per
 * row.
 */
package id.co.talmenex.mymugen.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.STNK;

import java.util.List;

public class STNKAdapter extends BaseQuickAdapter<STNK, BaseViewHolder> {

    public STNKAdapter(Activity activity, List<STNK> stnkList) {
        // Only the row layout and the list reach the base class; the activity argument is not
        // stored.
        super(R.layout.item_text, stnkList);
    }

    @Override
    protected void convert(BaseViewHolder helper, STNK item) {
        // Five lines: SPK number with its date in brackets, vehicle received, STNK submitted,
        // estimate, then the free-text info; null fields print as "null".
        helper.setText(R.id.tv_item, String.format("SPK %s (%s)\nVehicle received: %s\nSTNK submitted: %s\nEstimate: %s\n%s",
                item.getNo_spk(), item.getTgl_spk(), item.getTgl_terima_kendaraan(), item.getTgl_pengajuan_stnk(),
                item.getEstimasi_stnk(), item.getInfo_stnk()));
    }
}
