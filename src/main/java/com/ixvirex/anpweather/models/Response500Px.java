/*
 * Holds one page of a photo search response; only the photo list is exposed, and the paging counts
 * stay private.
 */
package com.ixvirex.anpweather.models;

import java.util.List;

public class Response500Px {

    private int total_items;
    private int total_pages;
    private String current_page;

    private List<Photo500Px> photos;

    public List<Photo500Px> getListPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo500Px> photos) {
        this.photos = photos;
    }
}
