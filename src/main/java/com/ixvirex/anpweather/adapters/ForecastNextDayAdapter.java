/*
 * Binds one row per upcoming day, showing the date, temperature with its maximum and minimum, rain
 * and weather icon. It follows the same pattern as the three-hour adapter: ViewHolder reuse, unit
 * settings applied to each entry on bind, animation only when moving to higher positions through
 * lastPosition, and refreshView to swap the list. It has no date headers, since each row is
 * already one day.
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
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.Anim.Animations;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForecastNextDayAdapter extends BaseAdapter {

    /**
     * Weakly held; read for the inflater in the constructor and for row animations.
     */
    private WeakReference<Context> mContext;
    private List<ForecastNextDay> _mListData;
    private LayoutInflater _mLayoutinflater;
    /**
     * Starts at -1 so that row 0 animates on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Constructor de la clase que inicializara las variables necesarias
     * @param context contex de la aplicacion
     * @param listData lista de objetos con las predicciones de los proximos dias para esa cuidad
     */
    public ForecastNextDayAdapter(Context context, List<ForecastNextDay> listData)
    {
        mContext = new WeakReference<Context>(context);
        _mListData = listData;
        // The context is read right after being wrapped, while the caller still holds a strong
        // reference.
        _mLayoutinflater = LayoutInflater.from(mContext.get());
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return _mListData != null ? _mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return _mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        //Si la vista no existe
        //Creamos el ViewHolder con sus referencias
        if (convertView == null )
        {
            // Inflated without attaching, because AdapterView adds the row itself.
            convertView = _mLayoutinflater.inflate(R.layout.item_list_view_forecast_next_day, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.dateNum = (TextView)convertView.findViewById(R.id.item_forecast_days_num);
            viewHolder.dateWeek = (TextView) convertView.findViewById(R.id.item_forecast_day_week);
            viewHolder.txtTemp = (TextView) convertView.findViewById(R.id.view_weather_temp);
            viewHolder.txtTempMax = (TextView) convertView.findViewById(R.id.view_max_temp);
            viewHolder.txtTempMin = (TextView) convertView.findViewById(R.id.view_min_temp);
            viewHolder.txtPrecip = (TextView) convertView.findViewById(R.id.view_rain);
            viewHolder.iconWeather = (ImageView) convertView.findViewById(R.id.view_weather_icon);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ForecastNextDay data = _mListData.get(position);
        // Units are set on each bind, so a change in Settings shows on the next redraw.
        data.setInFarenh(Settings.isInFaren());
        data.setInMiles(Settings.isInMiles());

        // Index 1 of the split date goes to the day number and index 0 to the weekday.
        viewHolder.dateNum.setText(DateUtils.splitDateWeek(data.getDate())[1]);
        viewHolder.dateWeek.setText(DateUtils.splitDateWeek(data.getDate())[0]);

        viewHolder.txtTemp.setText(data.getTemp()+data.getUnitTemp());
        viewHolder.txtTempMax.setText(data.getTempMax()+data.getUnitTemp());
        viewHolder.txtTempMin.setText(data.getTempMin() + data.getUnitTemp());
        // A null precipitation value shows as 0 mm.
        viewHolder.txtPrecip.setText(data.getPrecip() !=null?data.getPrecip()+"mm":"0 mm");

        viewHolder.iconWeather.setImageResource(Icons.getInstance().getIconWeather(data.getWeatherIcon()));

        // A row animates only if its position is above the last one bound; lastPosition is updated
        // either way.
        if(position > lastPosition)//to apply animation
            Animations.createAnimListView(convertView, mContext.get(), R.anim.list_view_anim);
        lastPosition = position;

        return convertView;
    }

    /**
     * Permite refrescar los datos de la vista
     * @param listForecastNextDays con el nuevo listado de objetos
     */
    public void refreshView(List<ForecastNextDay> listForecastNextDays){
        // Swaps in the new list reference and redraws.
        _mListData = listForecastNextDays;
        notifyDataSetChanged();
    }

    private static class ViewHolder
    {
        TextView txtTemp;
        TextView txtTempMax;
        TextView txtTempMin;
        TextView txtPrecip;
        TextView time;
        ImageView iconWeather;
        TextView dateNum;
        TextView dateWeek;
    }
}
