package com.ixvirex.anpweather.uis.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.config.AnpWeatherApp;
import com.ixvirex.anpweather.controllers.InAppController;
import com.ixvirex.anpweather.database.SharedPreferencesController;
import com.ixvirex.anpweather.notifications.AlarmRefresh;
import com.ixvirex.anpweather.notifications.Notification;
import com.ixvirex.anpweather.uis.activitys.WebViewActivity;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Settings screen for temperature, speed, refresh interval, notifications and ad removal. The
 * static helpers let any class read the chosen units without an instance.
 */
public class Settings extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, InAppController.OnInAppControllerListener{

    public static final String KEY_LIST_PREF_TEMP = "settings_key_unit_temp";
    public static final String KEY_LIST_PREF_VEL = "settings_key_unit_vel";
    public static final String KEY_SWITCH_PREF_NOTIFI = "settings_key_switch_notifi";
    public static final String KEY_LIST_PREF_REFRESH = "setting_key_refresh_forecast";
    private static final String KEY_PREF_REM_ADS = "setting_remove_ads";
    private static final String KEY_DEVELOPER = "setting_key_developer";
    private static final String KEY_LIBRARIES = "setting_key_libraries";
    private Preference developer, libreries;
    private IabHelper mHelper;
    private InAppController inApp;
    private Activity mActivity;
    private Preference mRemoveAds;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cargo las preferencias desde el XML
        addPreferencesFromResource(R.xml.settings);

        setPreferenceTemp();
        setPreferenceVel();
        setPreferenceRefresh();
        setRemoveAds();
        setDeveloper();
        setLibraries();

        // This runs after setRemoveAds, so isPremium is read before billing starts.
        initInApp();

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Java assertions are normally off on Android, so this check does nothing at runtime.
        assert view != null;
        view.setBackgroundColor(getResources().getColor(R.color.black_transparent_99));

