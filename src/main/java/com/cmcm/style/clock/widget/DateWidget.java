/*
 * Shows one line of styled text in a horizontal row and replaces that text when an update bundle
 * carries the date key; the initialize and recycle hooks do nothing.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcm.style.clock.R;
import com.cmcm.style.clock.model.IBaseWidget;
import com.cmcm.style.clock.support.DisplayUtil;

public class DateWidget extends LinearLayout implements IBaseWidget {

    private Context mContext;
    private StyleTextView mWeekView;

    public DateWidget(Context context) {
        this(context, null);
    }

    public DateWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setupView();
    }

    private void setupView() {
        Resources res = mContext.getResources();
        setOrientation(HORIZONTAL);
        mWeekView = new StyleTextView(mContext);
        mWeekView.setTextColor(res.getColor(R.color.date_textcolor));
        // The dimension resource is in pixels while setTextSize takes sp by default, so the value
        // is converted to keep the intended size.
        mWeekView.setTextSize(DisplayUtil.pxToSp(mContext, res.getDimension(R.dimen.date_textsize)));
        mWeekView.setTypeface(res.getString(R.string.courier_font));
        // A soft shadow of radius 15 with no offset, in translucent black.
        mWeekView.setShadowLayer(15, 0, 0, 0x40000000);
        mWeekView.setSingleLine();
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mWeekView, lp);
    }

    @Override
    public void onUpdate(Bundle args) {
        // args must be non-null; an update without this key leaves the current text unchanged.
        if (args.containsKey("key.date.setdate")) {
            String date = args.getString("key.date.setdate");
            mWeekView.setText(date);
        }
    }

    @Override
    public void onInitialize() {


    }

    @Override
    public void onRecycle() {


    }

}
