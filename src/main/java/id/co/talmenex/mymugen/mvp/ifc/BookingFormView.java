/*
 * View contract for a booking form that reports a booking outcome as a message plus a success
 * flag.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BaseView;

public interface BookingFormView extends MvpView, BaseView {
    void onBookingMessage(String message, boolean success);
}
