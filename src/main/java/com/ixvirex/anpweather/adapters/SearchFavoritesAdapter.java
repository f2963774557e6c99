/*
 * Lists the saved favourite cities and lets each row delete its city. The list is read from the
 * data access controller in the constructor, and again by refreshData after every delete, which
 * then redraws the view. All rows share one click listener, which finds the row's favourite
 * through the position stored in the delete icon's tag.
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

import java.util.List;

public class SearchFavoritesAdapter extends BaseAdapter {


    /**
     * Favourites as last read from storage; getCount treats null as no rows.
     */
    private List<Favorito> _mListFavorito;

    private Context _mContext;
    private LayoutInflater _mLayoutinflater;

    public SearchFavoritesAdapter(Context context){
        _mContext = context;
        _mLayoutinflater = LayoutInflater.from(context);
        getAllFavoritesSaved();
    }

    @Override
    public int getCount() {
        return _mListFavorito != null ? _mListFavorito.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return _mListFavorito.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder   viewHolder;

        if(convertView==null){
            convertView = _mLayoutinflater.inflate(R.layout.item_list_search_favorites, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.nombreCiudad = (TextView) convertView.findViewById(R.id.item_list_search_txt_ciudad);
            viewHolder.iconBorrar = (ImageView) convertView.findViewById(R.id.search_boton_delete);


            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // recycled rows must carry the position they currently show
        viewHolder.iconBorrar.setTag(position);

        Favorito fav = _mListFavorito.get(position);

        viewHolder.nombreCiudad.setText(fav.getNameCity());
        // The same listener instance is set on every row, and it tells rows apart only by the tag
        // set above.
        viewHolder.iconBorrar.setOnClickListener(listenerBtonBorrar);


        return convertView;
    }

    private View.OnClickListener listenerBtonBorrar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds an Integer boxed from the row position, which is unboxed here to index
            // the current list.
            int pos = (int) v.getTag();
            Favorito fav = _mListFavorito.get(pos);
            // Deletes from storage by city name, so every saved favourite with that same name is
            // removed, not only this row; the list is then read again, so it shows what is left.
            DataAccessController.getInstance().deleteFavoritoName(fav.getNameCity());
            refreshData();
        }
    };

    private void getAllFavoritesSaved(){
        _mListFavorito = DataAccessController.getInstance().getSavedListFavorito();
    }

    /**
     * Re-reads the whole list from storage instead of editing it, then redraws. The delete
     * listener calls it, and it is public for other callers.
     */
    public void refreshData(){
        getAllFavoritesSaved();
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView nombreCiudad;
        ImageView iconBorrar;
    }



}
