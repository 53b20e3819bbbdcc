/*
 * Plain data that Gson fills from a weather feed's channel JSON. Every leaf value is kept as a
 * String in one of the nested holders: units, item with its current condition, wind, location,
 * atmosphere and astronomy. Two helpers parse those strings and convert them using the unit
 * fields. Both throw when the needed holder is null or the text isn't a number.
 */
package com.yy.bi.videoeditor.weater;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class Channel {

    @DontProguardClass
    public class Units {

        public String distance;
        public String pressure;
        public String speed;
        public String temperature;

    }

    @DontProguardClass
    public class Item {

        public Condition condition;
        public String lat;
        public String link;

        /**
         * "long" is a Java keyword, so the JSON key is mapped to a differently named field.
         */
        @SerializedName("long")
        public String longitube;

        public String pubDate;
        public String title;

    }

    @DontProguardClass
    public class Condition {

        public String code;
        public String date;
        public String temp;
        public String text;

    }

    @DontProguardClass
    public class Wind {

        public String chill;
        public String direction;
        public String speed;

    }

    @DontProguardClass
    public class Location {

        public String city;
        public String country;
        public String region;

    }

    @DontProguardClass
    public class Astronomy {

        public String sunrise;
        public String sunset;

    }

    @DontProguardClass
    public class Atmosphere {

        public String humidity;
        public String pressure;
        public String rising;
        public String visibility;

    }

    public String description;
    public String language;
    public String lastBuildDate;
    public String link;
    public String title;
    public Units units;
    public Item item;
    public Wind wind;
    public Location location;
    public Atmosphere atmosphere;
    public Astronomy astronomy;

    /**
     * Gets the pressure in pascals.
     *
     * @return the pressure in pascals
     */
    public double getPressureInPa() {
        // parseDouble throws NumberFormatException on non-numeric text, and a null atmosphere or
        // pressure throws as well.
        double pressure = Double.parseDouble(atmosphere.pressure);
        String unit = units.pressure;

        // Convert according to the reported pressure unit
        if ("in".equals(unit)) {
            // Inches of mercury to pascals: 29.92 in gives about 101321 Pa.
            pressure *= 3386.389;

        } else if ("mb".equals(unit)) {
            // Millibars to pascals: 1013 mb gives 101300 Pa. Any other unit is returned unchanged.
            pressure *= 100;
        }

        return pressure;
    }

    /**
     * Gets the temperature in Celsius.
     *
     * @return the temperature in Celsius
     */
    public int getTemperatureInCelsius() {
        // parseInt rejects decimals, so a temp of "72.5" throws NumberFormatException.
        int temperature = Integer.parseInt(item.condition.temp);

        // Convert from Fahrenheit when needed
        if ("F".equals(units.temperature)) {
            temperature -= 32;
            // Integer division truncates toward zero: 72 °F gives 40*5/9 = 22, and 0 °F gives
            // -160/9 = -17.
            temperature = temperature * 5 / 9;
        }

        return temperature;
    }

}
