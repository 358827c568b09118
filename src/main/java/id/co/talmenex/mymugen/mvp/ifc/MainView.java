/*
 * View contract for the main screen, with result callbacks for update and logout, where logout
 * also carries a Dialog, plus an argument-less onLoadProfile.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BaseView;

public interface MainView extends MvpView, BaseView {
    void onUpdateMessage(String message, boolean success);
    void onLogoutMessage(String message, boolean success, Dialog dialog);
    void onLoadProfile();
}
