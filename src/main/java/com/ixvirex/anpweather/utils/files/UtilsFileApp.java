package com.ixvirex.anpweather.utils.files;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Clase para contrastar informaciòn sobre archivos.
 */
public class UtilsFileApp {

    /**
     * Permite saber si una aplicación está instalada o no en el teléfono del usuario.
     * @param context
     * @param uri El nombre del paquete de la aplicación.
     * @return Da un true/false según se cumpla o no la verificación.
     */
    public static boolean appInstalledOrNot(Context context, String uri){
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e){
            app_installed = false;
        }
        return app_installed ;
    }
}
