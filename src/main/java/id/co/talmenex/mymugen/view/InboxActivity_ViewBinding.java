/*
 * Connects InboxActivity's three view fields to the views with matching ids, and unbind clears
 * them again. The one-argument constructor searches the activity's whole decor view, while the
 * two-argument one searches the root it is given.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;

public class InboxActivity_ViewBinding implements Unbinder {
  private InboxActivity target;

  @UiThread
  public InboxActivity_ViewBinding(InboxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InboxActivity_ViewBinding(InboxActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails here instead of later.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tv_no_inbox = Utils.findRequiredViewAsType(source, R.id.tv_no_inbox, "field 'tv_no_inbox'", TextView.class);
    target.rv_inbox = Utils.findRequiredViewAsType(source, R.id.rv_inbox, "field 'rv_inbox'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.tv_no_inbox = null;
    target.rv_inbox = null;
  }
}
