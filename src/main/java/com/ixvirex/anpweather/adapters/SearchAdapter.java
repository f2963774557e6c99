/*
 * Backs a searchable city list. Rows stay empty until the filter runs, then show the cities the
 * data controller returns for the typed text. Each call to getFilter makes a new CityFilter:
 * performFiltering fetches and narrows the cities, and publishResults swaps them into _mListCity
 * and redraws. After that, getCount, getItem and getView all read that list, and rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.ixvirex.anpweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.controllers.DataCitysController;
import com.ixvirex.anpweather.models.City;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {


    /**
     * Cities shown as rows. It stays null until the first filter result is published, and getCount
     * reports that as 0 rows.
     */
    private List<City> _mListCity;
    /**
     * Cities fetched for the latest constraint, before they are narrowed by name.
     */
    private List<City> mTempFilterCity;

    private Context _mContext;
    private LayoutInflater _mLayoutinflater;

    public SearchAdapter(Context context){
        _mContext = context;
        _mLayoutinflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return _mListCity != null ? _mListCity.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return _mListCity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A row is inflated only when there is no recycled view; otherwise its holder is read back
        // from the tag, so findViewById runs once per row view.
        if(convertView==null){
            convertView = _mLayoutinflater.inflate(R.layout.item_list_search_cursor, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.nombreCiudad = (TextView) convertView.findViewById(R.id.item_list_cursor_city);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        City city = _mListCity.get(position);
        viewHolder.nombreCiudad.setText(city.getNameCity()+" - "+city.getCountryCity());

        return convertView;
    }



    private void getAllFavoritesSaved(){
        _mListCity = DataCitysController.getInstance().getCityByName("a");
    }



    @Override
    public Filter getFilter() {
        return new CityFilter();
    }

    private class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence inputChart) {

            FilterResults results = new FilterResults();
            ArrayList<City> filteredArrList = new ArrayList<City>();

            // Only constraints of three or more characters query the controller. For one or two
            // characters the list is empty, so "Ma" shows no rows while "Mad" fetches the cities
            // for "Mad".
            if (inputChart != null && inputChart.length() > 2) {

                mTempFilterCity = DataCitysController.getInstance().getCityByName(inputChart.toString());

            }else{
                mTempFilterCity = new ArrayList<City>();
            }

            // A null or empty constraint returns the empty list as it is. Any other constraint,
            // even one or two characters, goes through the name match, which on an empty list also
            // yields nothing.
            if (inputChart == null || inputChart.length() == 0) {


                results.count = mTempFilterCity.size();
                results.values = mTempFilterCity;
            }else{
                String s = inputChart.toString().toLowerCase();

                for(int i = 0, l=mTempFilterCity.size(); i< l; i++)
                {
                    City city = mTempFilterCity.get(i);
                    String nombreCiudad = city.getNameCity();
                    // Keeps a city when its name contains the typed text, ignoring case, so "mad"
                    // keeps a returned "Madrid".
                    if(nombreCiudad.toLowerCase().contains(s)){
                        filteredArrList.add(city);
                    }
                }

                results.count = filteredArrList.size();
                results.values = filteredArrList;

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after performFiltering and replaces the shown list with the filtered one before
            // the redraw.
            _mListCity = (List<City>) results.values;
            notifyDataSetChanged();

        }
    }

    class ViewHolder {
        TextView nombreCiudad;
    }
}
