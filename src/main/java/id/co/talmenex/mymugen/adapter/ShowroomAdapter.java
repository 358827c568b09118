/*
 * Shows each showroom item as its image alone; the item's page address is not shown in the row.
 */
package id.co.talmenex.mymugen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.Showroom;

import java.util.List;

public class ShowroomAdapter extends BaseQuickAdapter<Showroom, BaseViewHolder> {

    public ShowroomAdapter(Context context, List<Showroom> showrooms) {
        // The list passed here becomes the adapter's data, so its order is the row order.
        super(R.layout.item_showroom, showrooms);
    }

    @Override
    protected void convert(BaseViewHolder helper, Showroom item) {
        // Picasso loads the image in the background into iv_showroom, which must be an ImageView
        // for the cast.
        Picasso.get().load(item.getBanner_image()).into((ImageView) helper.getView(R.id.iv_showroom));
    }
}
