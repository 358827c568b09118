/*
 * View contract for profile editing: one callback for validation results and one for the update
 * outcome, each a message with a success flag.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BaseView;

public interface ProfileView extends MvpView, BaseView {
    void formValidation(String message, boolean success);
    void onUpdateMessage(String message, boolean success);
}
