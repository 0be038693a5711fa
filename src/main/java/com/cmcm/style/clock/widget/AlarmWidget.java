/*
 * Shows the phone's next alarm on the lock screen as an icon glyph, a text line, or both.
 * updateAlarmInfo reads the system next-alarm string and hides the whole widget when there is
 * none. For styles with text it starts an AlarmInfoTask, which calls back into getFormats and
 * parseDate to turn the system string into a Date and reformat it through getAlarmInfo. When that
 * fails, AlarmParseThread retries with other locales. mAlarmTextView and mTask are shared with
 * those two classes.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcm.style.clock.StyleableIds;
import com.cmcm.style.clock.model.IBaseWidget;
import com.cmcm.style.clock.support.ClockResources;
import com.cmcm.style.clock.support.DisplayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p/>
 * 在锁屏上显示当前设定的手机闹钟
 */
public class AlarmWidget extends LinearLayout implements IBaseWidget {

    /**
     * Values for alarmStyle: init hides the text for ONLY_ICON and the icon for ONLY_TEXT, and
     * keeps both for FULL or any unknown value.
     */
    public static final int TYPE_FULL = 0;

    public static final int TYPE_ONLY_ICON = 1;

    public static final int TYPE_ONLY_TEXT = 2;

    /**
     * Patterns for parsing the system's next-alarm text, with and without a space after the day
     * name. kk is the hour 1-24 and hh is the hour 1-12, as the system writes it. The AM/PM marker can come before or after
     * the time. For example, "Mon 07:30" matches "EEE kk:mm".
     */
    private static final String PARSE_DATE_FORMAT_24_1 = "EEEkk:mm";
    private static final String PARSE_DATE_FORMAT_24 = "EEE kk:mm";
    private static final String PARSE_DATE_FORMAT_12 = "EEE hh:mm a";
    private static final String PARSE_DATE_FORMAT_12_1 = "EEEhh:mm a";

    private static final String PARSE_DATE_FORMAT_12_E_1 = "EEEahh:mm";
    private static final String PARSE_DATE_FORMAT_12_E = "EEE ahh:mm";

    /**
     * Display patterns applied to the parsed Date; KK is hour 0-11, so in 12-hour mode with an
     * English default locale an alarm parsed from "Mon 07:30" shows as "Mon 07:30AM".
     */
    private static final String SHOW_DATE_FORMAT_24 = "EEE kk:mm";
    private static final String SHOW_DATE_FORMAT_12 = "EEE KK:mma";

    /**
     * Defaults that hold when the widget is built without XML attributes; the constructor
     * overrides them from attributes.
     */
    private int mAlarmStyle = TYPE_ONLY_ICON;

    private int mTextSize;

    private int mTextColor = Color.WHITE;

    private StyleTextView mAlarmIconWidget;

    StyleTextView mAlarmTextView;

    private String font;

    public AlarmWidget(Context context) {
        this(context, null);
    }

