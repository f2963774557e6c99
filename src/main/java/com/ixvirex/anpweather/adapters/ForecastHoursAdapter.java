/*
 * Binds a list of three-hour forecast entries to rows showing the time span, date, temperature,
 * rain, wind and weather icon. getView reuses rows through a ViewHolder and applies the current
 * unit settings from Settings to each entry before reading its values. It shows the date header
 * only on the first row of each day. Rows animate only while binding moves to higher positions,
 * tracked by lastPosition. refreshView swaps in a new list and redraws.
 */
package com.ixvirex.anpweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.uis.fragments.Settings;
import com.ixvirex.anpweather.utils.Anim.Animations;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.strings.UtilsString;
import com.ixvirex.anpweather.utils.weatherUtils.Icons;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForecastHoursAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the context alive; it is read only to start row
     * animations.
     */
    private WeakReference<Context> mContext;
    private List<ForecastThreeHours> _mListData;
    private LayoutInflater _mLayoutinflater;
    /**
     * Position of the last row bound. It starts at -1 so that row 0 animates.
     */
    private int lastPosition = -1;

    /**
     * Constructor de la clase que inicializara las variables necesarias
     * @param context contex de la aplicacion
     * @param listData lista de objetos con las priediciones cada tres horas para esa cuidad
     */
    public ForecastHoursAdapter(Context context, List<ForecastThreeHours> listData)
    {
        mContext = new WeakReference<Context>(context);
        _mListData = listData;
        _mLayoutinflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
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
            // Inflated with the parent for layout params but not attached, because AdapterView
            // adds the row itself.
            convertView = _mLayoutinflater.inflate(R.layout.item_list_view_forecast_hours, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.time = (TextView)convertView.findViewById(R.id.item_forecast_hours_time);
            viewHolder.dateNum = (TextView)convertView.findViewById(R.id.item_forecast_days_num);
            viewHolder.dateWeek = (TextView) convertView.findViewById(R.id.item_forecast_day_week);
            viewHolder.txtTemp = (TextView) convertView.findViewById(R.id.view_weather_temp);
            viewHolder.txtTempMax = (TextView) convertView.findViewById(R.id.view_max_temp);
            viewHolder.txtTempMin = (TextView) convertView.findViewById(R.id.view_min_temp);
            viewHolder.txtPrecip = (TextView) convertView.findViewById(R.id.view_rain);
            viewHolder.txtWindSpeed = (TextView) convertView.findViewById(R.id.view_wind_vel);
            viewHolder.txtWindDirec = (TextView) convertView.findViewById(R.id.view_wind_direction);
            viewHolder.iconWindDirection = (ImageView) convertView.findViewById(R.id.view_wind_icon);
            viewHolder.txtWindGrados = (TextView) convertView.findViewById(R.id.view_wind_grados);
            viewHolder.contDate = (LinearLayout)convertView.findViewById(R.id.include_date);
            viewHolder.iconWeather = (ImageView)convertView.findViewById(R.id.view_weather_icon);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        ForecastThreeHours data = _mListData.get(position);
        // Units are set on every bind, so a changed setting shows on the next redraw without
        // rebuilding the list.
        data.setInFarenh(Settings.isInFaren());
        data.setInMiles(Settings.isInMiles());
        viewHolder.time.setText(UtilsString.getTimeFrom(data.getTimeFrom())+" - "+UtilsString.getTimeFrom(data.getTimeTo()));

        String date = UtilsString.getDate(data.getTimeFrom());
        // splitDateWeek splits the same date twice: index 1 fills the day-number view and index 0
        // the weekday view.
        viewHolder.dateNum.setText(DateUtils.splitDateWeek(date)[1]);
        viewHolder.dateWeek.setText(DateUtils.splitDateWeek(date)[0]);

        viewHolder.txtTemp.setText(data.getTemp()+data.getUnitTemp());
        // A null precipitation value shows as 0 mm rather than null.
        viewHolder.txtPrecip.setText(data.getPrecip()!=null?data.getPrecip()+"mm":"0 mm");
        viewHolder.txtWindSpeed.setText(data.getWindSpeed()+data.getUnitVel());
        viewHolder.txtWindDirec.setText(data.getWindDirecctionCode());
        // The rounded wind bearing is used both as text and as the icon's clockwise rotation, so a
        // bearing of 90 turns the icon a quarter turn.
        viewHolder.txtWindGrados.setText(UtilsString.getRoundTemp(data.getWindDirecctionNumber())+"º");
        viewHolder.iconWindDirection.setRotation(UtilsString.getRoundTemp(data.getWindDirecctionNumber()));

        viewHolder.iconWeather.setImageResource(Icons.getInstance().getIconWeather(data.getWeatherIcon()));

        // The header is hidden when this entry's day number equals the previous one's. For
        // example, 21:00 and the next day's 00:00 differ, so both show a header, while 00:00 and
        // 03:00 on the same day hide the second. Row 0 always shows it. VISIBLE is set explicitly
        // because a recycled row may still be GONE.
        if(position !=0) {
            ForecastThreeHours itemAnterior = _mListData.get(position - 1);
            String dateAnterior = UtilsString.getDate(itemAnterior.getTimeFrom());
            String numAnterior = DateUtils.splitDateWeek(dateAnterior)[1];
            String numHoy =  DateUtils.splitDateWeek(date)[1];
            if(numAnterior.equals(numHoy)){
                viewHolder.contDate.setVisibility(View.GONE);
            } else {
                viewHolder.contDate.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.contDate.setVisibility(View.VISIBLE);
        }

        // For example, after rows 0 to 5 are bound, scrolling back to row 3 gives 3 > 5 false, so
        // there is no animation, and lastPosition becomes 3.
        if(position > lastPosition)//to apply animation
            Animations.createAnimListView(convertView, mContext.get(), R.anim.list_view_anim);
        lastPosition = position;

        return convertView;
    }

    /**
     * Permite refrescar los datos de la vista
     * @param listForecastHours con el nuevo listado de objetos
     */
    public void refreshView(List<ForecastThreeHours> listForecastHours){
        // Replaces the list reference without copying it; lastPosition keeps its value.
        _mListData = listForecastHours;
        notifyDataSetChanged();
    }

    /**
     * View references looked up once per inflated row and stored as the row's tag.
     */
    private static class ViewHolder
    {
        TextView txtTemp;
        TextView txtTempMax;
        TextView txtTempMin;
        TextView txtPrecip;
        TextView txtWindSpeed;
        TextView txtWindDirec;
        TextView txtWindGrados;
        ImageView iconWindDirection;
        TextView dateNum;
        TextView dateWeek;
        TextView time;
        LinearLayout contDate;
        ImageView iconWeather;
    }
}
