/*
 * A plain holder for one slider entry, pairing a display name, an integer icon value and a
 * Favorito, with no logic beyond getters and setters.
 */
package com.ixvirex.anpweather.models;

public class ItemSlider {


    private String nameItem;
    private int iconItem;
    private Favorito favItem;

    public String getNameItem() {
        return nameItem;
    }

    public void setNameItem(String nameItem) {
        this.nameItem = nameItem;
    }

    public int getIconItem() {
        return iconItem;
    }

    public void setIconItem(int iconItem) {
        this.iconItem = iconItem;
    }

    public Favorito getFavItem() {
        return favItem;
    }

    public void setFavItem(Favorito favItem) {
        this.favItem = favItem;
    }
}
