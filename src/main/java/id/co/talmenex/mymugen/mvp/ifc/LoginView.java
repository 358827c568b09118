/*
 * View contract covering login, register and forgot flows. Each result callback carries a message,
 * a success flag and the Dialog involved, while formValidation reports input checks without a
 * Dialog.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BaseView;

public interface LoginView extends BaseView, MvpView {
    void formValidation(String message, boolean success);
    void onLoginMessage(String message, boolean success, Dialog dialog);
    void onRegisterMessage(String message, boolean success, Dialog dialog);
    void onForgotMessage(String message, boolean success, Dialog dialog);
}
