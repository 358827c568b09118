/*
 * Connects a ServiceMugenActivity to its layout. The constructor finds five display views and
 * stores them in the activity's fields. It then finds five menu and back views and sends their
 * taps to the activity's single onClick(View). The clickable views stay in this object's fields so
 * that unbind can remove their listeners and clear the activity's view fields, and unbind works
 * only once per binding.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.utility.components.MugenTextView;

public class ServiceMugenActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value means the bindings were already
   * released.
   */
  private ServiceMugenActivity target;

  private View view2131230899;

  private View view2131230904;

  private View view2131230896;

  private View view2131230906;

  private View view2131230762;

  @UiThread
  public ServiceMugenActivity_ViewBinding(ServiceMugenActivity target) {
    // Searches from the window's decor view, so every id used below must be somewhere in the
    // activity's current content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceMugenActivity_ViewBinding(final ServiceMugenActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong class, and the
    // quoted description names the field in the error.
    target.iv_card_number = Utils.findRequiredViewAsType(source, R.id.iv_card_number, "field 'iv_card_number'", ImageView.class);
    target.tv_service = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tv_service'", MugenTextView.class);
    target.tv_card_number = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tv_card_number'", MugenTextView.class);
    target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
    target.rv_banner = Utils.findRequiredViewAsType(source, R.id.rv_banner, "field 'rv_banner'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.menu_contact_support, "method 'onClick'");
    view2131230899 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a quick double tap runs onClick once. All five views call the same onClick, which tells
    // them apart by view id.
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
    view = Utils.findRequiredView(source, R.id.menu_booking_service, "method 'onClick'");
    view2131230896 = view;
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
    ServiceMugenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call hits the null check above and throws instead of
    // touching released views.
    this.target = null;

    target.iv_card_number = null;
    target.tv_service = null;
    target.tv_card_number = null;
    target.tv_unread = null;
    target.rv_banner = null;

    // Removing the listener stops the view from reaching back into the activity through the
    // anonymous listener.
    view2131230899.setOnClickListener(null);
    view2131230899 = null;
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230896.setOnClickListener(null);
    view2131230896 = null;
    view2131230906.setOnClickListener(null);
    view2131230906 = null;
    view2131230762.setOnClickListener(null);
    view2131230762 = null;
  }
}
