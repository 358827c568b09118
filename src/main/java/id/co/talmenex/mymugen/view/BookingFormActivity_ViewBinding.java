/*
 * Looks up each view that BookingFormActivity binds, assigns it to the matching field and wires
 * the book button to onClick. unbind clears them again so the views stop pointing at the activity.
 */
package id.co.talmenex.mymugen.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.talmenex.mymugen.R;

/**
 * Binds BookingFormActivity's fields and its book button.
 */
public class BookingFormActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings cleared.
   */
  private BookingFormActivity target;

  /**
   * Kept so unbind can remove the click listener from the same button.
   */
  private View viewBook;

  @UiThread
  public BookingFormActivity_ViewBinding(BookingFormActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookingFormActivity_ViewBinding(final BookingFormActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the stated type, naming the
    // field in the message.
    target.tv_schedule = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'tv_schedule'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", TextInputEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", TextInputEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", TextInputEditText.class);
    target.spinner_car = Utils.findRequiredViewAsType(source, R.id.spinner_car, "field 'spinner_car'", AppCompatSpinner.class);
    target.spinner_hour = Utils.findRequiredViewAsType(source, R.id.spinner_hour, "field 'spinner_hour'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.btn_book, "method 'onClick'");
    viewBook = view;
    // The debouncing listener ignores extra clicks that come before the next frame, so a double
    // tap does not book twice.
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
    BookingFormActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_schedule = null;
    target.et_name = null;
    target.et_phone = null;
    target.et_email = null;
    target.spinner_car = null;
    target.spinner_hour = null;

    // The listener is removed so the button no longer holds the activity after unbinding.
    viewBook.setOnClickListener(null);
    viewBook = null;
  }
}
