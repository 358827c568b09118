/*
 * Looks up MainActivity's views by id, fills its view fields, and attaches a click listener to
 * five buttons that forwards each click to MainActivity.onClick. Showroom and service are both
 * fields and click targets, while change-profile, edit-profile and logout are bound for clicks
 * only. Each clicked view is also kept in a private field so that unbind can detach its listener
 * and drop the reference, and no view keeps calling into the activity afterwards.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import id.co.talmenex.mymugen.R;
import id.co.talmenex.mymugen.utility.components.MugenTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These five fields hold the views given click listeners in the constructor, only so unbind can
   * remove those listeners.
   */
  private View view7f080052;

  private View view7f080057;

  private View view7f080058;

  private View view7f080059;

  private View view7f08005b;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view so the search covers the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // view is reused for each lookup. findRequiredView and castView throw if an id is missing or
    // the view has another type.
    View view;
    target.iv_profile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_profile'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_showroom, "field 'btn_showroom' and method 'onClick'");
    target.btn_showroom = Utils.castView(view, R.id.btn_showroom, "field 'btn_showroom'", MugenTextView.class);
    view7f080057 = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the first has been
    // handled and passes the handled one to doClick. target is final so the anonymous listener can
    // use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_service, "field 'btn_service' and method 'onClick'");
    target.btn_service = Utils.castView(view, R.id.btn_service, "field 'btn_service'", MugenTextView.class);
    view7f080059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_nama = Utils.findRequiredViewAsType(source, R.id.tv_nama, "field 'tv_nama'", MugenTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_change_profile, "method 'onClick'");
    view7f080052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_profile, "method 'onClick'");
    view7f080058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    view7f08005b = view;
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
    MainActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_profile = null;
    target.btn_showroom = null;
    target.btn_service = null;
    target.tv_nama = null;

    // Listeners are removed before the references are dropped, so no button can still call onClick
    // on an unbound activity.
    view7f080057.setOnClickListener(null);
    view7f080057 = null;
    view7f080059.setOnClickListener(null);
    view7f080059 = null;
    view7f080052.setOnClickListener(null);
    view7f080052 = null;
    view7f080058.setOnClickListener(null);
    view7f080058 = null;
    view7f08005b.setOnClickListener(null);
    view7f08005b = null;
  }
}
