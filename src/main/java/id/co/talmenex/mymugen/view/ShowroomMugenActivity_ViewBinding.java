/*
 * Connects a ShowroomMugenActivity to its layout. It stores the unread badge, the title and the
 * showroom list in the activity's fields. It then sends taps on the document tracking, inbox,
 * e-brochure, account and back views to the activity's onClick(View). unbind reverses both steps
 * and can run only once.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.utility.components.MugenTextView;

public class ShowroomMugenActivity_ViewBinding implements Unbinder {
  private ShowroomMugenActivity target;

  /**
   * Holds the view found for R.id.menu_document_tracking, so unbind can remove its listener; the
   * four fields below do the same for their own views.
   */
  private View view2131230901;

  private View view2131230904;

  private View view2131230902;

  private View view2131230906;

  private View view2131230762;

  @UiThread
  public ShowroomMugenActivity_ViewBinding(ShowroomMugenActivity target) {
    // Uses the decor view as the lookup root, so it must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowroomMugenActivity_ViewBinding(final ShowroomMugenActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes this throw at once, naming the field in the
    // quoted text.
    target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
    target.tv_showroom = Utils.findRequiredViewAsType(source, R.id.tv_showroom, "field 'tv_showroom'", MugenTextView.class);
    target.rv_showroom = Utils.findRequiredViewAsType(source, R.id.rv_showroom, "field 'rv_showroom'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.menu_document_tracking, "method 'onClick'");
    view2131230901 = view;
    // Every tap is debounced before reaching onClick, which then picks the action by the view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_inbox, "method 'onClick'");
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_e_brochure, "method 'onClick'");
    view2131230902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_my_account, "method 'onClick'");
    view2131230906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_to_main, "method 'onClick'");
    view2131230762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowroomMugenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so calling unbind a second time fails at the check above.
    this.target = null;

    target.tv_unread = null;
    target.tv_showroom = null;
    target.rv_showroom = null;

    // Each listener is removed before its reference is dropped, so the view can no longer call
    // into the released activity.
    view2131230901.setOnClickListener(null);
    view2131230901 = null;
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230902.setOnClickListener(null);
    view2131230902 = null;
    view2131230906.setOnClickListener(null);
    view2131230906 = null;
    view2131230762.setOnClickListener(null);
    view2131230762 = null;
  }
}
