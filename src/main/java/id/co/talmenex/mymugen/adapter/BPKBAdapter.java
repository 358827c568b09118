/*
 * Shows each BPKB tracking record as one multi-line text in item_text's tv_item, one record per
 * row, with the quick-adapter base class binding rows from the list given to the constructor.
 */
package id.co.talmenex.mymugen.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.BPKB;

import java.util.List;

public class BPKBAdapter extends BaseQuickAdapter<BPKB, BaseViewHolder> {

    public BPKBAdapter(Activity activity, List<BPKB> bpkbList) {
        // Only the row layout and the list reach the base class; the activity argument is not
        // stored.
        super(R.layout.item_text, bpkbList);
    }

    @Override
    protected void convert(BaseViewHolder helper, BPKB item) {
        // Four lines: SPK number, BPKB submission date, estimate, then the free-text info; a null
        // field prints as "null" through String.format.
        helper.setText(R.id.tv_item, String.format("SPK %s\nBPKB submitted: %s\nEstimate: %s\n%s",
                item.getNo_spk(), item.getTgl_pengajuan_bpkb(), item.getEstimasi_bpkb(), item.getInfo_bpkb()));
    }
}
