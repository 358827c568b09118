/*
 * Binds inbox messages to item_inbox rows, showing each message's title and creation date.
 */
package id.co.talmenex.mymugen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.model.Inbox;

import java.util.List;

/**
 * Inbox rows: title and date.
 */
public class InboxAdapter extends BaseQuickAdapter<Inbox, BaseViewHolder> {

    public InboxAdapter(Context context, List<Inbox> inboxList) {
        super(R.layout.item_inbox, inboxList);
    }

    @Override
    protected void convert(BaseViewHolder helper, Inbox item) {
        // setText returns the helper, so both fields are set in one chain; the date string is
        // shown as received, and status and content are not shown.
        helper.setText(R.id.tv_inbox_title, item.getMessage_title())
                .setText(R.id.tv_inbox_date, item.getCreated_date());
    }
}
