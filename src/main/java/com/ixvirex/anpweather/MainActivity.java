/*
 * Hosts the main screen: a three-page forecast pager with indicator dots, a navigation drawer of
 * saved cities and actions, and a loading curtain. onCreate builds the pager with a placeholder
 * city, shows the curtain and asks FlowController to locate the device. The result comes back
 * through onGetLocation, which hides the curtain and passes either the located city or the cached
 * data to FlowController. Drawer clicks send saved cities to FlowController, and the other entries
 * open activities or start a new location request. The background image is loaded at creation and
 * again whenever the matching broadcast arrives while the activity is resumed.
 */
package com.ixvirex.anpweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvirex.anpweather.adapters.MainViewPagerAdapter;
import com.ixvirex.anpweather.adapters.SliderOptionsAdapter;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.controllers.Localizacion;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.library.util.Unidades;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.models.ItemSlider;
import com.ixvirex.anpweather.uis.BaseActivity;
import com.ixvirex.anpweather.uis.activitys.MapWebView;
import com.ixvirex.anpweather.uis.activitys.SearchFavorites;
import com.ixvirex.anpweather.uis.activitys.SettingsActivity;
import com.ixvirex.anpweather.uis.widgetsUtils.ViewPagerNoPaging;

public class MainActivity extends BaseActivity implements Localizacion.LocalizacionChangedListener
{

    /**
     * Bundle key whose value matches the key MainViewPagerAdapter uses to pass the city to each
     * page fragment.
     */
    public static final String KEY_BUNDLE_CITY_LOCALIZACION = "city_localizacion";

    private DrawerLayout _mDrawerLayout;
    private ListView _listSlider;

    /**
     * Both titles start as the activity title in onCreate; after that only _mTitle changes,
     * through the overridden setTitle.
     */
    private CharSequence _mTitle;
    private CharSequence _mDrawerTitle;
    private ActionBarDrawerToggle _mDrawerToggle;

    /**
     * Replaced on every createViewPager call, so the dots and the page listener read the page
     * count from whichever adapter is current.
     */
    private MainViewPagerAdapter _mAdapterViewPager;
    private ViewPagerNoPaging _mViewPager;
    private LinearLayout mLlDots;
    private SliderOptionsAdapter _sliderAdapter;

    /**
     * Loading curtain, shown by showLoading and set GONE by hideLoading once its closing animation
     * ends.
     */
    private RelativeLayout mContLoading;

    /**
     * Recarga la imagen de fondo cuando llega el aviso de 500px
     */
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {

            // The action string must match the one registered in onResume; any other action is
            // ignored.
            if(intent !=null) {
                if("com.ixvirex.anpweather.500PX".equals(intent.getAction())) {
                    getImageBackground(getImageViewBack());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The background loads before the drawer and pager are set up; the broadcast receiver
        // loads it again later.
        getImageBackground(getImageViewBack());
        _mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);

        _mTitle = _mDrawerTitle = getTitle();

        //set up the drawer's list view with items and click listener
        _listSlider = (ListView) findViewById(R.id.main_left_drawer);
        _mViewPager = (ViewPagerNoPaging) findViewById(R.id.main_view_pager);
        mLlDots = (LinearLayout) findViewById(R.id.llDots);
        mContLoading = (RelativeLayout) findViewById(R.id.cont_loading);

        _sliderAdapter =new SliderOptionsAdapter(this);
        _listSlider.setAdapter(_sliderAdapter);

        _listSlider.setOnItemClickListener(new DrawerItemClickListener());

        // ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon
        _mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                _mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.open,  /* "open drawer" description for accessibility */
                R.string.close  /* "close drawer" description for accessibility */
        ) {
            // The menu is invalidated on both close and open, so onPrepareOptionsMenu runs again
            // for each drawer state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                // Asks the slider adapter to refresh every time the drawer opens, not only when it
                // is first created.
                _sliderAdapter.refreshSlider();

            }
        };
        _mDrawerLayout.setDrawerListener(_mDrawerToggle);

