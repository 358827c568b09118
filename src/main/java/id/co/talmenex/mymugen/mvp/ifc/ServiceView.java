/*
 * View contract for the service screen. It receives a card id, card image and Banner list
 * together, call-friend data, an unread total and booking results.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import android.app.Dialog;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.Banner;
import id.co.talmenex.mymugen.model.BaseView;
import id.co.talmenex.mymugen.model.CallFriend;

import java.util.HashMap;
import java.util.List;

public interface ServiceView extends MvpView, BaseView {
    void setService(String cardId, String cardImage, List<Banner> banners);
    /**
     * Takes a list of header strings and a HashMap from String to CallFriend lists; looking up a
     * header that has no entry in the map returns null.
     */
    void setCallFriend(List<String> headers, HashMap<String, List<CallFriend>> bodies);
    void setTotalUnread(int total);
    /**
     * The booking result passes the dealer, hours and date strings back together with the message,
     * flag and Dialog.
     */
    void onBookingMessage(String message, boolean success, String dealer, String hours, String date, Dialog dialog);
}