    public AlarmWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before init, because init copies the color, size and font into the
     * two child views; the text size falls back to 14sp when the attribute is missing.
     */
    public AlarmWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.AlarmWidget);
            mAlarmStyle = ta.getInteger(StyleableIds.AlarmWidget_alarmStyle, TYPE_ONLY_ICON);
            mTextColor = ta.getColor(StyleableIds.AlarmWidget_alarmColor, mTextColor);
            mTextSize = ta.getDimensionPixelSize(StyleableIds.AlarmWidget_alarmSize,
                    DisplayUtil.sp2px(getContext(), 14));
            font = ta.getString(StyleableIds.AlarmWidget_font);
            ta.recycle();
        }

        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);

        // Icon child: one glyph from the clock date font, sized and colored like the text.
        mAlarmIconWidget = new StyleTextView(getContext());
        mAlarmIconWidget.setTextColor(mTextColor);
        mAlarmIconWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mAlarmIconWidget.setTypeface(ClockResources.FONT_DATE);
        mAlarmIconWidget.setText(ClockResources.codePointToString(ClockResources.GLYPH_F104));
        mAlarmIconWidget.setShadowLayer(15, 0, 0, 0x40000000);
        mAlarmIconWidget.setSingleLine();
        mAlarmIconWidget.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mAlarmIconWidget, params);

        mAlarmTextView = new StyleTextView(getContext());
        mAlarmTextView.setTextColor(mTextColor);
        mAlarmTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mAlarmTextView.setTypeface(font);
        mAlarmTextView.setGravity(Gravity.CENTER_VERTICAL);
        mAlarmTextView.setShadowLayer(15, 0, 0, 0x40000000);
        mAlarmTextView.setSingleLine();

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dp2px(getContext(), 1);
        addView(mAlarmTextView, params);

        switch (mAlarmStyle) {
            case TYPE_ONLY_ICON:
                mAlarmTextView.setVisibility(View.GONE);
                break;

            case TYPE_ONLY_TEXT:
                mAlarmIconWidget.setVisibility(View.GONE);
                break;
            default:
        }

    }

    @Override
    public void onInitialize() {
        updateAlarmInfo();
    }

    /**
     * Fallback parse thread most recently started by AlarmInfoTask; kept so the next task can
     * interrupt it.
     */
    Thread mTask;

    @Override
    public void onRecycle() {

    }

    @Override
    public void onUpdate(Bundle bundle) {
        updateAlarmInfo();
    }

    /**
     * Returns true when the system reports a next alarm. Each call with a text style starts a new
     * AlarmInfoTask, so the text arrives after this returns; the icon-only style skips parsing
     * entirely.
     */
    public boolean updateAlarmInfo() {

        boolean ret = false;

        String nextAlarm = Settings.System.getString(getContext().getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED);

        if (TextUtils.isEmpty(nextAlarm)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            ret = true;

            if (mAlarmStyle == TYPE_ONLY_ICON) {
                mAlarmIconWidget.setVisibility(View.VISIBLE);
            } else {
                AlarmInfoTask task = new AlarmInfoTask(this, nextAlarm);
                task.execute();
            }

        }

        return ret;
    }

    final String[] getFormats() {
        final String[] formats;
        // Puts the patterns for the system's current 12/24-hour setting first, with spaced
        // variants before unspaced ones. For example, in 12-hour mode "Mon 07:30" fails the two
        // 12-hour patterns and matches the third, "EEE kk:mm".
        final boolean is24HourFormat = DateFormat.is24HourFormat(getContext());

        if (is24HourFormat) {
            formats = new String[]{PARSE_DATE_FORMAT_24,
                    PARSE_DATE_FORMAT_12,
                    PARSE_DATE_FORMAT_12_E,
                    PARSE_DATE_FORMAT_24_1,
                    PARSE_DATE_FORMAT_12_1,
                    PARSE_DATE_FORMAT_12_E_1};
        } else {
            formats = new String[]{PARSE_DATE_FORMAT_12,
                    PARSE_DATE_FORMAT_12_E,
                    PARSE_DATE_FORMAT_24,
                    PARSE_DATE_FORMAT_12_1,
                    PARSE_DATE_FORMAT_12_E_1,
                    PARSE_DATE_FORMAT_24_1
            };
        }

        return formats;

    }

    /**
     * Returns false, so convertToZh and getDefault always take the simplified-character branch.
     */
    static boolean isTWLanguage() {
        return false;
    }

    /**
     * Swaps the traditional and simplified week characters in the direction isTWLanguage selects,
     * so as it stands "週一" becomes "周一". A null source throws inside the try, is printed, and null
     * is returned.
     */
    static String convertToZh(String source) {
        try {
            if (isTWLanguage() && source.contains("周")) {
                source = source.replace("周", "週");
            } else if (!isTWLanguage() && source.contains("週")) {
                source = source.replace("週", "周");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return source;
    }

    /**
     * Formats with the default locale whichever locale parsed the text, and uses the 24-hour
     * pattern only when the system is set to 24-hour time.
     */
    public CharSequence getAlarmInfo(Date result) {
        final String pattern = DateFormat.is24HourFormat(getContext())
                ? SHOW_DATE_FORMAT_24 : SHOW_DATE_FORMAT_12;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(result);
    }

    /**
     * Returns the first successful reformat, or null when every pattern throws. One
     * SimpleDateFormat is built from formats[0] and re-patterned for the rest, so formats must be
     * non-empty. Parsing may stop before the end of str, so trailing text does not cause a
     * failure.
     */
    final CharSequence parseDate(final String str, final Locale l, final String[] formats) {
        CharSequence data = null;
        SimpleDateFormat formator = new SimpleDateFormat(formats[0], l);
        final int N = formats.length;
        for (int i = 0; i < N; i++) {
            if (0 == i) {
                try {
                    Date result = formator.parse(str);
                    return getAlarmInfo(result);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                formator.applyPattern(formats[i]);
                try {
                    Date result = formator.parse(str);
                    return getAlarmInfo(result);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * The first "星期" becomes "周", the week character is normalized, and a sans TypefaceSpan covers
     * every character after the first plus an appended space; for example "星期一 07:30" becomes "周一
     * 07:30 " with the span starting at index 1.
     */
    private static CharSequence getDefault(String chineseShowOriginData) {
        if (chineseShowOriginData.contains("星期")) {
            chineseShowOriginData = chineseShowOriginData.replaceFirst("星期",
                    AlarmWidget.isTWLanguage() ? "週" : "周");
        }
        chineseShowOriginData = AlarmWidget.convertToZh(chineseShowOriginData);
        final SpannableString spans = new SpannableString(chineseShowOriginData + " ");
        spans.setSpan(new TypefaceSpan("sans"), 1, spans.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spans;
    }
}
