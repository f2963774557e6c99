/*
 * Supplies the three forecast pages for the main pager, all built for the same CityLocation:
 * current weather, three-hour forecast and day forecast. Each getItem call wraps the city in a
 * fresh Bundle. getItemPosition marks every page as changed, so notifyDataSetChanged makes the
 * pager re-add them.
 */
package com.ixvirex.anpweather.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.uis.fragments.BaseFragmentForecast;
import com.ixvirex.anpweather.uis.fragments.CurrentForecastFragment;
import com.ixvirex.anpweather.uis.fragments.ForecastDayFragment;
import com.ixvirex.anpweather.uis.fragments.ForecastHoursFragment;

public class MainViewPagerAdapter extends FragmentPagerAdapter
{

    private CityLocation mCityLocalizacion;
    /**
     * Read by getCount and by MainActivity for the offscreen limit and the dot count; getItem
     * handles only indices 0 to 2.
     */
    public static int NUM_PAGES = 3;

    public MainViewPagerAdapter(FragmentManager fragmentManager, CityLocation cityLocalizacion)
    {
        super(fragmentManager);
        mCityLocalizacion = cityLocalizacion;
    }


    @Override
    public int getCount()
    {
        return NUM_PAGES;
    }

    @Override
    public int getItemPosition(Object object)
    {
        //This will notify the ViewPager that all fragments have been changed
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i){
        Bundle argumentos = new Bundle();
        // The key string equals MainActivity.KEY_BUNDLE_CITY_LOCALIZACION, which the page
        // fragments read.
        argumentos.putParcelable("city_localizacion", mCityLocalizacion);

        BaseFragmentForecast fragmentForecast;
        switch (i) {
            case 0:
                fragmentForecast = new CurrentForecastFragment();
                fragmentForecast.setArguments(argumentos);
                break;
            case 1:
                fragmentForecast = new ForecastHoursFragment();
                fragmentForecast.setArguments(argumentos);
                break;
            case 2:
                fragmentForecast = new ForecastDayFragment();
                fragmentForecast.setArguments(argumentos);
                break;
            default:
                // Any index outside 0 to 2 throws.
                throw new IllegalArgumentException("Error");


        }
        return fragmentForecast;
    }


}
