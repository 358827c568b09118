/*
 * Holds four string values for one BPKB record, set together by the constructor and read or
 * replaced one at a time through getters and setters. No field is parsed or checked, so every
 * value stays exactly as the caller passed it.
 */
package id.co.talmenex.mymugen.model;

public class BPKB {
    private String no_spk, tgl_pengajuan_bpkb, estimasi_bpkb, info_bpkb;

    /**
     * Stores each argument in parameter order; null or empty strings are kept as they are, because
     * nothing here validates them.
     */
    public BPKB(String no_spk, String tgl_pengajuan_bpkb, String estimasi_bpkb,
                String info_bpkb) {
        this.no_spk = no_spk;
        this.tgl_pengajuan_bpkb = tgl_pengajuan_bpkb;
        this.estimasi_bpkb = estimasi_bpkb;
        this.info_bpkb = info_bpkb;
    }

    public String getNo_spk() {
        return no_spk;
    }

    public void setNo_spk(String no_spk) {
        this.no_spk = no_spk;
    }

    public String getTgl_pengajuan_bpkb() {
        return tgl_pengajuan_bpkb;
    }

    public void setTgl_pengajuan_bpkb(String tgl_pengajuan_bpkb) {
        this.tgl_pengajuan_bpkb = tgl_pengajuan_bpkb;
    }

    public String getEstimasi_bpkb() {
        return estimasi_bpkb;
    }

    public void setEstimasi_bpkb(String estimasi_bpkb) {
        this.estimasi_bpkb = estimasi_bpkb;
    }

    public String getInfo_bpkb() {
        return info_bpkb;
    }

    public void setInfo_bpkb(String info_bpkb) {
        this.info_bpkb = info_bpkb;
    }
}
