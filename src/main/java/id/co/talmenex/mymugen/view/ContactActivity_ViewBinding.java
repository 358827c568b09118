/*
 * Wires ContactActivity's spinner, three text fields and photo view to their layout views by id.
 * Taps on the photo and send buttons go to the activity's single onClick, which tells them apart
 * by the view it receives. The constructor needs the activity's layout already inflated, because
 * every lookup is required to succeed. unbind undoes each step and may run only once.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;

/**
 * Binds ContactActivity's form views and its photo and send buttons, which both route to onClick.
 */
public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View viewPhoto;

  private View viewSend;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.spinner_car = Utils.findRequiredViewAsType(source, R.id.spinner_car, "field 'spinner_car'", AppCompatSpinner.class);
    target.et_problem = Utils.findRequiredViewAsType(source, R.id.et_problem, "field 'et_problem'", TextInputEditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", TextInputEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", TextInputEditText.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_photo, "method 'onClick'");
    // Kept so that unbind can detach the listener later.
    viewPhoto = view;
    // DebouncingOnClickListener ignores further taps until the main thread has moved on from the
    // first one, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    viewSend = view;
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
    ContactActivity target = this.target;
    // A second unbind fails here rather than clearing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner_car = null;
    target.et_problem = null;
    target.et_address = null;
    target.et_phone = null;
    target.iv_photo = null;

    // Removing the listeners drops the anonymous classes' hold on the target activity.
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
