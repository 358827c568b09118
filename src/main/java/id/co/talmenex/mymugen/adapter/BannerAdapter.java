/*
 * Fills each banner row with its slide counter and its image, which Picasso loads from the
 * banner's image address in the background.
 */
package id.co.talmenex.mymugen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.Banner;

import java.util.List;

/**
 * The service screen's banner slides, each with its "current/total" label.
 */
public class BannerAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {

    public BannerAdapter(Context context, List<Banner> banners) {
        // The list is handed to the base class as the adapter's data, so rows follow its order.
        super(R.layout.item_banner, banners);
    }

    @Override
    protected void convert(BaseViewHolder helper, Banner item) {
        // Concatenation builds the label; for example, slide 2 of 5 shows "2/5". Both values are
        // shown as the model holds them.
        helper.setText(R.id.tv_slide, item.getCurrent_slide() + "/" + item.getTotal_slide());
        // Picasso's singleton gets its context in the application class, so get() works here; the
        // cast needs iv_banner to be an ImageView.
        Picasso.get().load(item.getBanner_image()).into((ImageView) helper.getView(R.id.iv_banner));
    }
}
