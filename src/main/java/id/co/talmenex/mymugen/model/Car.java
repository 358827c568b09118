/*
 * Mutable record of seven strings describing one vehicle: id, type_name, vehicle_year,
 * vehicle_color, no_polisi, nama_stnk and alamat_stnk. The constructor fills all seven at once,
 * and each field has its own getter and setter. Nothing is parsed or checked.
 */
package id.co.talmenex.mymugen.model;

public class Car {
    /**
     * vehicle_year is a String, not a number, so no arithmetic or range check applies to it and
     * values such as an empty string pass through.
     */
    private String id, type_name, vehicle_year, no_polisi, vehicle_color, nama_stnk, alamat_stnk;

    /**
     * Arguments map to fields in declaration order. All seven share one type, so swapping two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public Car(String id, String type_name, String vehicle_year, String no_polisi,
               String vehicle_color, String nama_stnk, String alamat_stnk) {
        this.id = id;
        this.type_name = type_name;
        this.vehicle_year = vehicle_year;
        this.no_polisi = no_polisi;
        this.vehicle_color = vehicle_color;
        this.nama_stnk = nama_stnk;
        this.alamat_stnk = alamat_stnk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getVehicle_year() {
        return vehicle_year;
    }

    public void setVehicle_year(String vehicle_year) {
        this.vehicle_year = vehicle_year;
    }

    public String getNo_polisi() {
        return no_polisi;
    }

    public void setNo_polisi(String no_polisi) {
        this.no_polisi = no_polisi;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public String getNama_stnk() {
        return nama_stnk;
    }

    public void setNama_stnk(String nama_stnk) {
        this.nama_stnk = nama_stnk;
    }

    public String getAlamat_stnk() {
        return alamat_stnk;
    }

    public void setAlamat_stnk(String alamat_stnk) {
        this.alamat_stnk = alamat_stnk;
    }
}
