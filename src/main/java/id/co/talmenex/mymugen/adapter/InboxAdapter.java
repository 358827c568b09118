package id.co.talmenex.mymugen.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.Inbox;

import java.util.List;

/**
 * Inbox rows: title and date; an unread message ("1") has a bold title on a tinted row.
 */
public class InboxAdapter extends BaseQuickAdapter<Inbox, BaseViewHolder> {
    private Context context;

    public InboxAdapter(Context context, List<Inbox> inboxList) {
        super(R.layout.item_inbox, inboxList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Inbox item) {
        boolean unread = "1".equals(item.getMessage_status());
        helper.setText(R.id.tv_inbox_title, item.getMessage_title())
                .setText(R.id.tv_inbox_date, item.getCreated_date());
        ((TextView) helper.getView(R.id.tv_inbox_title)).setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        helper.itemView.setBackgroundColor(unread ? ContextCompat.getColor(context, R.color.unread) : 0);
    }
}
