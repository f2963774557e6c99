/*
 * Shows the current weather and refreshes it on a pull-down swipe. Results come as broadcasts from
 * DownloadForecast, received only between onResume and onPause. A good response's CurrentForecast
 * is kept in mCurrentForecast and drawn through UiCurrentForecast; a failed one shows a toast. A
 * swipe asks FlowController to update the city of the saved forecast, or Localizacion's fallback
 * city, and a separate broadcast hides the banner.
 */
package com.ixvirex.anpweather.uis.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.connections.ServerResponse;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.controllers.Localizacion;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.services.DownloadForecast;
import com.ixvirex.anpweather.uis.uimanager.UiCurrentForecast;

public class CurrentForecastFragment extends BaseFragmentForecast implements SwipeRefreshLayout.OnRefreshListener {

    private CurrentForecast mCurrentForecast;
    private Activity mActivity;

    private UiCurrentForecast mUiCurrentForecast;

    private boolean isInit;
    private CityLocation mCityLocalizacion;
    /**
     * For the forecast action, the spinner and the swipe indicator are stopped before the response
     * is checked, so they end on both success and failure. A good response with no CurrentForecast
     * leaves the screen as it was.
     */
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DownloadForecast.ACTION_SERVICE_CURRENT_FORECAST.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                ServerResponse response = bundle.getParcelable(DownloadForecast.KEY_BUNDLE_SERVICE);

                hideLoading();
                stopRefresh();
                if (response != null && response.isResponseOk()) {
                    CurrentForecast currentForecast = response.getResponse().getCurrentForecast();
                    if (currentForecast != null) {
                        mCurrentForecast = currentForecast;
                        refreshUi(mCurrentForecast);
                    }
                } else {
                    Toast.makeText(mActivity, getString(R.string.general_error_server), Toast.LENGTH_LONG).show();

                }
            } else if (intent != null && "com.ixvirex.anpweather.BANNER_HIDE".equals(intent.getAction())) {
                hideBanner();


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

        if (getArguments() != null) {
            // Without arguments mCityLocalizacion stays null.
            mCityLocalizacion = getArguments().getParcelable("city_localizacion");
        }
        isInit = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_current_forecast, container, false);
        // A new UiCurrentForecast is bound to each freshly inflated view, and the swipe listener
        // is attached to that view's refresh layout.
        mUiCurrentForecast = new UiCurrentForecast(mActivity, view);
        mUiCurrentForecast.getmSwipeToRefresh().setOnRefreshListener(this);
        mUiCurrentForecast.getmSwipeToRefresh().setColorScheme(R.color.purple_transparent_black, R.color.holo_blue_transparent,
                R.color.holo_green_transparent, R.color.holo_red_transparent);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mCurrentForecast outlives the view, so a rebuilt view is redrawn from the last result
        // and its spinner hidden. When no result has arrived yet, the spinner is left as the
        // layout sets it.
        if (mCurrentForecast != null) {
            refreshUi(mCurrentForecast);
            hideLoading();

        }
        isInit = false;
        // Passing true gives the banner a zero bottom margin.
        showBanner(getView(), mActivity, true);


    }

    private void refreshUi(CurrentForecast currentForecast) {
        mUiCurrentForecast.setDataUI(currentForecast);

    }

    private void showLoading() {
        if (mUiCurrentForecast.get_progressBar() != null) {
            mUiCurrentForecast.get_progressBar().setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mUiCurrentForecast.get_progressBar() != null) {
            mUiCurrentForecast.get_progressBar().setVisibility(View.GONE);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The banner is paused when the page is swiped away and resumed when it returns.
        if (!isVisibleToUser) {
            pauseBanner();
        } else {
            resumeBanner();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe does not load anything itself; the result arrives later through
        // serviceReceiver, which stops the refresh indicator.
        CityLocation cityLocation = getCityLocation();
        if (cityLocation != null) {
            FlowController.getInstance().initUpdateWeb(cityLocation);
        }
    }

    private void stopRefresh() {
        mUiCurrentForecast.getmSwipeToRefresh().setRefreshing(false);
    }

    /**
     * Uses the city of the saved current forecast. If there is no saved forecast, or it has no
     * city, Localizacion.getCityDummy() is used instead.
     */
    private CityLocation getCityLocation() {
        CityLocation cityLocation = null;
        CurrentForecast current = DataAccessController.getInstance().getSavedCurrentForecast();
        if (current != null) {
            cityLocation = current.getCityLocation();
        }

        if (cityLocation == null) {
            cityLocation = Localizacion.getCityDummy();
        }

        return cityLocation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is matched by unregistration in onPause; unregistering a receiver that
        // is not registered throws IllegalArgumentException, so the two must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadForecast.ACTION_SERVICE_CURRENT_FORECAST);
        intentFilter.addAction("com.ixvirex.anpweather.BANNER_HIDE");
        mActivity.registerReceiver(serviceReceiver, intentFilter);

    }

    @Override
    public void onPause() {
        mActivity.unregisterReceiver(serviceReceiver);
        super.onPause();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
