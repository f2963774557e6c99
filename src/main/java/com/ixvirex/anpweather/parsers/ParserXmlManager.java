/*
 * Turns the weather service's XML into models. Each public method fetches a stream for the URL
 * from ConnectionsManager, feeds it to a SAX handler through parse, and returns what the handler
 * built. A handler gathers values element by element in startElement, reads text values in
 * endElement, and keeps the result in its own field. Handlers are created per call, so calls share
 * no parsing state.
 */
package com.ixvirex.anpweather.parsers;

import com.ixvirex.anpweather.connections.ConnectionsManager;
import com.ixvirex.anpweather.models.CityLocation;
import com.ixvirex.anpweather.models.CurrentForecast;
import com.ixvirex.anpweather.models.Forecast;
import com.ixvirex.anpweather.models.ForecastNextDay;
import com.ixvirex.anpweather.models.ForecastThreeHours;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Downloads and parses the weather service's XML mode (current weather, three-hour forecast and
 * daily forecast) into the models. Values are kept as the service gives them (metric units, UTC
 * ISO times).
 */
public class ParserXmlManager {

    private ParserXmlManager() {
    }

    /**
     * Returns one CurrentForecast. Fields whose elements are missing stay null, except
     * precipitation, which becomes "0".
     */
    public static CurrentForecast parseCurrentManager(String url)
            throws ParserConfigurationException, SAXException, IOException {
        CurrentHandler handler = new CurrentHandler();
        parse(ConnectionsManager.getInstance().getCurrentForecastXml(url), handler);
        return handler.current;
    }

    /**
     * Returns one ForecastThreeHours per time element, in document order. The list is empty if no
     * time element is present.
     */
    public static List<ForecastThreeHours> parseForecastThreeManager(String url)
            throws ParserConfigurationException, SAXException, IOException {
        ForecastHandler<ForecastThreeHours> handler = new ForecastHandler<ForecastThreeHours>(false);
        parse(ConnectionsManager.getInstance().getForecastThreeHoursXml(url), handler);
        return handler.list;
    }

    /**
     * Returns one ForecastNextDay per time element, in document order.
     */
    public static List<ForecastNextDay> parseForecastNextDay(String url)
            throws ParserConfigurationException, SAXException, IOException {
        ForecastHandler<ForecastNextDay> handler = new ForecastHandler<ForecastNextDay>(true);
        parse(ConnectionsManager.getInstance().getForecastNextDaysXml(url), handler);
        return handler.list;
    }

