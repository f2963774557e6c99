/*
 * Data holder for a favourite city. equals and hashCode define two favourites as the same by their
 * name and country alone, ignoring id and coordinates, so this identity decides duplicates in
 * hash-based collections.
 */
package com.ixvirex.anpweather.models;

/**
 * A saved favourite city; coordinates are kept as strings.
 */
public class Favorito {

    private String id;
    private String nameCity;
    private String latitud;
    private String longitud;
    private String countryName;
    private String countryCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameCity() {
        return nameCity;
    }

    public void setNameCity(String nameCity) {
        this.nameCity = nameCity;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The same city: same name ignoring case and same country name.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Favorito)) {
            return false;
        }
        Favorito fav = (Favorito) o;
        // Names compare without regard to case; country names must match exactly. For example,
        // "Madrid"/"Spain" equals "MADRID"/"Spain" but not "Madrid"/"spain". An object with a null
        // name equals only itself.
        return nameCity != null && nameCity.equalsIgnoreCase(fav.nameCity)
                && (countryName == null ? fav.countryName == null : countryName.equals(fav.countryName));
    }

    @Override
    public int hashCode() {
        // Lowercases the name so that names differing only in case give the same hash, in step
        // with equalsIgnoreCase. A null name hashes to 0.
        return nameCity == null ? 0 : nameCity.toLowerCase().hashCode();
    }
}
