/*
 * Formats the system's next-alarm text for AlarmWidget. The background step parses it with the
 * default locale, and on success the UI-thread step shows the result. On failure it hands the text
 * to an AlarmParseThread, which tries the other system locales.
 */
package com.cmcm.style.clock.widget;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

class AlarmInfoTask extends AsyncTask<Void, Void, Boolean> {

    private String mNextAlarm;

    private String mData;

    final AlarmWidget alarmWidget;

    AlarmInfoTask(AlarmWidget alarmWidget,String nextAlarm) {
        this.alarmWidget = alarmWidget;
        mNextAlarm = nextAlarm;
    }

    @Override
    protected Boolean doInBackground(final Void... voids) {
        Boolean ret = true;
        String[] formats = alarmWidget.getFormats();
        CharSequence data = alarmWidget.parseDate(mNextAlarm, Locale.getDefault(), formats);
        if (TextUtils.isEmpty(data)) {
            // Only the latest fallback thread may post its result: the previous one is
            // interrupted, which stops it from posting if it has not posted yet.
            if (null != alarmWidget.mTask && !alarmWidget.mTask.isInterrupted()) {
                alarmWidget.mTask.interrupt();
            }
            alarmWidget.mTask = new AlarmParseThread(alarmWidget,mNextAlarm);
            alarmWidget.mTask.start();
            ret = false;
        } else {
            mData = data.toString();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        if (result) {
            alarmWidget.mAlarmTextView.setVisibility(View.VISIBLE);
            alarmWidget.mAlarmTextView.setText(mData);
        }
    }
}
