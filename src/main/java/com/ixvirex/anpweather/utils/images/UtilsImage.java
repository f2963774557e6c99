package com.ixvirex.anpweather.utils.images;

import android.graphics.Bitmap;

/**
 * Clase para proporcionar información sobre las imagenes.
 */
public class UtilsImage {

    /**
     * Permite reducir el tamaño de una imagen.
     * @param originBitmap Bitmap que se necesita reducir.
     * @return Bitmap ya reducida con un factor de escala (0.7).
     */
    public static Bitmap resizeImage(Bitmap originBitmap){
        double factorScaled = 0.7;
        int newWidth = (int) (originBitmap.getWidth() * factorScaled);
        int newHeight = (int) (originBitmap.getHeight() * factorScaled);
        return Bitmap.createScaledBitmap(originBitmap, newWidth, newHeight, true);
    }
}
