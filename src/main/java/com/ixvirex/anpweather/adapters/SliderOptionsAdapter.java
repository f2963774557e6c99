/*
 * Builds the side menu's rows: one entry for each name in the optionSlider string array, each with
 * a drawable picked by matching the name against known option strings. Up to five saved favourite
 * cities are inserted right after the first entry. The constructor loads favourites first because
 * createListItem reads them, and refreshSlider repeats both steps and redraws. Favourite rows show
 * city and country, other rows show their option name, and position 0 is never clickable.
 */
package com.ixvirex.anpweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.models.Favorito;
import com.ixvirex.anpweather.models.ItemSlider;

import java.util.ArrayList;
import java.util.List;

public class SliderOptionsAdapter extends BaseAdapter {


    private List<ItemSlider> _mListItem;
    private String [] _nameHeaderItem;
    /**
     * Favourites read from storage; they must be loaded before createListItem runs.
     */
    private List<Favorito> mListFavoritos;

    private Context _mContext;
    private LayoutInflater _mLayoutinflater;

    public SliderOptionsAdapter(Context context){
        _mContext = context;
        _mLayoutinflater = LayoutInflater.from(context);

        _nameHeaderItem = context.getResources().getStringArray(R.array.optionSlider);

        getAllFavoritesSaved();
        createListItem();
    }

    @Override
    public int getCount() {
        return _mListItem != null ? _mListItem.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return _mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if(convertView==null){
            convertView = _mLayoutinflater.inflate(R.layout.item_list_view_slider, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.nameItem = (TextView) convertView.findViewById(R.id.nameItem);
			viewHolder.iconItem = (ImageView) convertView.findViewById(R.id.iconItem);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemSlider item = _mListItem.get(position);
        String nameItem;
        // A favourite item has no option name, so its text comes from the Favorito. It is the
        // city, a dash, then the country with outer spaces and line breaks removed, for example
        // "Lima-Peru".
        if(item.getFavItem() != null){
             nameItem =  item.getFavItem().getNameCity();
            nameItem +="-";
            nameItem +=item.getFavItem().getCountryName().trim().replace("\n","");

        }else {
            nameItem = item.getNameItem();
        }

        viewHolder.nameItem.setText(nameItem);
        viewHolder.iconItem.setImageResource(item.getIconItem());

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // The first row cannot be selected, whatever it holds; favourites are inserted after it,
        // so they stay selectable.
        if(position == 0){
            return false;
        }
        return true;
    }



    private void createListItem(){
        // Starts from a new list each time, so refreshSlider replaces the old rows instead of
        // adding to them.
        _mListItem = new ArrayList<ItemSlider>();
        for(int i = 0;i<_nameHeaderItem.length;i++){
            ItemSlider item = new ItemSlider();
            item.setNameItem(_nameHeaderItem[i]);

            // Icons are chosen by comparing the option's text to string resources. A name that
            // matches none keeps whatever icon value ItemSlider starts with.
            if(_nameHeaderItem[i].equals(_mContext.getString(R.string.ic_search))){
            	item.setIconItem(getImageFromResource("ic_search"));
            } else if(_nameHeaderItem[i].equals(_mContext.getString(R.string.ic_favorite))){
				item.setIconItem(getImageFromResource("ic_favorites"));
			} else if (_nameHeaderItem[i].equals(_mContext.getString(R.string.ic_geolocation))) {
                item.setIconItem(getImageFromResource("ic_geolocation"));
            } else if (_nameHeaderItem[i].equals(_mContext.getString(R.string.ic_maps))) {
                item.setIconItem(getImageFromResource("ic_maps"));
            } else if (_nameHeaderItem[i].equals(_mContext.getString(R.string.ic_settings))) {
                item.setIconItem(getImageFromResource("ic_settings"));
            }

            _mListItem.add(item);
        }

        if(mListFavoritos.size() > 0){
            for (int i = 0; i< mListFavoritos.size();i++){
               ItemSlider item = createItemWithFavoritos(mListFavoritos.get(i));
               // Inserting at i+1 keeps the favourites in saved order directly after the first
               // entry. With options [A, B, C] and favourites F0, F1, the list becomes [A, F0, F1,
               // B, C].
               _mListItem.add(i+1, item);
                // Returning after index 4 caps the inserted favourites at five.
                if(i == 4){
                    //maximo 5 favoritos
                    return;
                }
            }
        }


    }

    private ItemSlider createItemWithFavoritos(Favorito fav){
        ItemSlider item = new ItemSlider();
        item.setFavItem(fav);
        return item;
    }


    private void getAllFavoritesSaved(){
        mListFavoritos = DataAccessController.getInstance().getSavedListFavorito();
    }

    public void refreshSlider(){
        getAllFavoritesSaved();
        createListItem();
        notifyDataSetChanged();

    }


    private static class ViewHolder {
        TextView nameItem;
        ImageView iconItem;
    }

    /**
     * Turns a name into a drawable id: spaces become underscores, the name is lowercased, and
     * getIdentifier looks it up in this package. It returns 0 when no drawable has that name.
     */
    private int getImageFromResource (String nameImage){
        String name = nameImage.replace(" ", "_");
        return _mContext.getResources().getIdentifier(name.toLowerCase(), "drawable", _mContext.getPackageName());

    }


}
