package com.ixvirex.anpweather.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixvirex.anpweather.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Clase que dibuja un grafico con lineas luego se unieron puntos
 * */
public class LineGraphMio extends View {
    /**
     * This is the fraction of the neighbouring-point distance used to place the Bezier control
     * points. 0 would give straight segments.
     */
    private final float GRAPH_SMOOTHNES = 0.15f;

    /**
     * Every colour is resolved from resources once, when the view is constructed.
     */
    private int COLOR_EJES = getResources().getColor(R.color.white);
    private int COLOR_GRAPH = getResources().getColor(R.color.white);
    private int COLOR_SHADOW_GRAPH = getResources().getColor(R.color.white);
    private int COLOR_VALORES_GRAPH = getResources().getColor(R.color.white);

    private Float[] datapoints = {}; //Valores del eje Y
    private Paint paint = new Paint();
    private List<String> valuesEjeX = new ArrayList<>();


    public LineGraphMio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*Datos de grafico*/
    public void setChartData(Float[] datapoints) {
        // The array is cloned so that later changes by the caller do not alter the drawn data. A
        // null argument throws here.
        this.datapoints = datapoints.clone();
        // postInvalidate can be called from off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxValue = getMax(datapoints);
        float minValue = getMin(datapoints);

        //Fondo
        drawBackground(canvas, maxValue, minValue);
        //Dibuja el grafico
        drawLineChart(canvas, maxValue);
    }

    /*Fondo del grafico*/
    private void drawBackground(Canvas canvas, float maxValue, float minValue) {
        //Distancia entre lineas(eje y)
        int range = getLineDistance();

        //Valores y lineas eje Y
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_EJES);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(23);
        paint.setStrokeWidth(1);

        //Draw lines and labels
        for (float currentValue = minValue; currentValue < maxValue; currentValue += range) {
            float yPos = getYPos(currentValue, maxValue);
            //Dibuja lineas(eje y)
            paint.setAntiAlias(false);
            canvas.drawLine(0, yPos, getWidth(), yPos, paint);

            //Dibuja valor(eje y)
            paint.setAntiAlias(true);
            canvas.drawText(String.valueOf(currentValue), getPaddingLeft() / 2, yPos - 2, paint);
        }

