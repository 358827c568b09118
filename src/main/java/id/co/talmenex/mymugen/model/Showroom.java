/*
 * Pairs a showroom item's image address with the address of the page it links to, both stored as
 * given.
 */
package id.co.talmenex.mymugen.model;

/**
 * One showroom item: its image and the page its tap opens.
 */
public class Showroom {
    /**
     * Both are plain strings: banner_image goes to Picasso in the adapter, and banner_url is only
     * stored here.
     */
    private String banner_image, banner_url;

    public Showroom(String banner_image, String banner_url) {
        this.banner_image = banner_image;
        this.banner_url = banner_url;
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
}
