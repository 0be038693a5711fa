/*
 * Names font asset paths, system font family names and private-use code points for an icon font,
 * and converts a code point to a String for drawing. The WEATHER_ICON_00 to _18 values run
 * consecutively from 0xf001, so the low byte minus one gives a zero-based position: 0xf001 gives 0
 * and 0xf013 gives 18.
 */
package com.cmcm.style.clock.support;

public class ClockResources {

    /* Font resources */
    public static final String FONT_GOTHAM_LIGHT = "fonts/GothamRnd-Light.ttf";
    public static final String FONT_CUSTOM = "fonts/custom.otf";
    public static final String FONT_DATE = "fonts/date.otf";
    public static final String FONT_ROBOTO_LIGHT = "fonts/robotolight.ttf";
    public static final String FONT_ROBOTO_THIN = "fonts/robotothin.ttf";

    /**
     * These are family names rather than file paths.
     */
    public static final String FONT_SANS_SERIF_LIGHT = "sans-serif-light";
    public static final String FONT_SANS_SERIF_THIN = "sans-serif-thin";

    /* Icon resources */
    public static final int WEATHER_ICON_FIRST = 0xf001;
    /**
     * Same value as WEATHER_ICON_FIRST; each of the eighteen constants that follow adds one,
     * ending at 0xf013 for _18.
     */
    public static final int WEATHER_ICON_00 = 0xf001;
    public static final int WEATHER_ICON_01 = 0xf002;
    public static final int WEATHER_ICON_02 = 0xf003;
    public static final int WEATHER_ICON_03 = 0xf004;
    public static final int WEATHER_ICON_04 = 0xf005;
    public static final int WEATHER_ICON_05 = 0xf006;
    public static final int WEATHER_ICON_06 = 0xf007;
    public static final int WEATHER_ICON_07 = 0xf008;
    public static final int WEATHER_ICON_08 = 0xf009;
    public static final int WEATHER_ICON_09 = 0xf00a;
    public static final int WEATHER_ICON_10 = 0xf00b;
    public static final int WEATHER_ICON_11 = 0xf00c;
    public static final int WEATHER_ICON_12 = 0xf00d;
    public static final int WEATHER_ICON_13 = 0xf00e;
    public static final int WEATHER_ICON_14 = 0xf00f;
    public static final int WEATHER_ICON_15 = 0xf010;
    public static final int WEATHER_ICON_16 = 0xf011;
    public static final int WEATHER_ICON_17 = 0xf012;
    public static final int WEATHER_ICON_18 = 0xf013;


    /**
     * The two fail icons sit in this second block at 0xf107 and 0xf108, outside the consecutive
     * weather run, so code that maps them has to test them by value.
     */
    public static final int GLYPH_F100 = 0xf100;
    public static final int GLYPH_F101 = 0xf101;
    public static final int GLYPH_F102 = 0xf102;
    public static final int GLYPH_F103 = 0xf103;
    public static final int GLYPH_F104 = 0xf104;
    public static final int GLYPH_F105 = 0xf105;
    public static final int GLYPH_F106 = 0xf106;
    public static final int WEATHER_ICON_LOCATION_FAIL = 0xf107;
    public static final int WEATHER_ICON_WEATHER_FAIL = 0xf108;
    public static final int GLYPH_F109 = 0xf109;
    public static final int GLYPH_F110 = 0xf110;


    public static String codePointToString(int codePoint) {
        // Character.toChars yields two chars for code points above 0xFFFF and one otherwise; every
        // constant here fits in a single char.
        return String.copyValueOf(Character.toChars(codePoint));
    }
}
