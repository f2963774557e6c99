package com.ixvirex.anpweather.uis.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.libs.LineGraphMio;
import com.ixvirex.anpweather.models.ForecastThreeHours;
import com.ixvirex.anpweather.utils.date.DateUtils;
import com.ixvirex.anpweather.utils.strings.UtilsString;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one line graph per calendar day from a flat list of three-hour forecasts, and switches
 * all of them between temperature, wind and rain using a radio group.
 */
public class GraphHours {

    private Context mContext;
    private RadioButton mRadioButton;
    private LinearLayout mContLinGraph;
    private RadioGroup mRadioGroup;
    private List<ForecastThreeHours> mTotalListForecast;
    private List<ForecastThreeHours> mDayOne;
    private List<LineGraphMio> mListaGraficos      = new ArrayList<LineGraphMio>();
    private List<List<ForecastThreeHours>> mDayslist;
    private View mView;
    /**
     * These are the X-axis labels for eight three-hour slots starting at midnight. A partial day
     * has fewer data points than labels.
     */
    private String[] valuesEje				  	  = {"00h", "03h", "06h", "09h", "12h", "15h", "18h", "21h"};


    /**
     * Constructor
     *
     * @param context   Contexto en donde se crean los graficos
     * @param view      Vista anteriormente inflada en el contexto
     * @param listForecast   Lista con todas las predicciones
     */

    public GraphHours(Context context, View view, List<ForecastThreeHours> listForecast){

        this.mContext = context;
        this.mView = view;
        this.mTotalListForecast = listForecast;
        // The order matters. separateDays must fill mDayslist before createGraphDay builds views
        // from it, and the graphs must exist before createGraphTemp fills them.
        configUI();

        // creo un grafico por cada dia
        separateDays();
        createGraphDay();

        // creo el primer grafico con la informacion inicial
        createGraphTemp();

    }

    /**
     * Este metodo configura los botones con un ListenerOnCheck y marca el de temperatura
     */

