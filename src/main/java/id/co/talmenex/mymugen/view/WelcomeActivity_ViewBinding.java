/*
 * Binds WelcomeActivity's logo, tagline and start button fields to the layout and sends
 * start-button taps to the activity's no-argument onClick. unbind clears those fields and the
 * listener, and it can be called only once.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View view2131230777;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.iv_logo_mugen = Utils.findRequiredViewAsType(source, R.id.iv_logo_mugen, "field 'iv_logo_mugen'", ImageView.class);
    target.tv_label_serve = Utils.findRequiredViewAsType(source, R.id.tv_label_serve, "field 'tv_label_serve'", TextView.class);
    // The start button is both a field and a click target, so it is found once and then cast to
    // ImageView for the field.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'onClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", ImageView.class);
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_logo_mugen = null;
    target.tv_label_serve = null;
    target.btn_start = null;

    view2131230777.setOnClickListener(null);
    view2131230777 = null;
  }
}
