package com.cmcm.style.clock.support;

import com.cmcm.style.clock.R;

/**
 * This class used to map web font code point to drawable resource.
 */
public class WeatherIcons {

    /**
     * The order is fixed. Positions 0 to 18 match WEATHER_ICON_00 to _18, and positions 19 and 20
     * are the fail icons that getIconRes picks by hard-coded index.
     */
    public static final int[] ICON_RES_IDS = {
            R.drawable.weather_ic_00,   R.drawable.weather_ic_01,   R.drawable.weather_ic_02,
            R.drawable.weather_ic_03,   R.drawable.weather_ic_04,   R.drawable.weather_ic_05,
            R.drawable.weather_ic_06,   R.drawable.weather_ic_07,   R.drawable.weather_ic_08,
            R.drawable.weather_ic_09,   R.drawable.weather_ic_10,   R.drawable.weather_ic_11,
            R.drawable.weather_ic_12,   R.drawable.weather_ic_13,   R.drawable.weather_ic_14,
            R.drawable.weather_ic_15,   R.drawable.weather_ic_16,   R.drawable.weather_ic_17,
            R.drawable.weather_ic_18,   R.drawable.weather_ic_location_fail,
            R.drawable.weather_ic_weather_fail
    };

    /**
     * Map code point to weather icon resource id.
     *
     * @param codePoint code point.
     * @return weather icon resource id.
     */
    public int getIconRes(int codePoint) {
        int index;
        if (codePoint == ClockResources.WEATHER_ICON_LOCATION_FAIL) {
            index = 19;
        } else if (codePoint == ClockResources.WEATHER_ICON_WEATHER_FAIL) {
            index = 20;
        } else {
            // The low byte minus one gives the index, so 0xf001 maps to 0 and 0xf013 maps to 18.
            // Other code points fall outside the array and throw.
            index = (codePoint & 255) - 1;
        }
        return ICON_RES_IDS[index];
    }

}
