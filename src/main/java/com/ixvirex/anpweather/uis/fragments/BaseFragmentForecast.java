/*
 * Base for the forecast pages that manages one ad banner: showing it, placing it, pausing,
 * resuming, hiding and destroying it. Subclasses call showBanner once their view exists; it keeps
 * the banner in mAdView. Until then, and always for premium users, mAdView is null, which is why
 * every other method checks it first.
 */
package com.ixvirex.anpweather.uis.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.database.SharedPreferencesController;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.library.util.Unidades;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BaseFragmentForecast extends Fragment {

    protected AdView mAdView;

    /**
     * Premium users never get a banner or an ad request. The banner is looked up in the given view each
     * time, because the page's view is rebuilt when the activity comes back.
     */
    protected void showBanner(View view, Context context, boolean isCurrentF) {
        SharedPreferencesController sharedPrefConstroller = new SharedPreferencesController(context);
        boolean isPremiun = sharedPrefConstroller.isPremium();
        if (!isPremiun) {
            mAdView = (AdView) view.findViewById(R.id.contBanner);
            mAdView.setVisibility(View.VISIBLE);
            setMarginsBanner(context, isCurrentF);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    protected void hideBanner() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Only on KitKat or newer, the bottom margin is 0 dp for the current-weather page and 50 dp
     * for other pages, converted to pixels. The cast requires the banner's parent to be a
     * RelativeLayout.
     */
    private void setMarginsBanner(Context context, boolean isCurrentF) {
        if (GeneralUtils.hasKitKat()) {
            int bottomMargin;
            if (isCurrentF) {
                bottomMargin = Unidades.convertDpToPixel(0, context);
            } else {
                bottomMargin = Unidades.convertDpToPixel(50, context);
            }
            RelativeLayout.LayoutParams paramsMargin = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            paramsMargin.setMargins(0, 0, 0, bottomMargin);
            mAdView.setLayoutParams(paramsMargin);
        }
    }

    protected void pauseBanner() {
        if (mAdView != null) {
            mAdView.pause();
        }

    }

    protected void resumeBanner() {
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so it is released while the fragment is
        // still being torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
