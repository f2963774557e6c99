/*
 * Shows the hourly forecast list for a location and lets the user slide open a drawer with per-day
 * graphs of the same data. Results arrive as broadcasts from the DownloadForecast service. The
 * receiver stores the list in mListForecastHours and pushes it into the adapter through refreshUi.
 * The circular button opens the drawer and builds a GraphHours from that stored list. The drawer
 * callbacks swap the list and ad banner for the graphs and back, and lock paging in the host
 * activity while the drawer is open.
 */
package com.ixvirex.anpweather.uis.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvirex.anpweather.MainActivity;
import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.adapters.ForecastHoursAdapter;
import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.library.util.Vibra;
import com.ixvirex.anpweather.libs.CircularButton;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.uis.widgetsUtils.FullDrawerLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ForecastHoursFragment extends BaseFragmentForecast implements AdapterView.OnItemClickListener, DrawerLayout.DrawerListener {

    private ImageView 			mImageBack;
    private Activity 			mActivity;
    private ListView       		mListView;
    private ForecastHoursAdapter mAdapter;
    private ImageLoader 		mImageLoader;
    private FullDrawerLayout    _drawerLayout;
    private RelativeLayout      _contGraphSlider;
    private CircularButton 		_circularButton;
    /**
     * Holds the last successful list, or null until the first good broadcast. It lets a recreated
     * view and the graph button reuse data without waiting for a new download.
     */
    private List<ForecastThreeHours> mListForecastHours;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for receiver registration, toasts, vibration and animations. The drawer callbacks
        // cast it to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException there.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mImageLoader	= ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forecast_hours, container, false);

        this.mListView = (ListView)view.findViewById(R.id.list_fragment_forecast_hours);

        //////Configuración drawer Layout desde codigo///

        _drawerLayout = (FullDrawerLayout) view.findViewById(R.id.drawer);
        // Registering this fragment as the listener is what makes onDrawerOpened and
        // onDrawerClosed run. Without it the list and banner would stay visible behind the graphs.
        _drawerLayout.setDrawerListener(this);
        _contGraphSlider = (RelativeLayout) view.findViewById(R.id.contGraphSlider);

        //////Configuración CircularButton desde codigo///

        _circularButton = (CircularButton) view.findViewById(R.id.circular_button);
        _circularButton.setButtonColor(getResources().getColor(R.color.holo_blue_transparent));
        _circularButton.setShadowColor(getResources().getColor(R.color.purple_transparent));

        _circularButton.setOnClickListener(listenerCircularButton);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Broadcasts only arrive while the fragment is resumed, so a view rebuilt after a rotation
        // would stay empty without this repopulation from the stored list.
        if(mListForecastHours != null)
            refreshUi(mListForecastHours);

        // show ads
        showBanner(getView(), mActivity, false);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Pause ADS if fragment is not visible, resume them when it is again
        if(!isVisibleToUser)
            pauseBanner();
        else
            resumeBanner();


    }

    // ClickListener baja el drawernlayout y muestra el grafico.
    private View.OnClickListener listenerCircularButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Gives 200 ms of haptic feedback before the drawer opens.
            Vibra.vibraTime(mActivity, 200);
            _drawerLayout.openDrawer(_contGraphSlider);
            // Creo la animacion para ocultar el boton
            Animation outButton = AnimationUtils.loadAnimation(mActivity, R.anim.translate_out_circular_button);
            _circularButton.startAnimation(outButton);
            // creo el grafico si hay datos de prediccion
            if(mListForecastHours != null){
                // GraphHours inflates one graph view per day into cont_lineGraph. Those views are
                // only removed in onDrawerClosed, which keeps each opening from stacking a second
                // set.
                new GraphHours(mActivity, getView(), mListForecastHours);
            }
        }
    };



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private boolean refreshImage = true;

    /**
     * Creates the adapter on the first call and afterwards hands the new list to the existing
     * adapter. The adapter is set again in both branches so the list view always shows it.
     * mListView must already exist, which holds because the receiver is only registered after
     * onCreateView.
     */
    private void refreshUi(List<ForecastThreeHours> listForecastHours){

        if(mAdapter != null){
            // refrescar su datos
            mAdapter.refreshView(listForecastHours);
            mListView.setAdapter(mAdapter);
        }else {
            // cargar por primera vez
            mAdapter = new ForecastHoursAdapter(mActivity, listForecastHours);
            mListView.setAdapter(mAdapter);
        }

    }

    ////// callback servicio
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The IntentFilter already limits the action, and this check also guards against a
            // null intent.
            if(intent != null && DownloadForecast.ACTION_SERVICE_HOURS_FORECAST.equals(intent.getAction())){

                Bundle bundle = intent.getExtras();
                ServerResponse response = bundle.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);

                if(response != null && response.isResponseOk()){

                    List<ForecastThreeHours> listForecastHours = response.getResponse().getListNextHoursForecast();
                    // guardo la lista por si acaso
                    mListForecastHours = listForecastHours;

                    refreshUi(listForecastHours);

                }else {

                    // Runs for a null or failed response. The previously stored list and the
                    // adapter are left untouched, so the old forecast stays on screen.
                    Toast.makeText(mActivity, getString(R.string.general_error_server), Toast.LENGTH_LONG).show();
                }

            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the unregister in onPause. Keeping them balanced matters because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        mActivity.registerReceiver(serviceReceiver, new IntentFilter(DownloadForecast.ACTION_SERVICE_HOURS_FORECAST));
    }

    @Override
    public void onPause() {

        mActivity.unregisterReceiver(serviceReceiver);
        super.onPause();
    }

    /*
		DrawerListener
		------------------------------------------------------------------------------------------------------------------
	*/


    @Override
    public void onDrawerSlide(View view, float v) {

    }

    /**
     * Locks the pager so horizontal swipes act on the drawer content instead of switching pages.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        // despactivo el gesto de los vewpager
        ((MainActivity)mActivity).pagingEnable(false, false);
        // oculto la list view
        mListView.setVisibility(View.GONE);
        // oculto el banner
        hideBanner();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

        ((MainActivity) mActivity).pagingEnable(true, true);
        // animacion para mostrar el boton
        Animation inButton = AnimationUtils.loadAnimation(mActivity, R.anim.translate_in_circular_button);
        _circularButton.startAnimation(inButton);
        // muestro la list view
        mListView.setVisibility(View.VISIBLE);
        // visibilidad al banner
        showBanner(getView(), mActivity, false);
        // Elimino todos los graficos y tab del container
        LinearLayout contLinGraph = (LinearLayout) getView().findViewById(R.id.cont_lineGraph);
        // Clears the per-day graphs added by GraphHours, so the next button press builds them from
        // the current list into an empty container.
        contLinGraph.removeAllViews();

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }
}
