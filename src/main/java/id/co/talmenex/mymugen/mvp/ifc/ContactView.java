/*
 * View contract with separate callbacks for form validation and for the contact submission result,
 * each a message with a success flag.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BaseView;

public interface ContactView extends MvpView, BaseView {
    void formValidation(String message, boolean success);
    void onContactMessage(String message, boolean success);
}
