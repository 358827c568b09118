/*
 * Mutable holder for one banner entry: an image string, a URL string and two int slide counters,
 * filled by the constructor and exposed through getters and setters.
 */
package id.co.talmenex.mymugen.model;

public class Banner {
    private String banner_image, banner_url;
    /**
     * Both counters are plain ints with no range check, so current_slide can exceed total_slide or
     * be negative if a caller passes such values.
     */
    private int current_slide, total_slide;

    public Banner(String banner_image, String banner_url, int current_slide, int total_slide) {
        this.banner_image = banner_image;
        this.banner_url = banner_url;
        this.current_slide = current_slide;
        this.total_slide = total_slide;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public int getCurrent_slide() {
        return current_slide;
    }

    public void setCurrent_slide(int current_slide) {
        this.current_slide = current_slide;
    }

    public int getTotal_slide() {
        return total_slide;
    }

    public void setTotal_slide(int total_slide) {
        this.total_slide = total_slide;
    }
}
