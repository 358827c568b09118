/*
 * Wires ProfileActivity's five text fields to their layout views by id. Taps on the save and
 * change-password buttons go to the activity's single onClick, which tells them apart by the view
 * it receives. The constructor needs the activity's layout already inflated, because every lookup
 * is required to succeed. unbind undoes each step and may run only once.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;

/**
 * Binds ProfileActivity's five fields and its two buttons, which both route to onClick.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View viewSave;

  private View viewChangePassword;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", TextInputEditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", TextInputEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", TextInputEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    target.et_new_password = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'et_new_password'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    // Kept so that unbind can detach the listener later.
    viewSave = view;
    // DebouncingOnClickListener ignores further taps until the main thread has moved on from the
    // first one, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_password, "method 'onClick'");
    viewChangePassword = view;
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
    ProfileActivity target = this.target;
    // A second unbind fails here rather than clearing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_address = null;
    target.et_phone = null;
    target.et_password = null;
    target.et_new_password = null;

    // Removing the listeners drops the anonymous classes' hold on the target activity.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
  }
}
