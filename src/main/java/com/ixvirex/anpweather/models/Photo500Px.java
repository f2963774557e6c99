package com.ixvirex.anpweather.models;

/**
 * One photo of the photo service's search; the field names are the JSON names Gson maps.
 */
public class Photo500Px {

    /**
     * Field names must stay equal to the JSON keys. Renaming one leaves it unfilled by Gson.
     */
    private String image_url;
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
