/*
 * Lists the forecast for the coming days. A broadcast from DownloadForecast with the days action
 * either stores and shows the received list or shows an error toast. The list is kept in a field
 * so that a rebuilt view is filled again in onActivityCreated, and the base class handles the
 * banner with a 50 dp bottom margin.
 */
package com.ixvirex.anpweather.uis.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.adapters.ForecastNextDayAdapter;
import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ForecastDayFragment extends BaseFragmentForecast implements AdapterView.OnItemClickListener {

    private Activity mActivity;

    private ListView mListView;
    private ForecastNextDayAdapter mAdapter;
    private List<ForecastNextDay> mListforecastNextDay;
    private ImageLoader mImageLoader;

    private CityLocation mCityLocalizacion;
    private ImageView mImageBack;
    private String mUrlImageBack;
    /**
     * A good response's list replaces mListforecastNextDay before being shown, so it is what a
     * rebuilt view will show; unlike the current page, no loading indicator is touched.
     */
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DownloadForecast.ACTION_SERVICE_DAYS_FORECAST.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                ServerResponse response = bundle.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);
                if (response != null && response.isResponseOk()) {
                    List<ForecastNextDay> forecastNextDaysList = response.getResponse().getListNextDayForecast();
                    mListforecastNextDay = forecastNextDaysList;
                    refreshUi(mListforecastNextDay);
                } else {
                    Toast.makeText(mActivity, getString(R.string.general_error_server), Toast.LENGTH_LONG).show();

                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forecast_day, container, false);
        // mListView is replaced each time the view is inflated, so an earlier ListView no longer
        // holds the adapter.
        mListView = (ListView) view.findViewById(R.id.list_fragment_forecast_day);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refills only when a list has already arrived; otherwise the list stays empty until the
        // next broadcast.
        if(mListforecastNextDay!=null){
            refreshUi(mListforecastNextDay);
        }

        // Passing false gives the banner a 50 dp bottom margin on KitKat or newer.
        showBanner(getView(), mActivity, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            pauseBanner();
        } else {
            resumeBanner();
        }
    }

    /**
     * The first call creates the adapter. Later calls hand it the new list through refreshView and
     * attach it again, because after a view rebuild mListView is a new ListView without an
     * adapter.
     */
    private void refreshUi(List<ForecastNextDay> listForecastDays) {
        if (mAdapter != null) {
            mAdapter.refreshView(listForecastDays);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter = new ForecastNextDayAdapter(mActivity, listForecastDays);
            mListView.setAdapter(mAdapter);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The filter holds only the days action, so the banner-hide broadcast is not handled by
        // this page.
        mActivity.registerReceiver(serviceReceiver, new IntentFilter(DownloadForecast.ACTION_SERVICE_DAYS_FORECAST));
    }

    @Override
    public void onPause() {
        // Unregistered in onPause to pair with the registration in onResume; broadcasts sent while
        // the page is paused are not received.
        mActivity.unregisterReceiver(serviceReceiver);
        super.onPause();
    }
}
