/*
 * Binds the current-weather screen: it looks up every widget once from an inflated view, fills
 * them from a CurrentForecast, and runs three interactive pieces. These are an expandable block of
 * six detail rows, a double-tap scale animation on the info panel, and a favourite toggle that is
 * confirmed through a CustomAlert dialog. setDataUI must run before the favourite button is
 * pressed, because it builds the Favorito that the click listener and the dialog callback both
 * read. The favourite flow is split in two: the click listener records the pending action in
 * mIsInFavorite and shows the dialog, and onDialogPositiveClick later applies it.
 */
package com.ixvirex.anpweather.uis.uimanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.library.gestures.DoubleTap;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.library.util.Unidades;
import com.ixvirex.anpweather.library.util.Vibra;
import com.ixvirex.anpweather.libs.ViewSunsetSunrise;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.uis.widgetsUtils.CustomAlert;
import com.ixvirex.anpweather.utils.Anim.AnimSunsetLine;
import com.ixvirex.anpweather.utils.Anim.Animations;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UiCurrentForecast implements CustomAlert.CustomAlertListener {

    private Context mContext;
    private RelativeLayout _contGeneral;
    private ViewSunsetSunrise _viewSunsetSunr;
    private ImageView _imageBackground;
    private LinearLayout _contAmanecer;
    private LinearLayout _contClouds;
    private LinearLayout _contHumedad;
    private LinearLayout _contPresion;
    private LinearLayout _contVelViento;
    private LinearLayout _contDirViento;
    private LinearLayout _contPreci;
    private TextView _ciudad;
    private ImageView mCurrentWeatIcon;
    private ProgressBar _progressBar;
    private TextView _currentTemp;
    /**
     * Whether the six detail rows are currently shown. Only listenButtonExpanMeta toggles it, and
     * it starts false, so the first tap shows the rows.
     */
    private boolean isExpandMeta;
    private TextView _currentTempMax;
    private TextView _currentTempMin;
    private TextView _currentDescription;
    private TextView _currentHumedad;
    private TextView _currentPresion;
    private TextView _currentWindSpeed;
    private TextView _currentWindDirecc;
    private TextView _currentClouds;
    private TextView _currentPrecip;
    private SwipeRefreshLayout mSwipeToRefresh;
    private LinearLayout _contTimeNow;
    private TextView _currentTimeNow;
    private TextView _currentTimeSunrise;
    private TextView _currentTimeSunset;
    private ImageView _buttonExpandData;
    private RelativeLayout mContInfo;
    private ImageView mImageInfo;
    /**
     * True after the info panel was last scaled with scalein, false after scaleout. Each double
     * tap flips it.
     */
    private boolean isColapse = false;
    private LinearLayout mContNombreCiudad;
    private ImageView mAddFavorite;
    /**
     * Built from the latest forecast by createFavorito and replaced on every non-null setDataUI
     * call.
     */
    private Favorito mFavorito;
    /**
     * Its meaning shifts. After setDataUI it mirrors the stored state of the city; after a
     * favourite-button tap it holds the pending action (true means save, false means delete) that
     * onDialogPositiveClick applies.
     */
    private boolean mIsInFavorite;

    /**
     * The context is later cast to Activity to show the dialog, so it must be an Activity.
     */
    public UiCurrentForecast(Context context, View view) {
        mContext = context;
        setUI(view);
    }

    /**
     * Every lookup assumes the id exists in the given view. setMarginAnochecer runs last because
     * it reads the layout params of containers found above.
     */
    public void setUI(View view) {
        //*************************************************************************
        //Declaramos todos los ids en el UI
        mSwipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        _contGeneral = (RelativeLayout) view.findViewById(R.id.current_forecast_contenedor_general);
        _contAmanecer = (LinearLayout) view.findViewById(R.id.current_forecast_cont_amanecer);
        mContNombreCiudad = (LinearLayout) view.findViewById(R.id.cont_nombre_ciudad);
        _viewSunsetSunr = (ViewSunsetSunrise) view.findViewById(R.id.view_ama_ano);
        _imageBackground = (ImageView) view.findViewById(R.id.current_img_back);
        mAddFavorite = (ImageView) view.findViewById(R.id.boton_add_favorite);
        // The listener fields are initialised before the constructor body runs, so they are
        // already non-null when setUI attaches them here.
        mAddFavorite.setOnClickListener(listenerAddFavorite);
        _contHumedad = (LinearLayout) view.findViewById(R.id.current_cont_humedad);
        _contPresion = (LinearLayout) view.findViewById(R.id.current_cont_presion);
        _contVelViento = (LinearLayout) view.findViewById(R.id.current_cont_velo_viento);
        _contDirViento = (LinearLayout) view.findViewById(R.id.current_cont_dir_viento);
        _contClouds = (LinearLayout) view.findViewById(R.id.current_cont_clouds);
        _contPreci = (LinearLayout) view.findViewById(R.id.current_cont_preci);
        _contTimeNow = (LinearLayout) view.findViewById(R.id.current_forecast_cont_time_now);
        _progressBar = (ProgressBar) view.findViewById(R.id.current_progress_bar);
        _ciudad = (TextView) view.findViewById(R.id.current_ciudad);
        _currentTemp = (TextView) view.findViewById(R.id.current_temp);
        mCurrentWeatIcon = (ImageView) view.findViewById(R.id.current_weather_icon);
        _currentTempMax = (TextView) view.findViewById(R.id.current_temp_max);
        _currentTempMin = (TextView) view.findViewById(R.id.current_temp_min);
        _currentDescription = (TextView) view.findViewById(R.id.current_descripcion);
        _currentTimeSunrise = (TextView) view.findViewById(R.id.current_time_sunrise);
        _currentTimeSunset = (TextView) view.findViewById(R.id.current_time_sunset);
        _currentHumedad = (TextView) view.findViewById(R.id.current_humedad);
        _currentPresion = (TextView) view.findViewById(R.id.current_presion);
        _currentWindSpeed = (TextView) view.findViewById(R.id.current_wind_speed);
        _currentWindDirecc = (TextView) view.findViewById(R.id.current_wind_direcc);
        _currentClouds = (TextView) view.findViewById(R.id.current_clouds);
        _currentPrecip = (TextView) view.findViewById(R.id.current_precip);
        _buttonExpandData = (ImageView) view.findViewById(R.id.button_expand_meta_data);
        _buttonExpandData.setOnClickListener(listenButtonExpanMeta);

        //************************************************************
        //Colapsar y descolapsar
        mImageInfo = (ImageView) view.findViewById(R.id.milayout2);
        mContInfo = (RelativeLayout) view.findViewById(R.id.cont_info);
        // Only the double-click branch acts; single taps on the image are ignored.
        mImageInfo.setOnClickListener(new DoubleTap() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                // Alternates the animation so that consecutive double taps undo each other.
                if (isColapse) {
                    final Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scaleout);
                    mContInfo.startAnimation(scaleAnimation);
                    isColapse = false;
                } else {

                    final Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scalein);
                    mContInfo.startAnimation(scaleAnimation);
                    isColapse = true;
                }
            }
        });
        //*****************************************************************
        //El anochecer le doy un margin dependiendo de la version de Android
        setMarginAnochecer();
    }

    /**
     * A null forecast leaves every widget and the stored Favorito unchanged.
     */
    public void setDataUI(CurrentForecast currentForecast) {
        if (currentForecast != null) {
            //**********************************************************************
            //PRocessing de la date
            Date sunrise = DateUtils.formatStringToDate(currentForecast.getSunrise(),
                    "yyyy-MM-dd'T'HH:mm:ss");
            Date sunset = DateUtils.formatStringToDate(currentForecast.getSunSet(),
                    "yyyy-MM-dd'T'HH:mm:ss");
            String sunriseString = DateUtils.formatDateToHoursMin(DateUtils.cvtGmtToLocal(sunrise));
            String sunsetString = DateUtils.formatDateToHoursMin(DateUtils.cvtGmtToLocal(sunset));
            // The unit flags are copied from Settings on every call, before any getter below runs,
            // so a changed preference shows up the next time data is set.
            currentForecast.setInFarenh(Settings.isInFaren());
            currentForecast.setInMiles(Settings.isInMiles());
            //***********************************************************************
            //Ponemos el UI
            _ciudad.setText(currentForecast.getCityAndCountry());
            // Each value is shown as the number followed by the forecast's unit suffix. Max, min
            // and wind speed follow the same pattern.
            _currentTemp.setText(currentForecast.getTemp() + currentForecast.getUnitTemp());
            _currentTempMax.setText(
                    currentForecast.getTempMax() + currentForecast.getUnitTemp());
            _currentTempMin.setText(
                    currentForecast.getTempMin() + currentForecast.getUnitTemp());
            _currentDescription.setText(currentForecast.getWeatherDescrip());
            _currentTimeSunrise.setText(sunriseString);
            mCurrentWeatIcon.setImageResource(
                    Icons.getInstance().getIconWeather(currentForecast.getWeatherIcon()));
            _currentTimeSunset.setText(sunsetString);
            _currentHumedad.setText(currentForecast.getHumidity());
            _currentPresion.setText(currentForecast.getPressure());
            _currentWindSpeed.setText(
                    currentForecast.getWindSpeed() + currentForecast.getUnitVel());
            //==============================================
            // Ponemos la dire del viento
            _currentWindDirecc.setText(currentForecast.getWindDirecctionCode());
            //==============================================

            _currentClouds.setText(currentForecast.getCloud());
            _currentPrecip.setText(currentForecast.getPrecip());
            // The info panel is made visible only once real data has been bound.
            mContInfo.setVisibility(View.VISIBLE);
            //***************************************************
            //Animacion de iconmo weather
            animIconWeather();
            //*************************************************************
            //Setiar la data del Amanecer y anochecer para la linea
            Runnable r = new AnimSunsetLine(currentForecast, _viewSunsetSunr);
            Thread t = new Thread(r);
            t.start();

            //******************************************************
            //Corroborar si esta guardado el favorito
            mIsInFavorite = DataAccessController.getInstance().isFavoritoSaved(currentForecast.getIdCity());
            if (mIsInFavorite)
                iconIsFav();
            else
                iconNoIsFav();

            //*******************************************
            //creo el favorito
            createFavorito(currentForecast);
        }
    }

    /**
     * Replays the weather_icon_in animation each time data is bound.
     */
    private void animIconWeather() {
        Animation outButton = AnimationUtils.loadAnimation(
                mContext, R.anim.weather_icon_in);
        mCurrentWeatIcon.startAnimation(outButton);
    }

    //Animacion de entrada del meta data
    private void animMetaDataShow() {
        // List order sets the stagger. Humidity starts at 0 ms, pressure at 200, wind speed at
        // 400, wind direction at 600, clouds at 800 and precipitation at 1000.
        List<View> vistasAnim = new ArrayList<View>(
                Arrays.asList(_contHumedad, _contPresion, _contVelViento,
                        _contDirViento, _contClouds, _contPreci));
        int delay = 0;
        for (View viewToAnim : vistasAnim) {
            // The first pair of arguments runs from 400 to 0, so each row slides in to its resting
            // place.
            Animation translate = Animations.translatView
                    (400.0f, 0.0f, 0.0f, 0.0f, delay, mContext);
            viewToAnim.setVisibility(View.VISIBLE);
            viewToAnim.startAnimation(translate);
            delay += 200;
        }
    }

    //Animacion de salida del meta data
    private void animMetaDataHide() {
        // Same rows and the same 200 ms stagger as animMetaDataShow, with the first pair reversed
        // (0 to 400) so each row slides away.
        List<View> vistasAnim = new ArrayList<View>(
                Arrays.asList(_contHumedad, _contPresion, _contVelViento,
                        _contDirViento, _contClouds, _contPreci));
        int delay = 0;
        for (View viewToAnim : vistasAnim) {
            Animation translate = Animations.translatView
                    (0.0f, 400.0f, 0.0f, 0.0f, delay, mContext);
            // The rows are left VISIBLE; hiding them depends entirely on the translate animation.
            viewToAnim.setVisibility(View.VISIBLE);
            viewToAnim.startAnimation(translate);
            delay += 200;
        }
    }

    //**************************************************************
    //Logical de handles
    private final View.OnClickListener listenButtonExpanMeta = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A 200 ms vibration confirms the tap before the toggle.
            Vibra.vibraTime(mContext, 200);
            // The icon shows the next action: ic_plus while collapsed, ic_menos while expanded.
            if (isExpandMeta) {
                animMetaDataHide();
                _buttonExpandData.setImageResource(R.drawable.ic_plus);
                isExpandMeta = false;
            } else {
                animMetaDataShow();
                _buttonExpandData.setImageResource(R.drawable.ic_menos);
                isExpandMeta = true;
            }
        }
    };

    /**
     * Asks storage again instead of reading mIsInFavorite, so the prompt reflects what is actually
     * saved at the moment of the tap.
     */
    private final View.OnClickListener listenerAddFavorite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Vibra.vibraTime(mContext, 200);
            Bundle b = new Bundle();  // Create the bundle
            CustomAlert alert = new CustomAlert();
            // Registering this object lets the dialog call onDialogPositiveClick.
            alert.registerListener(UiCurrentForecast.this);

            // If the city is saved, the dialog asks to delete it and the pending action becomes
            // false; otherwise it asks to add it and the pending action becomes true. Nothing is
            // written to storage at this point.
            if (DataAccessController.getInstance().isFavoritoSaved(getFavorito().getId())) {
                b.putString("key_bundle_message",
                        mContext.getString(R.string.favoritos_borrar));
                mIsInFavorite = false;
            } else {
                b.putString("key_bundle_message",
                        mContext.getString(R.string.favoritos_añadir));
                mIsInFavorite = true;
            }

            alert.setArguments(b);
            // The cast requires an Activity context. The dialog is shown with an empty tag.
            alert.show(((Activity) mContext).getFragmentManager(), "");
        }
    };

    //****************************************************************
    //Listener del alert custom, pulso le si
    @Override
    public void onDialogPositiveClick() {
        //se añado a favoritos
        if (mIsInFavorite) {
            // Applies the pending action chosen in listenerAddFavorite and updates the icon to
            // match. If the dialog is closed any other way, mIsInFavorite keeps the pending value
            // until the next setDataUI reads storage again.
            DataAccessController.getInstance().saveFavorito(getFavorito());
            iconIsFav();
        } else {
            DataAccessController.getInstance().
                    deleteFavoritoId(getFavorito().getId());
            iconNoIsFav();
        }
    }

    //*********************************************************
    //Logical de estados de icon
    private void iconIsFav() {
        // The filled icon marks a saved city; iconNoIsFav restores the plain one.
        mAddFavorite.setImageResource(R.drawable.ic_in_favorite);
    }

    private void iconNoIsFav() {
        mAddFavorite.setImageResource(R.drawable.ic_favorites);
    }

    //******************************************************
    // cración de favoritos
    private void createFavorito(CurrentForecast currentForecast) {
        // Copies the id, coordinates, city name and country from the forecast. getCityLocation
        // must return a location here.
        mFavorito = new Favorito();
        mFavorito.setId(currentForecast.getIdCity());
        mFavorito.setLatitud(currentForecast.getCityLocation().getLatitude());
        mFavorito.setLongitud(currentForecast.getCityLocation().getLongitude());
        mFavorito.setNameCity(currentForecast.getNameCity());
        mFavorito.setCountryName(currentForecast.getCountryCity());
    }

    //****************************************************
    // Margenes del anochecer y del nombre de ciudad
    private void setMarginAnochecer() {
        // Runs only on KitKat or newer; older devices keep the margins from the layout XML.
        if (GeneralUtils.hasKitKat()) {
            //configuracion para dispostivos kitkat o mayor
            int marginBottom = Unidades.convertDpToPixel(40.0f, mContext);
            int marginTop = Unidades.convertDpToPixel(30.0f, mContext);

            ViewGroup.MarginLayoutParams marginParams =
                    new ViewGroup.MarginLayoutParams(_contAmanecer.getLayoutParams());
            marginParams.setMargins(0, 0, 0, marginBottom);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(marginParams);
            // Building RelativeLayout.LayoutParams from plain margin params keeps the size and
            // margins but not the rules, so bottom alignment has to be added again.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            //Bottom
            _contAmanecer.setLayoutParams(layoutParams);

            //Top
            ViewGroup.MarginLayoutParams paramsMarginTop =
                    new ViewGroup.MarginLayoutParams(mContNombreCiudad.getLayoutParams());
            paramsMarginTop.setMargins(0, marginTop, 0, 0);
            RelativeLayout.LayoutParams layoutParamsTop =
                    new RelativeLayout.LayoutParams(paramsMarginTop);


            // No rule is added for the city-name block, so any rules it had in XML are dropped and
            // only the top margin applies.
            mContNombreCiudad.setLayoutParams(layoutParamsTop);
        }
    }
    //**************************************************************
    //Getters

    private Favorito getFavorito() {
        return mFavorito;
    }

    /**
     * Exposed so the caller can show or hide loading progress around data requests.
     */
    public ProgressBar get_progressBar() {
        return _progressBar;
    }

    /**
     * Exposed so the owner can attach its refresh listener and stop the refresh indicator.
     */
    public SwipeRefreshLayout getmSwipeToRefresh() {
        return mSwipeToRefresh;
    }


}