    private void configUI(){
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.radio_group_graph);
        mRadioGroup.setOnCheckedChangeListener(listenerButton);
        mRadioButton = (RadioButton) mView.findViewById(R.id.buttonTempGraph);
        // When the checked button changes, the listener already set above would draw the
        // temperature graph. createGraphTemp is also called in the constructor, so the data is
        // loaded twice on start.
        mRadioButton.setChecked(true);

    }


    /**
     * Metodo que, dependiendo del boton pulsado crea un metodo u otro
     */
    private RadioGroup.OnCheckedChangeListener listenerButton = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if(i == R.id.buttonTempGraph)
                createGraphTemp();
            else if(i == R.id.buttonWindGraph)
                createGraphWind();
            else if(i == R.id.buttonRainGraph)
                createGraphRain();
        }
    };

    /**
     * Metodo que crea el grafico de Temperatura.
     */
    private void createGraphTemp() {
        setDataGraphs(createArrDataTemp());
    }

    /**
     * Metodo que crea el grafico de Viento.
     */
    private void createGraphWind() {
        setDataGraphs(createArrDataWind());
    }

    /**
     * Metodo que crea el grafico de lluvia.
     */
    private void createGraphRain() {
        setDataGraphs(createArrDataRain());
    }

    /**
     * The setters run on the calling UI thread, as views require. Each day's graph at index i gets
     * data array i, so both lists must be built from the same mDayslist.
     */
    private void setDataGraphs(List<Float[]> dataList) {
        for (int i = 0; i < mListaGraficos.size(); i++){
            mListaGraficos.get(i).setChartData(dataList.get(i));
            mListaGraficos.get(i).setValuesEjeX(valuesEje);
        }
    }

    /**
     * Metodo que crea un grafico por cada dia
     */
    private void createGraphDay(){
        for(List<ForecastThreeHours> dia : mDayslist){
            createDateGraph(dia);
        }

    }


    /**
     * Metodo que crea una vista con graficos dinamicamente para cada dia
     *
     * @param forecastDia Lista con todas las predicciones de un dia.
     */
    private void createDateGraph(List<ForecastThreeHours> forecastDia){

        String date = "";


        // Only the date of the last entry is kept. It is the same day as the others, because all
        // entries were grouped by day.
        for(int i = 0; i < forecastDia.size(); i++){
            date = UtilsString.getDate(forecastDia.get(i).getTimeFrom());
        }

        LineGraphMio lineGraph = createView(date);
        // anhado el grafico a una lista.
        mListaGraficos.add(lineGraph);

    }

    /**
     * Crea la vista para un grafico
     *
     * @param date Parametro con la informacion de la fecha
     * @return Devuelve el grafico ya creado.
     */
    private LineGraphMio createView(String date){

        //mirar de pasarlo al metodo
        mContLinGraph = (LinearLayout) mView.findViewById(R.id.cont_lineGraph);

        View v = LayoutInflater.from(mContext).inflate(R.layout.view_line_graph, mContLinGraph, false);
        mContLinGraph.addView(v);

        LineGraphMio graph = (LineGraphMio)v.findViewById(R.id.linegraph);
        TextView textoDia = (TextView)v.findViewById(R.id.text_dia_graph);

        // Index 1 of splitDateWeek is the same part used as the grouping key in separateDays.
        textoDia.setText(DateUtils.splitDateWeek(date)[1] + " - " +  DateUtils.splitDateWeek(date)[0]);

        return graph;

    }

    /**
     * Metodo que separa la lista con todas las predicciones por dias y la guarda en una lista de listas.
     */
    private void separateDays(){

        // Runs on the calling thread, so mDayslist is filled before the constructor goes on.
        mDayslist = new ArrayList<List<ForecastThreeHours>>();

        String actualDay = "";

        for (int i = 0; i < mTotalListForecast.size(); i++){

            mDayOne = new ArrayList<ForecastThreeHours>();

            // Leo el dia de la posicion actual de la lista
            ForecastThreeHours forecast = mTotalListForecast.get(i);
            String date = UtilsString.getDate(forecast.getTimeFrom());
            String dateWeek = DateUtils.splitDateWeek(date)[1];

            // Comparo el dia leido con el dia ya procesado
            if(!dateWeek.equals(actualDay)){
                actualDay = dateWeek;

                // Recorro de nuevo la lista y si el dia es igual lo meto dentro de una lista.
                for(int j = 0; j < mTotalListForecast.size(); j++){

                    ForecastThreeHours forecastD = mTotalListForecast.get(j);
                    String dateD = UtilsString.getDate(forecastD.getTimeFrom());
                    String dateWeekD = DateUtils.splitDateWeek(dateD)[1];

                    if(dateWeekD.equals(actualDay))
                        mDayOne.add(forecastD);

                }
                // A day with only one forecast is dropped. For example, a lone 21h entry
                // at the end of the list gets no graph.
                if(mDayOne.size() > 1)
                    // añado la lista ya llena a la lista de listas.
                    mDayslist.add(mDayOne);

            }

        }
    }


    /**
     * Metodo que crea los valores para el grafico de temperatura
     *
     * @return Devuelve una lista de array con todos los valores para todos los dias.
     */
    private List<Float[]> createArrDataTemp(){

        List<Float[]> dataList = new ArrayList<Float[]>();

        if(mDayslist != null){

            for(List<ForecastThreeHours> listForecastHours: mDayslist){

                Float[] data = new Float[listForecastHours.size()];

                for(int i = 0; i < listForecastHours.size(); i++){
                    // A non-numeric temperature throws NumberFormatException.
                    data[i] = Float.valueOf(listForecastHours.get(i).getTemp());

                }
                dataList.add(data);
            }
        }

        return dataList;
    }


    /**
     * Metodo que crea los valores para el grafico de Lluvia
     *
     * @return Devuelve una lista de array con todos los valores para todos los dias.
     */
    private List<Float[]> createArrDataRain(){

        List<Float[]> dataList = new ArrayList<Float[]>();

        // Unlike temperature, there is no null check on mDayslist here.
        for(List<ForecastThreeHours> listForecastHours: mDayslist){

            Float[] data = new Float[listForecastHours.size()];

            for(int i = 0; i < listForecastHours.size(); i++){
                String pre = listForecastHours.get(i).getPrecip();
                // A missing precipitation value is plotted as 0. Only the null case is handled.
                if(pre != null)
                    data[i] = Math.abs(Float.valueOf(listForecastHours.get(i).getPrecip()));
                else
                    data[i] = 0f;
            }
            dataList.add(data);
        }

        return dataList;
    }


    /**
     * Metodo que crea los valores para el grafico de Viento
     *
     * @return Devuelve una lista de array con todos los valores para todos los dias.
     */
    private List<Float[]> createArrDataWind(){

        List<Float[]> dataList = new ArrayList<Float[]>();

        for(List<ForecastThreeHours> listForecastHours: mDayslist){

            Float[] data = new Float[listForecastHours.size()];

            for(int i = 0; i < listForecastHours.size(); i++) {
                data[i] = Math.abs(Float.valueOf(listForecastHours.get(i).getWindSpeed()));
            }
            dataList.add(data);
        }
        return dataList;
    }


}
