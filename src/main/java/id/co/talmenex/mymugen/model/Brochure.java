/*
 * Mutable pair of strings, brochure_name and brochure_file, set by the constructor and changed
 * only through the two setters; neither value is validated.
 */
package id.co.talmenex.mymugen.model;

public class Brochure {
    private String brochure_name, brochure_file;

    public Brochure(String brochure_name, String brochure_file) {
        this.brochure_name = brochure_name;
        this.brochure_file = brochure_file;
    }

    public String getBrochure_name() {
        return brochure_name;
    }

    public void setBrochure_name(String brochure_name) {
        this.brochure_name = brochure_name;
    }

    public String getBrochure_file() {
        return brochure_file;
    }

    public void setBrochure_file(String brochure_file) {
        this.brochure_file = brochure_file;
    }
}
