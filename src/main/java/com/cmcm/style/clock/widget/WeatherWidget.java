/*
 * Shows a weather icon and a single line of temperature text side by side, both built in code when
 * the widget is created. onUpdate reads both from a Bundle pushed by the host: a text key whose
 * last space-separated token is displayed, and an integer code that WeatherIcons maps to a
 * drawable resource. Keys absent from the Bundle leave the current icon or text unchanged.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.style.clock.R;
import com.cmcm.style.clock.model.IBaseWidget;
import com.cmcm.style.clock.support.DisplayUtil;
import com.cmcm.style.clock.support.WeatherIcons;

public class WeatherWidget extends LinearLayout implements IBaseWidget {
    private Context mContext;
    private ImageView mWeatherLogo;
    private StyleTextView mWeatherText;
    private WeatherIcons mColorWeatherIcon;

    public WeatherWidget(Context context) {
        this(context, null);
    }

    public WeatherWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mColorWeatherIcon = new WeatherIcons();

        setupView();
    }

    private void setupView() {
        this.setOrientation(HORIZONTAL);
        Resources resources = mContext.getResources();

        mWeatherLogo = new ImageView(mContext);
        mWeatherLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is fixed at 25 dp square with a 5 dp gap before the text, and is centred
        // vertically against it.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(mContext, 25), DisplayUtil.dipToPx(mContext, 25));
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.setMargins(0, 0, DisplayUtil.dipToPx(mContext, 5), 0);
        this.addView(mWeatherLogo, llp);

        mWeatherText = new StyleTextView(mContext);
        mWeatherText.setTextColor(resources.getColor(R.color.date_textcolor));
        // The size dimension is in pixels and setTextSize expects sp, so it is converted first to
        // avoid scaling it twice.
        mWeatherText.setTextSize(DisplayUtil.pxToSp(mContext, resources.getDimension(R.dimen.date_textsize)));
        mWeatherText.setTypeface(resources.getString(R.string.courier_font));
        mWeatherText.setShadowLayer(15, 0, 0, 0x40000000);
        mWeatherText.setSingleLine();
        LayoutParams melp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        melp.gravity = Gravity.CENTER_VERTICAL;
        this.addView(mWeatherText, melp);
    }

    @Override
    public void onUpdate(Bundle data) {
        String weatherText;

        if (data.containsKey("key.weather.settemperature")) {
            weatherText = data.getString("key.weather.settemperature");
            if (!TextUtils.isEmpty(weatherText)) {
                // Only the last space-separated part is shown
                String[] textArray = weatherText.split(" ");
                // "Sunny 25°C" shows "25°C". Text with no space, such as "25°C", splits into one
                // part, so the old text stays.
                if (textArray.length > 1 && !TextUtils.isEmpty(textArray[textArray.length - 1])) {
                    mWeatherText.setText(textArray[textArray.length - 1]);
                }
            }
        }

        if (data.containsKey("key.weather.seticon")) {
            // getInt returns 0 when the value is not an int. The code is mapped through
            // mColorWeatherIcon, and the result is used directly as a drawable resource id.
            int code = data.getInt("key.weather.seticon");
            int resourceId = mColorWeatherIcon.getIconRes(code);
            mWeatherLogo.setImageResource(resourceId);
        }
    }

    @Override
    public void onInitialize() {

    }

    @Override
    public void onRecycle() {

    }
}
