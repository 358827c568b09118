/*
 * View contract for the showroom screen. It receives lists of Showroom, Brochure, STNK and BPKB
 * models, plus a page number, an unread total and a no-data message.
 */
package id.co.talmenex.mymugen.mvp.ifc;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import id.co.talmenex.mymugen.model.BPKB;
import id.co.talmenex.mymugen.model.BaseView;
import id.co.talmenex.mymugen.model.Brochure;
import id.co.talmenex.mymugen.model.STNK;
import id.co.talmenex.mymugen.model.Showroom;

import java.util.List;

public interface ShowroomView extends MvpView, BaseView {
    /**
     * setShowroom and addShowroom both take List<Showroom>; the interface does not say whether a
     * call replaces or extends the list, so implementations decide.
     */
    void setShowroom(List<Showroom> showrooms);
    void addShowroom(List<Showroom> showrooms);
    void setBrochure(List<Brochure> brochures);
    void setSTNK(List<STNK> stnks);
    void setBPKB(List<BPKB> bpkbs);
    void setEnd(int page);
    void setTotalUnread(int total);
    void noDataMessage(String message);
}