        //Eje X
        createValueEjeX(canvas);
    }

    private void createValueEjeX(Canvas canvas) {
        if (datapoints != null) {

            // When more X labels than data points are stored, the oldest labels are dropped from
            // the front so the newest line up with the points. For example, 8 labels and 5 points
            // removes 3. Extra points beyond the labels are left unlabelled.
            int valInicial = valuesEjeX.size() - datapoints.length;

            if (valInicial != 0) {
                //Remueve valores que ya no se usaran
                for (int i = valInicial; i > 0; i--) {
                    valuesEjeX.remove(0);
                }
            }

            //Valor eje X
            for (int i = 0; i < valuesEjeX.size(); i++) {
                //Draw lines and labels
                canvas.drawText(valuesEjeX.get(i), getXPos(i), getHeight() - getPaddingBottom(), paint);
            }

        }
    }

    /*
     * Determinada la distancia entre las lineas del eje x
     * */
    private int getLineDistance() {
        //Distancia entre lineas
        int range;
        float difMax = difMaxMin();
        //Asigna la distancia de las lineas del eje X
        if (difMax <= 10) {
            range = 2;
        } else if (difMax > 10 && difMax <= 20) {
            range = 5;
        } else if (difMax > 20 && difMax <= 30) {
            range = 10;
        } else {
            range = 20;
        }

        return range;
    }

    /*
    * Deja la diferencia entre los máximos y mínimos del eje y */
    private float difMaxMin() {
        float difVal = 0;
        float minVal = getMin(datapoints);
        float maxVal = getMax(datapoints);
        // For a negative min, max + |min| equals max - min, so both branches compute the span.
        if (minVal < 0) {
            difVal = maxVal + Math.abs(minVal);
        } else {
            difVal = maxVal - minVal;
        }
        return difVal;
    }

    /*
    * Dibuja los puntos del grafico
    */
    private void drawLineChart(Canvas canvas, float maxValue) {
        //Draw graph path
        Path path = createSmoothPath(maxValue, canvas);

        //Draw line
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(COLOR_GRAPH);
        paint.setAntiAlias(true);

        //Draw smooth shadow
        paint.setShadowLayer(4, 2, 2, COLOR_SHADOW_GRAPH);
        canvas.drawPath(path, paint);

        //Remove shadow
        paint.setShadowLayer(0, 0, 0, 0);
    }

    private Path createSmoothPath(float maxValue, Canvas canvas) {
        Path path = new Path();

        //Traer a mano los primeros valores, luego puedes recorrer todos los demás
        if (datapoints != null && datapoints.length > 0) {
            // The path starts at the first point. Each loop step but the last then adds one cubic
            // segment up to point i + 1; every step draws the value of point i.
            path.moveTo(getXPos(0), getYPos(datapoints[0], maxValue));

            for (int i = 0; i < datapoints.length; i++) {
                float thisPointX = getXPos(i);
                float thisPointY = getYPos(datapoints[i], maxValue);
                float nextPointX = getXPos(i + 1);
                float nextPointY = getYPos(datapoints[clampIndex(i + 1)], maxValue);

                //Determinar el punto en difX y difY y duplicar el comienzo y el último punto para que obtengas una diferencia cero
                //Eso significa que no pongas una curva.
                float startdiffX = nextPointX - getXPos(clampIndex(i - 1));
                float startdiffY = nextPointY - getYPos(datapoints[clampIndex(i - 1)], maxValue);
                float endDiffX = getXPos(clampIndex(i + 2)) - thisPointX;
                float endDiffY = getYPos(datapoints[clampIndex(i + 2)], maxValue) - thisPointY;

                // Crea el primer punto suavizado como una fracción (GRAPH_SMOOTHNES) de la distancia entre startpoint y la puntos 2 del eje x
                //luego agrega this x & y para dar la posición real.
                float firstControlX = thisPointX + (GRAPH_SMOOTHNES * startdiffX);
                float firstControlY = thisPointY + (GRAPH_SMOOTHNES * startdiffY);

                // Crea el segundo punto suavizado como una fracción (GRAPH_SMOOTHNES) de la distancia entre endpoint y this points x
                // luego resta desde el siguiente x y y para dar la verdadera posición.
                float secondControlX = nextPointX - (GRAPH_SMOOTHNES * endDiffX);
                float secondControlY = nextPointY - (GRAPH_SMOOTHNES * endDiffY);

                //Create the curved line.
                if (i < datapoints.length - 1)
                    path.cubicTo(firstControlX, firstControlY, secondControlX, secondControlY, nextPointX, nextPointY);

                //Valor de los puntos
                paint.setTextSize(25);
                paint.setColor(COLOR_VALORES_GRAPH);
                float valueY = getYPos(datapoints[clampIndex(i)], maxValue);
                String text = String.valueOf(datapoints[i]);

                //Ultimo valor
                if (i == datapoints.length - 1) {
                    float width = paint.measureText(text);
                    canvas.drawText(text, getXPos(i) - (width * 2), valueY - 2, paint);
                } else {
                    canvas.drawText(text, getXPos(i), valueY - 5, paint);
                }
            }
        }
        return path;
    }

    /**
     * Clamps an index to 0..length-1, so neighbour lookups at the ends never go out of bounds.
     */
    private int clampIndex(int i) {
        //Sumar o restar i no debe ser más grande o más pequeño que el final o el inicio del eje y
        //Esto devolverá el numerio más bajo o alto del eje y, si se excede
        if (i > datapoints.length - 1) {
            return datapoints.length - 1;
        } else if (i < 0) {
            return 0;
        } else {
            return i;
        }
    }

    /*
    * Trae en mayor valor del arreglo que le envíe(desde los datos) */
    private float getMax(Float[] valuesDatapoints) {
        // An empty or null array yields 0, which keeps the axis logic working with no data.
        if (valuesDatapoints == null || valuesDatapoints.length == 0) {
            return 0;
        } else {
            float largest = valuesDatapoints[0];
            for (int i = 1; i < valuesDatapoints.length; i++) {
                if (valuesDatapoints[i] > largest) {
                    largest = valuesDatapoints[i];
                }
            }
            return largest;
        }
    }

    /*
    * Trae en menos valor del arreglo que le envíe(desde los datos) */
    private float getMin(Float[] valuesDatapoints) {
        if (valuesDatapoints == null || valuesDatapoints.length == 0) {
            return 0;
        } else {
            float smallest = valuesDatapoints[0];
            for (int i = 1; i < valuesDatapoints.length; i++) {
                if (valuesDatapoints[i] < smallest) {
                    smallest = valuesDatapoints[i];
                }
            }
            return smallest;
        }
    }

    /*Marca del eje y*/
    private float getYPos(float yVal, float maxValue) {
        float fY = 0;

        if (datapoints != null) {
            // 100 px of height are held back beneath the plot area.
            float chartHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 100;

            // A flat series, where all values are equal, is centred vertically to avoid dividing
            // by zero.
            if (difMaxMin() == 0) {
                fY = chartHeight / 2;
            } else {
                //Calculado proporcionalmente x px/point unit y luego somar paddingtop.
                float proporcional = chartHeight / difMaxMin();

                if (yVal < 0) {
                    // The distance from the top is (max - value) * pixels per unit. Both branches
                    // reduce to that. The offset added is top padding plus bottom padding.
                    fY = ((getMax(datapoints) + Math.abs(yVal)) * proporcional) + (getPaddingTop() + getPaddingBottom());
                } else {
                    fY = ((getMax(datapoints) - Math.abs(yVal)) * proporcional) + (getPaddingTop() + getPaddingBottom());
                }
            }
        }

        return fY;
    }


    /*Marca del eje x*/
    private float getXPos(float xVal) {
        if (datapoints == null) {
            return 0;
        } else {
            float chartWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 10;
            // With a single data point, lastIndex is 0 and the division yields NaN or infinity.
            float lastIndex = datapoints.length - 1;
            float offset = xVal / lastIndex * chartWidth;
            return offset + getPaddingLeft();
        }
    }

    /*Puntos de valores del eje x*/
    public void setValuesEjeX(String[] array) {
        // The labels are copied into a mutable list because createValueEjeX removes entries from
        // it.
        valuesEjeX = new ArrayList<>(Arrays.asList(array));
    }


}
