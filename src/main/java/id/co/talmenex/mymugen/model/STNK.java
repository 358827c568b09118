/*
 * Holds six string fields for one STNK record: no_spk, tgl_spk, tgl_terima_kendaraan,
 * tgl_pengajuan_stnk, estimasi_stnk and info_stnk. The constructor fills them together, and each
 * has a getter and setter. ShowroomView receives lists of these through setSTNK.
 */
package id.co.talmenex.mymugen.model;

public class STNK {
    /**
     * Every field, including the tgl_ ones, is a raw String. No parsing or comparison happens
     * here, so whatever text format the caller supplies is kept verbatim.
     */
    private String no_spk, tgl_spk, tgl_terima_kendaraan, tgl_pengajuan_stnk, estimasi_stnk, info_stnk;

    /**
     * Six String parameters in declaration order. Because they share one type, a misordered call
     * still compiles and stores values in the wrong fields.
     */
    public STNK(String no_spk, String tgl_spk, String tgl_terima_kendaraan, String tgl_pengajuan_stnk,
                String estimasi_stnk, String info_stnk) {
        this.no_spk = no_spk;
        this.tgl_spk = tgl_spk;
        this.tgl_terima_kendaraan = tgl_terima_kendaraan;
        this.tgl_pengajuan_stnk = tgl_pengajuan_stnk;
        this.estimasi_stnk = estimasi_stnk;
        this.info_stnk = info_stnk;
    }

    public String getNo_spk() {
        return no_spk;
    }

    public void setNo_spk(String no_spk) {
        this.no_spk = no_spk;
    }

    public String getTgl_spk() {
        return tgl_spk;
    }

    public void setTgl_spk(String tgl_spk) {
        this.tgl_spk = tgl_spk;
    }

    public String getTgl_terima_kendaraan() {
        return tgl_terima_kendaraan;
    }

    public void setTgl_terima_kendaraan(String tgl_terima_kendaraan) {
        this.tgl_terima_kendaraan = tgl_terima_kendaraan;
    }

    public String getTgl_pengajuan_stnk() {
        return tgl_pengajuan_stnk;
    }

    public void setTgl_pengajuan_stnk(String tgl_pengajuan_stnk) {
        this.tgl_pengajuan_stnk = tgl_pengajuan_stnk;
    }

    public String getEstimasi_stnk() {
        return estimasi_stnk;
    }

    public void setEstimasi_stnk(String estimasi_stnk) {
        this.estimasi_stnk = estimasi_stnk;
    }

    public String getInfo_stnk() {
        return info_stnk;
    }

    public void setInfo_stnk(String info_stnk) {
        this.info_stnk = info_stnk;
    }
}
