/*
 * Lets the user add cities to a favourites list through an autocomplete field, and open a saved
 * favourite. Choosing a suggestion turns the City into a Favorito. It is stored through
 * DataAccessController only when no equal favourite exists, and then the favourites adapter is
 * refreshed. Tapping a saved row copies it into a CityLocation, passes that to
 * FlowController.initGeneral and closes the activity; the accept button only closes it.
 */
package com.ixvirex.anpweather.uis.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.adapters.SearchAdapter;
import com.ixvirex.anpweather.adapters.SearchFavoritesAdapter;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.controllers.FlowController;
import com.ixvirex.anpweather.library.util.GeneralUtils;
import com.ixvirex.anpweather.models.City;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.uis.BaseActivity;

import java.util.List;

public class SearchFavorites extends BaseActivity {
    private SearchFavoritesAdapter mAdapter;
    private AutoCompleteTextView mEditText;
    private ImageView mImageBack;
    private ListView mListView;
    private SearchAdapter mSearchAdapter;
    private ImageButton mBotonAccept;
    private LinearLayout mContEditSearch;
    private ImageButton mBotonBorrar;
    private TextWatcher listenerEditText = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private AdapterView.OnItemClickListener listenerItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position,
                                long id) {
            // The search field is emptied so the next search starts blank; the chosen City is then
            // read by position from the suggestion adapter.
            mEditText.setText("");
            City item = (City) adapter.getAdapter().getItem(position);
            Favorito fav=createFav(item);
            // With no saved favourites the duplicate check is skipped and the favourite is stored
            // at once. Otherwise validation stores it only if no equal entry exists. Either way
            // the list adapter is refreshed only after an actual save.
            if(DataAccessController.getInstance().getSavedListFavorito().size()>0){
                validation(fav,DataAccessController.getInstance().getSavedListFavorito());
            }
            else{
                savedOnFav(fav);
                mAdapter.refreshData();
            }
        }
    };
    private AdapterView.OnItemClickListener listenerRowFav=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position,
                                long id) {
            Favorito item = (Favorito) adapter.getAdapter().getItem(position);
            // The favourite's name, coordinates and country fields are copied one for one into a
            // CityLocation, the type FlowController.initGeneral takes.
            CityLocation c=new CityLocation();
            c.setLatitude(item.getLatitud());
            c.setLongitude(item.getLongitud());
            c.setNameCity(item.getNameCity());
            c.setCountryCity(item.getCountryName());
            c.setCountryCode(item.getCountryCode());
        FlowController.getInstance().initGeneral(c);

            // The activity closes straight after the hand-off to FlowController.
            finish();
        }
    };
    private View.OnClickListener listenerBotonAccept=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_favorites);
        mEditText=(AutoCompleteTextView)findViewById(R.id.activity_search_editText);
        mImageBack=(ImageView)findViewById(R.id.img_back_search);
        mListView=(ListView)findViewById(R.id.list_activity_search);
        mBotonAccept=(ImageButton)findViewById(R.id.search_boton_accept);
        mBotonAccept.setOnClickListener(listenerBotonAccept);
        mContEditSearch=(LinearLayout)findViewById(R.id.activity_search_cont_search);
        // On newer systems this pushes the search bar down before the lists are set up.
        setMargin(mContEditSearch);
        getImageBackground(mImageBack);
        mAdapter = new SearchFavoritesAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listenerRowFav);
        mSearchAdapter=new SearchAdapter(this);
        mEditText.addTextChangedListener(listenerEditText);
        mEditText.setAdapter(mSearchAdapter);
        mEditText.setOnItemClickListener(listenerItemClick);
    }

    /**
     * A favourite equal to one already saved is dropped without any message, and the list is not
     * refreshed.
     */
    private void validation(Favorito fav, List<Favorito> listFavo) {
        if (isFavNotSaved(fav, listFavo)) {
            savedOnFav(fav);
            mAdapter.refreshData();
        }
    }

    /**
     * True only when no saved favourite equals fav, that is, when it may be stored. Relies on
     * Favorito.equals; an empty list gives true.
     */
    public static boolean isFavNotSaved(Favorito fav, List<Favorito> listFavo) {
        // The loop runs over the whole list even after a match, but the result depends only on
        // whether any entry matched. For example, with [A, B] and fav equal to B it returns false.
        boolean guardar = true;
        for (Favorito favorito : listFavo) {
            if (favorito.equals(fav)) {
                guardar = false;
            }
        }
        return guardar;
    }

    /**
     * Only the name, the coordinates (turned into strings with String.valueOf) and the country
     * name come from the City; the country code is set to "".
     */
    private Favorito createFav(City item) {
        Favorito fav = new Favorito();
        fav.setNameCity(item.getNameCity());
        fav.setLongitud(String.valueOf(item.getLongitud()));
        fav.setLatitud(String.valueOf(item.getLatitud()));
        fav.setCountryName(item.getCountryCity());
        fav.setCountryCode("");
        return fav;
    }

    private void savedOnFav(Favorito fav) {
        DataAccessController.getInstance().saveFavorito(fav);
    }
    /**
     * On KitKat or newer, per GeneralUtils.hasKitKat, the view gets new params: full width,
     * wrapped height and a 50-pixel top margin. setMargins takes pixels, not dp. These params
     * replace any margins set in the layout file, and older systems keep the layout's own params.
     */
    private void setMargin(View view){
        if (GeneralUtils.hasKitKat()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 50, 0,0);
            view.setLayoutParams(params);
        }
    }

}
