/*
 * View contract for an inbox screen. It takes lists of Inbox items through setInbox or addInbox, a
 * page number through setEnd, and a Dialog in setMessageRead.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BaseView;
import id.co.talmenex.mymugen.model.Inbox;

import java.util.List;

public interface InboxView extends MvpView, BaseView {
    void setInbox(List<Inbox> inboxList);
    void addInbox(List<Inbox> inboxList);
    void setEnd(int page);
    void setMessageRead(Dialog messageDialog);
}
