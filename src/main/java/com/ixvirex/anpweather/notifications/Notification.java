/*
 * Shows the current weather as a persistent status-bar notification under id 100. On construction
 * it checks the notification switch preference and, if it is on, loads the background photo
 * asynchronously through Universal Image Loader. When a bitmap arrives, it builds a big-picture
 * notification with the city, temperature and description. Tapping it opens MainActivity, and an
 * action button opens the photo's web page. createNotification posts a simpler version without the
 * picture under the same id, so each post replaces the previous one, and removeNoti cancels it.
 */
package com.ixvirex.anpweather.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

import com.ixvirex.anpweather.MainActivity;
import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.images.UtilsImage;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Notification {

    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * This fixed id is shared by both notification styles and by removeNoti, so a new post
     * replaces the old one.
     */
    private int numNotification = 100;
    private int numMensaje = 0;
    private ImageLoader mImageLoader;


    public Notification(Context context) {
        mContext = context;
        initNotifi();
    }

    private void initNotifi() {

        if (isShowNotifiSettings()) {
            initBigNotifi();
        }
    }

    public void createNotification() {


        CurrentForecast currentF = DataAccessController.getInstance().getSavedCurrentForecast();

        // The unit flag is set from Settings before getTemp and getUnitTemp are read, so the text
        // follows the current temperature setting.
        currentF.setInFarenh(Settings.isInFaren());
        int icon = Icons.getInstance().getIconWeather(currentF.getWeatherIcon());
        String temp = currentF.getTemp() + currentF.getUnitTemp();
        String desc = currentF.getWeatherDescrip();

        Bitmap iconRe = BitmapFactory.decodeResource(mContext.getResources(),
                icon);
        Bitmap resizedIcono = UtilsImage.resizeImage(iconRe);

        // Auto-cancel is off, so tapping the notification opens the app without dismissing it.
        mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(icon)
                        .setLargeIcon(resizedIcono)
                        .setContentTitle(temp)
                        .setAutoCancel(false)
                        .setNumber(numMensaje)
                        .setContentText(desc);

        Intent resultIntent = new Intent(mContext, MainActivity.class);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        // addParentStack puts MainActivity's declared parent activities ahead of the result
        // intent, so Back from the opened screen follows the app hierarchy.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);


        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(numNotification, mBuilder.build());


    }

    private void initBigNotifi() {
        downImage();

    }

    private void downImage() {

        mImageLoader = ImageLoader.getInstance();

        // This URL is the image file of the current background photo, while getIntentOpenWebImage
        // uses the same photo's page path.
        String url = DataAccessController.getInstance().getImageBackground().getImage_url();

        // The load is asynchronous, so the notification appears only in this callback. Nothing is
        // posted unless onLoadingComplete delivers a bitmap.
        mImageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    createBigNotif(loadedImage);
                }
            }
        });
    }

    private void createBigNotif(Bitmap image) {


        CurrentForecast currentF = DataAccessController.getInstance().getSavedCurrentForecast();
        currentF.setInFarenh(Settings.isInFaren());


        int icon = Icons.getInstance().getIconWeather(currentF.getWeatherIcon());
        // The title joins the city text, a slash, and the temperature with its unit. For example,
        // temp "21" with unit "°C" gives "city and country / 21°C".
        String temp = currentF.getCityAndCountry() + " / " + currentF.getTemp() + currentF.getUnitTemp();
        String desc = currentF.getWeatherDescrip();

        Bitmap iconRe = BitmapFactory.decodeResource(mContext.getResources(),
                icon);
        Bitmap resizedIcono = UtilsImage.resizeImage(iconRe);

        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setBigContentTitle(temp);
        notiStyle.setSummaryText(desc);
        if (image != null) {
            notiStyle.bigPicture(UtilsImage.resizeImage(image));
        }

        Intent resultIntent = new Intent(mContext, MainActivity.class);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);


        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        // Request code 100 separates this PendingIntent from the content intent. Pressing the
        // button hands the photo page URL to any app that handles ACTION_VIEW.
        PendingIntent intentBoton = PendingIntent.getActivity(mContext, 100, getIntentOpenWebImage(), PendingIntent.FLAG_UPDATE_CURRENT);


        mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(icon)
                        .setAutoCancel(false)
                        .setLargeIcon(resizedIcono)
                        .setContentIntent(resultPendingIntent)
                        .addAction(R.drawable.ic_action_picture, mContext.getString(R.string.notifi_go_500px), intentBoton)
                        .setContentTitle(temp)
                        .setContentText(desc)
                        .setStyle(notiStyle);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(numNotification, mBuilder.build());

    }

    public void removeNoti() {
        // If this instance never posted, the manager is fetched first. Cancelling by id 100
        // removes a notification posted by any instance.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(numNotification);

        } else {
            mNotificationManager.cancel(numNotification);
        }
    }

    private boolean isShowNotifiSettings() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("settings_key_switch_notifi", false);
    }

    private Intent getIntentOpenWebImage() {
        String url = DataAccessController.getInstance().getImageBackground().getUrl();
        // The stored value is treated as a path and prefixed with the site host, so "/photo/123"
        // becomes a full page address.
        String urlPhoto = "http://500px.com" + url;


        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setData(Uri.parse(urlPhoto));
        return i;
    }


}