        return view;

    }

    /**
     * Mostrar el valor actual de la leyendas de temperatura.
     * Asi el usuario podra saber que unidad fue seleccionada antes.
     */
    private void setPreferenceTemp(){

        // metodo para insertar en el tv.subtitle el campo in faren / cel . etc...
        final ListPreference  listPreferenceTemp      = (ListPreference) findPreference(KEY_LIST_PREF_TEMP);
        // getEntry returns the visible label of the current value, or null if nothing matches, in
        // which case "null" is appended to the summary.
        CharSequence valueTemp = listPreferenceTemp.getEntry();

        String summary          = getString(R.string.settings_switch_temp_summary)
                + "\n"
                + getString(R.string.settings_now)
                + valueTemp;

        listPreferenceTemp.setSummary(summary);

    }

    /**
     * Mostrar el valor actual de la leyendas de velocidad.
     * Asi el usuario podra saber que unidad fue seleccionada antes.
     */
    private void setPreferenceVel(){

        // metodo para insertar en el tv.subtitle la unidad de velocidad elegida
        final ListPreference  listPreferenceVel      = (ListPreference) findPreference(KEY_LIST_PREF_VEL);
        CharSequence valueVel = listPreferenceVel.getEntry();

        // This reuses the temperature summary string as the lead text for speed.
        String summary          = getString(R.string.settings_switch_temp_summary)
                + "\n"
                + getString(R.string.settings_now)
                + valueVel;

        listPreferenceVel.setSummary(summary);

    }

    /**
     * Mostrar el valor actual de la leyenda de refresh.
     * Asi el usuario podra saber que unidad fue seleccionada antes.
     */

    private void setPreferenceRefresh(){

        // metodo para insertar en el tv.subtitle el intervalo de refresco elegido
        final ListPreference  listPreferenceRefresh      = (ListPreference) findPreference(KEY_LIST_PREF_REFRESH);
        CharSequence valueRefresh = listPreferenceRefresh.getEntry();

        String summary          = getString(R.string.settings_refresh_summary)
                + "\n"
                + getString(R.string.settings_refresh_now)
                + valueRefresh;

        listPreferenceRefresh.setSummary(summary);


    }


    /**
     * Metodo que inicializa el preference removeAds
     */
    private void setRemoveAds(){
        // set el removeAds como variable privada
        mRemoveAds = findPreference(KEY_PREF_REM_ADS);
        // modifico el removeds si es premium o no
        isPremiun();

    }

    private void setDeveloper(){
        // Preferencia de la pagina del desarrollador.
        developer = findPreference(KEY_DEVELOPER);
        developer.setOnPreferenceClickListener(listenerOnCLickPrefe);

    }

    private void setLibraries(){
        // preferencia de las librerias.
        libreries = findPreference(KEY_LIBRARIES);
        libreries.setOnPreferenceClickListener(listenerOnCLickPrefe);

    }


    /**
     * Metodo para saber si el usuario esta usando faren o cel.
     * llamalo desde cualquier actividad para saber
     *
     * @return devuelve true si la temperatura elegida es Fahrenheit
     */
    public static boolean isInFaren(){
        Context context = AnpWeatherApp.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Unset or unknown values count as Celsius. Only an exact match with settings_value_fan
        // returns true.
        String value = prefs.getString(KEY_LIST_PREF_TEMP, context.getString(R.string.settings_value_celsius));

        if(context.getString(R.string.settings_value_fan).equals(value))
            return true;

        return false;
    }

    /**
     * Metodo para saber si el usuario esta usando kh o miles
     * llamalo desde cualquier actividad para saber
     *
     * @return devuelve true si la velocidad elegida es Millas por hora
     */
    public static boolean isInMiles(){
        Context context = AnpWeatherApp.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // As with temperature, anything other than settings_value_mih counts as km/h.
        String value = prefs.getString(KEY_LIST_PREF_VEL, context.getString(R.string.settings_value_kmh));

        if(context.getString(R.string.settings_value_mih).equals(value))
            return true;

        return false;
    }


    /**
     * Metodo para eliminar la opción de eliminar anuncios si el usuario es premium.
     * Mostrando al usuario que su estado es premium
     */
    private void isPremiun(){
        SharedPreferencesController prefController = new SharedPreferencesController(mActivity);
        boolean isUserPremiun = prefController.isPremium();

        // Premium users get no click listener, so tapping the row does nothing.
        if( isUserPremiun ){
            mRemoveAds.setSummary(getString(R.string.settings_no_ads));

        }else {
            mRemoveAds.setOnPreferenceClickListener(listenerinitInApp);

        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // si la key que llega corresponde a la temp modifcoy el titulo del summary
        if(KEY_LIST_PREF_TEMP.equals(key))
            setPreferenceTemp();
        else if(KEY_LIST_PREF_VEL.equals(key))
            setPreferenceVel();
        else if(KEY_LIST_PREF_REFRESH.equals(key)) {

            setPreferenceRefresh();
            // Inicio el servicio de nuevo, refrescara el forecast
            new AlarmRefresh(mActivity);
        }else if(KEY_SWITCH_PREF_NOTIFI.equals(key)){
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // This reads the new switch value after the change. The constructor call is what turns
            // the notification on.
            boolean value = sharedPref.getBoolean(KEY_SWITCH_PREF_NOTIFI, false);
            if(value){
                new Notification(mActivity);
            }else {
                Notification notification = new Notification(mActivity);
                notification.removeNoti();
            }
        }

    }

    @Override
    public void onInAppSuccess() {
        // Running setRemoveAds again after a purchase rereads the premium flag and updates the
        // row.
        setRemoveAds();
    }

    @Override
    public void onInAppError() {
        // TODO implementar los errores.
    }

    // metodo que escucha los cambios de las preferencias
    @Override
    public void onResume() {
        super.onResume();

        // The listener is registered only while resumed, so changes made elsewhere during a pause
        // do not refresh the summaries or alarms.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    // Al destruir borramos el IabHelper y el helper de inapp
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null){
            mHelper.dispose();
            mHelper=null;
        }

        if ( inApp != null )
            inApp = null;
    }

    /**
     * Metodo que inicializa el servicio de inApp
     */

    private void initInApp(){
        SharedPreferencesController prefController = new SharedPreferencesController(mActivity);
        boolean isUserPremiun = prefController.isPremium();

        int isGServiceINstall = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

        // Billing is set up only for non-premium users who have Play services. Otherwise inApp
        // stays null and the purchase click does nothing.
        if(isGServiceINstall == ConnectionResult.SUCCESS && !isUserPremiun){
            //Inicio la inApp
            inApp = new InAppController( this);
            inApp.activInApp();
            mHelper = inApp.getmHelper();
        }
    }

    /**
     * Metodo que al clickar en la preference de removeAds se lanza el setting de google inApp.
     */
    private Preference.OnPreferenceClickListener listenerinitInApp = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            initBilling();
            return false;
        }
    };


    /**
     * Metodo para desbloquear el servicio de inApp
     * Confirmo que los servicios de google pay esten instalados devolviedo un dia errorDialog si no es asi.
     */
    private void initBilling() {

        int isGServiceINstall = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);

        // The Play services check is repeated at click time, so a missing install shows the system
        // error dialog instead of trying a purchase.
        if( isGServiceINstall != ConnectionResult.SUCCESS ){
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isGServiceINstall, mActivity, 0);
            errorDialog.show();
        }else if( inApp != null ){
            inApp.getmHelper().launchPurchaseFlow(
                    mActivity,
                    "com.ixvirex.anpweather",
                    10001,
                    inApp.getmPurchaseFinishedListener(),
                    "");
        }


    }

    // Metodo que segun que preference sea clickada ejecuta un proceso u otro
    private Preference.OnPreferenceClickListener listenerOnCLickPrefe= new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            if(preference == developer){
                // Abres la web del desarrollador
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://developer.example"));
                mActivity.startActivity(i);

            }else if(preference == libreries){
                // abres el webview con la informacion de las librerias
                Intent i = new Intent(mActivity, WebViewActivity.class);
                mActivity.startActivity(i);
            }

            // Returning false leaves the click open to default preference handling after the
            // intent is started.
            return false;
        }
    };


}
