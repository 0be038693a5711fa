/*
 * Fallback parser for the next-alarm text: tries each system asset locale until one parses, then
 * posts the reformatted text to the UI thread through the widget's handler.
 */
package com.cmcm.style.clock.widget;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

class AlarmParseThread extends Thread {

    final AlarmWidget alarmWidget;
    private String original;

    public AlarmParseThread(AlarmWidget alarmWidget,String nextAlarm) {
        this.alarmWidget = alarmWidget;
        original = nextAlarm;
    }

    @Override
    public void run() {
        try {
            CharSequence data = null;
            String[] locales = Resources.getSystem().getAssets().getLocales();
            String[] formats = alarmWidget.getFormats();
            Locale l;
            for (String locale : locales) {
                l = new Locale(locale);
                // Stops at the first locale whose result is non-empty; if none parse, data stays
                // null and nothing is posted.
                data = alarmWidget.parseDate(original, l, formats);
                if (!TextUtils.isEmpty(data)) {
                    break;
                }
            }

            if (null != data) {
                // getHandler is null while the view is detached, and an interrupt means a newer
                // thread has replaced this one; in either case the result is dropped.
                if (null != alarmWidget.getHandler() && !this.isInterrupted()) {
                    final CharSequence d = data;
                    alarmWidget.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            alarmWidget.mAlarmTextView.setText(d);
                        }
                    });
                }
            }
        } catch (AssertionError e) {
        }
    }
}