    /**
     * The parser factory is left in its default non-namespace-aware mode, so the handlers match on
     * qName, which then holds the plain element name.
     */
    private static void parse(InputStream stream, DefaultHandler handler)
            throws ParserConfigurationException, SAXException, IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
        } finally {
            // The stream is closed even when parsing throws, and the exception still reaches the
            // caller.
            stream.close();
        }
    }

    /**
     * A missing precipitation value (mode="no" or an empty element) means none.
     */
    private static String precip(Attributes attributes) {
        // For example, <precipitation mode="no"/> has no value attribute and yields "0", while
        // value="1.5" yields "1.5".
        String value = attributes.getValue("value");
        return value == null || value.isEmpty() ? "0" : value;
    }

    /**
     * Collects the text of the current element.
     */
    private static class TextHandler extends DefaultHandler {
        protected final StringBuilder text = new StringBuilder();

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may deliver one element's text in several chunks, so chunks are appended. Each
            // startElement clears the buffer first.
            text.append(ch, start, length);
        }
    }

    private static class CurrentHandler extends TextHandler {
        private final CurrentForecast current = new CurrentForecast();
        private final CityLocation cityLocation = new CityLocation();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Clearing here means that by endElement the buffer holds only the text of the element
            // just closed, as long as it has no child elements.
            text.setLength(0);
            // The same CityLocation object is attached to the forecast here and filled in from
            // later coord and country elements.
            if ("city".equals(qName)) {
                current.setIdCity(attributes.getValue("id"));
                current.setNameCity(attributes.getValue("name"));
                cityLocation.setNameCity(attributes.getValue("name"));
                current.setCityLocation(cityLocation);
            } else if ("coord".equals(qName)) {
                cityLocation.setLatitude(attributes.getValue("lat"));
                cityLocation.setLongitude(attributes.getValue("lon"));
            } else if ("sun".equals(qName)) {
                current.setSunrise(attributes.getValue("rise"));
                current.setSunSet(attributes.getValue("set"));
            } else if ("temperature".equals(qName)) {
                current.setTemp(attributes.getValue("value"));
                current.setTempMin(attributes.getValue("min"));
                current.setTempMax(attributes.getValue("max"));
            } else if ("humidity".equals(qName)) {
                current.setHumidity(attributes.getValue("value"));
            } else if ("pressure".equals(qName)) {
                current.setPressure(attributes.getValue("value"));
            } else if ("speed".equals(qName)) {
                current.setWindSpeed(attributes.getValue("value"));
            } else if ("direction".equals(qName)) {
                current.setWindDirecctionNumber(attributes.getValue("value"));
                current.setWindDirecctionCode(attributes.getValue("code"));
            } else if ("clouds".equals(qName)) {
                current.setCloud(attributes.getValue("value"));
            } else if ("precipitation".equals(qName)) {
                current.setPrecip(precip(attributes));
            } else if ("weather".equals(qName)) {
                current.setWeatherIcon(attributes.getValue("number"));
                current.setWeatherDescrip(attributes.getValue("value"));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // country has its text as content rather than an attribute, so it is read when the
            // element closes. That one text is stored as the country name and the country code
            // alike.
            if ("country".equals(qName)) {
                String country = text.toString().trim();
                current.setCountryCity(country);
                cityLocation.setCountryCity(country);
                cityLocation.setCountryCode(country);
            }
        }

        @Override
        public void endDocument() {
            // Runs after the whole document, so a response without any precipitation element still
            // reports "0".
            if (current.getPrecip() == null) {
                current.setPrecip("0");
            }
        }
    }

    /**
     * One item per time element: ForecastNextDay for the daily forecast (time day=...),
     * ForecastThreeHours for the three-hour one (time from=... to=...).
     */
    private static class ForecastHandler<T extends Forecast> extends TextHandler {
        /**
         * Filled as time elements open, so each item is in the list before its child elements fill
         * it in.
         */
        private final List<T> list = new ArrayList<T>();
        private final boolean daily;
        private String nameCity, countryCity;
        private Forecast item;

        /**
         * Callers must pair true with ForecastNextDay and false with ForecastThreeHours, as the
         * two public methods do, because the cast into the list is unchecked.
         */
        ForecastHandler(boolean daily) {
            this.daily = daily;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text.setLength(0);
            // Only the time element has a day or from/to attribute, and the choice of which to
            // read depends solely on the daily flag.
            if ("time".equals(qName)) {
                if (daily) {
                    ForecastNextDay day = new ForecastNextDay();
                    day.setDate(attributes.getValue("day"));
                    item = day;
                } else {
                    ForecastThreeHours hours = new ForecastThreeHours();
                    hours.setTimeFrom(attributes.getValue("from"));
                    hours.setTimeTo(attributes.getValue("to"));
                    item = hours;
                }
                // Copies the name and country read so far. These come from earlier name and
                // country elements, so items that open before those elements get null.
                item.setNameCity(nameCity);
                item.setCountryCity(countryCity);
                // Default for items with no precipitation element, or one without a value.
                item.setPrecip("0");
                list.add((T) item);
            } else if (item == null) {
                return;
            } else if ("symbol".equals(qName)) {
                item.setWeatherIcon(attributes.getValue("number"));
                item.setWeatherDescrip(attributes.getValue("name"));
            } else if ("precipitation".equals(qName)) {
                item.setPrecip(precip(attributes));
            } else if ("windDirection".equals(qName)) {
                item.setWindDirecctionNumber(attributes.getValue("deg"));
                item.setWindDirecctionCode(attributes.getValue("code"));
            } else if ("windSpeed".equals(qName)) {
                item.setWindSpeed(attributes.getValue("mps"));
            } else if ("temperature".equals(qName)) {
                item.setTempMin(attributes.getValue("min"));
                item.setTempMax(attributes.getValue("max"));
                // Daily items have no single value attribute. Their main temperature is the "day"
                // reading, which is stored both as the temperature and as the day temperature.
                if (daily) {
                    ForecastNextDay day = (ForecastNextDay) item;
                    day.setTemp(attributes.getValue("day"));
                    day.setTempDay(attributes.getValue("day"));
                    day.setTempNight(attributes.getValue("night"));
                    day.setTempEvening(attributes.getValue("eve"));
                    day.setTempMorning(attributes.getValue("morn"));
                } else {
                    item.setTemp(attributes.getValue("value"));
                }
            } else if ("pressure".equals(qName)) {
                item.setPressure(attributes.getValue("value"));
            } else if ("humidity".equals(qName)) {
                item.setHumidity(attributes.getValue("value"));
            } else if ("clouds".equals(qName)) {
                item.setCloud(attributes.getValue("all"));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // name and country are text elements. Their trimmed text is kept and copied into every
            // time item that opens after them.
            if ("name".equals(qName)) {
                nameCity = text.toString().trim();
            } else if ("country".equals(qName)) {
                countryCity = text.toString().trim();
            } else if ("time".equals(qName)) {
                // Closing a time element clears the current item, so later elements cannot write
                // into it.
                item = null;
            }
        }
    }
}