        // The placeholder city has empty coordinates. onGetLocation does not rebuild the pager; it
        // passes the located city to FlowController instead.
        createViewPager(dummyCityLocation());//se hace de este modo para mostrar el viewPager aunque los fragments no muestren su resultado
        showLoading();

        // The curtain is already showing at this point, so the hideLoading call in onGetLocation
        // always has something to close.
        FlowController.getInstance().initLocalization(this);
        // Must run after createViewPager, because the number of dots comes from the adapter's
        // getCount.
        createDots();


        _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int pos) {
                // Deselects every dot except the one for the new page, then selects that one. Dots
                // are found by the Integer tag set in createDots, which equals their page index.
                for(int i=0;i<_mAdapterViewPager.getCount();i++){
                    if(i!=pos)
                        ((ImageView) mLlDots.findViewWithTag(i)).setSelected(false);
                }
                ((ImageView) mLlDots.findViewWithTag(pos)).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        _mViewPager.setPageTransformer(false, new ViewPager.PageTransformer()
        {
            @Override
            public void transformPage(View page, float position)
            {
                // Scale is 1 for the centred page and shrinks linearly to 0.5 at one page away.
                // Position 0 gives |0-1|=1 and scale 1; position 0.5 gives 0.5 and scale 0.75;
                // position -1 gives 0 and scale 0.5.
                final float normalizedposition = Math.abs(Math.abs(position) - 1);
                page.setScaleX(normalizedposition / 2 + 0.5f);
                page.setScaleY(normalizedposition / 2 + 0.5f);


            }
        });
    }

    /**
     * Rebuilds the pager around a new adapter for the given city, dropping the previous adapter.
     */
    private void refreshView(CityLocation cityLocalizacion){
        createViewPager(cityLocalizacion);
    }


    @Override
    public void setTitle(CharSequence title)
    {
        // Only records the title; super.setTitle is not called, so the activity's own title is
        // left unchanged here.
        _mTitle = title;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after the saved state has been restored, which is too late to
        // do in onCreate.
        _mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        _mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        _mDrawerLayout.isDrawerOpen(_listSlider);
        return super.onPrepareOptionsMenu(menu);

    }

    private void createViewPager(CityLocation cityLocalizacion)
    {
        _mAdapterViewPager = new MainViewPagerAdapter(getSupportFragmentManager(), cityLocalizacion);
        // With NUM_PAGES as the limit, all three pages stay alive, so swiping never destroys a
        // page fragment.
        _mViewPager.setOffscreenPageLimit(MainViewPagerAdapter.NUM_PAGES);
        _mViewPager.setAdapter(_mAdapterViewPager);
    }

    /**
     * Lets callers lock swiping and hide the dots independently; the paging flag is handed to
     * ViewPagerNoPaging.
     */
    public void pagingEnable(boolean pagingEnable,boolean showDots){
        _mViewPager.setPagingEnabled(pagingEnable);
        mLlDots.setVisibility(showDots?View.VISIBLE:View.GONE);
    }

    @Override
    public void onGetLocation(CityLocation cityLocalizacion)
    {
        // The curtain is hidden for both outcomes. A city named "dummy" shows the
        // imposibl_localizar message and falls back to cached data if FlowController has any; any
        // other city is passed to initGeneral.
        hideLoading();
        if("dummy".equals(cityLocalizacion.getNameCity())){
            Toast.makeText(this,getString(R.string.imposibl_localizar),Toast.LENGTH_LONG).show();
            if(FlowController.getInstance().existCache()){
                FlowController.getInstance().initAllCache();
            }
        }else {
            FlowController.getInstance().initGeneral(cityLocalizacion);
        }
    }

    /**
     * Builds the placeholder city for the first adapter, with empty latitude and longitude and no
     * name set.
     */
    private CityLocation dummyCityLocation(){
        CityLocation citylocation = new CityLocation();
        citylocation.setLatitude("");
        citylocation.setLongitude("");
        return citylocation;
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {

            // Each row holds an ItemSlider. Rows with a Favorito are saved cities; the rest are
            // actions, identified by comparing their name with string resources.
            ItemSlider item = (ItemSlider)parent.getAdapter().getItem(position);
            Favorito fav = item.getFavItem();
            if(fav!=null) {
                // Copies the saved city's coordinates, name and country into a CityLocation so
                // FlowController can update its weather.
                CityLocation cityLocation = new CityLocation();
                cityLocation.setLatitude(fav.getLatitud());
                cityLocation.setLongitude(fav.getLongitud());
                cityLocation.setNameCity(fav.getNameCity());
                cityLocation.setCountryCode(fav.getCountryCode());
                cityLocation.setCountryCity(fav.getCountryName());
                FlowController.getInstance().initUpdateWeb(cityLocation);
            } else {
                if(item.getNameItem().equals(getString(R.string.ic_search))){
                    Intent intent = new Intent(MainActivity.this, SearchFavorites.class);
                    startActivity(intent);
                } else if(item.getNameItem().equals(getString(R.string.ic_geolocation))){
                    // Same location flow as onCreate: the curtain shows again, and onGetLocation
                    // hides it.
                    FlowController.getInstance().initLocalization(MainActivity.this);
                    showLoading();
                } else if(item.getNameItem().equals(getString(R.string.ic_maps))){
                    Intent i = new Intent(MainActivity.this, MapWebView.class);
                    startActivity(i);
                }else if(item.getNameItem().equals(getString(R.string.ic_settings))){
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            }

            // Runs for every click, saved city or action: it checks the row, records its name as
            // the title and closes the drawer.
            _listSlider.setItemChecked(position, true);
            setTitle(item.getNameItem());
            _mDrawerLayout.closeDrawer(_listSlider);

        }
    }

    private ImageView getImageViewBack(){
        return (ImageView)findViewById(R.id.cont_img_back);
    }

    private void createDots(){
        for(int i=0;i<_mAdapterViewPager.getCount();i++){

            // Each dot is a 20dp square ImageButton with 5dp padding, tagged with its page index
            // for onPageSelected. The first dot starts selected to match page 0.
            int size = Unidades.convertDpToPixel(20,this);
            int pad = Unidades.convertDpToPixel(5,this);

            ImageButton imgDot = new ImageButton(this);
            imgDot.setTag(i);
            imgDot.setImageResource(R.drawable.dot_selector);
            imgDot.setBackgroundResource(0);
            imgDot.setPadding(pad,pad,pad,pad);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            imgDot.setLayoutParams(params);
            if(i==0)
                imgDot.setSelected(true);
            // On KitKat and later, the dot row is raised 50dp from the bottom; the same margin is
            // reapplied on each loop pass.
            if(GeneralUtils.hasKitKat()) {
                int marginBottom = Unidades.convertDpToPixel(50, this);
                RelativeLayout.LayoutParams paramsMargin = (RelativeLayout.LayoutParams) mLlDots.getLayoutParams();
                paramsMargin.setMargins(0, 0, 0, marginBottom);
                mLlDots.setLayoutParams(paramsMargin);
            }
            mLlDots.addView(imgDot);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // This registration pairs with unregisterReceiver in onPause. Unregistering a receiver
        // that was never registered throws, so the two calls must stay balanced.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixvirex.anpweather.500PX");
        registerReceiver(serviceReceiver, intentFilter);
        // MainViewPagerAdapter returns POSITION_NONE, so this makes the pager re-add its pages on
        // every resume.
        _mAdapterViewPager.notifyDataSetChanged();
    }

    @Override
    public void onPause(){
        unregisterReceiver(serviceReceiver);
        super.onPause();
    }

    private void showLoading(){
        mContLoading.setVisibility(View.VISIBLE);
        // The curtain is made visible before the animation starts, so the drop-in is drawn.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.cortin_dow);
        mContLoading.startAnimation(anim);
    }

    private void hideLoading(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.cortin_up);
        mContLoading.startAnimation(anim);
        // The curtain stays visible during the closing animation and is set GONE only when it
        // ends; showLoading makes it visible again.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContLoading.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
