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
        Bitmap resized;
        int newWidth;
        int newHeight;
        double factorScaled = 0.7;
        newWidth = (int) (originBitmap.getWidth() * factorScaled);
        newHeight = (int) (originBitmap.getHeight() * factorScaled);
        resized = Bitmap.createScaledBitmap(originBitmap, newWidth, newHeight, true);
        return resized;
    }
}
