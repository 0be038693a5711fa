/*
 * Base layout for a lock-screen clock style. It connects the lock screen's cover and swipe
 * callbacks to optional time, date, alarm and weather child widgets and to animation hooks in
 * subclasses. Children are found by id after inflation and driven through null-checked helpers:
 * initialized on cover add, updated with bundles, recycled on cover removal. Animations wait for a
 * real size: the first layout wider than 2 px calls preStartAnimation(true), onCoverStartShow runs
 * onStartAnimation once the height exceeds 2 px, and step-aside requests made before then are
 * deferred to the next layout.
 */
package com.cmcm.style.clock.widget;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmcm.style.clock.R;
import com.cmcm.style.clock.model.IBaseWidget;
import com.cmcm.style.clock.model.ICoverState;
import com.cmcm.style.clock.model.IPluginStyle;
import com.cmcm.style.clock.support.ViewUtils;

/**
 * 风格控件（插件）显示的基类
 */
public abstract class BaseStyle extends RelativeLayout implements ICoverState, IPluginStyle {

    /**
     * Set by setRunnable and run on each click of the style.
     */
    protected Runnable mRunnableGoto;

    public BaseStyle(Context context) {
        this(context, null);
    }

    public BaseStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    protected Context mContext;

    protected IBaseWidget mTimeWidget;
    protected IBaseWidget mDateWidget;
    protected IBaseWidget mAlarmWidget;
    protected IBaseWidget mWeatherWidget;

    protected Bundle mBundle;

    /**
     * 布局尚未得到实际高度（不大于2）时，标记等布局完成后再执行 scrollStepAside
     */
    protected boolean mPendingStepAside = false;
    /**
     * 锁屏显示，开始第一次布局
     */
    protected boolean mFirstLayout = true;
    /**
     * 控件位移处理，当在移动时，避免重复多次调用移动处理
     */
    protected boolean mTop = false;

    /**
     * Starts the show animation once the view is taller than 2 px; otherwise it removes any copy
     * of itself queued on this view, then re-queues through ViewUtils.postWhenLaidOut.
     */
    Runnable mTask = new Runnable() {

        @Override
        public void run() {
            if (getHeight() > 2) {
                onStartAnimation();
            } else {
                removeCallbacks(mTask);
                ViewUtils.postWhenLaidOut(BaseStyle.this, mTask);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id is optional: a missing view leaves its field null, which every caller in this
        // class checks; a view found under one of these ids must implement IBaseWidget, or the
        // cast throws.
        mTimeWidget = (IBaseWidget) findViewById(R.id.widget_time);
        mDateWidget = (IBaseWidget) findViewById(R.id.widget_date);
        mAlarmWidget = (IBaseWidget) findViewById(R.id.widget_alarm);
        mWeatherWidget = (IBaseWidget) findViewById(R.id.widget_weather);

        // Children are made non-clickable so that taps reach the click listener setRunnable
        // installs on the style itself.
        if (mDateWidget != null) {
            mDateWidget.setClickable(false);
        }
        if (mTimeWidget != null) {
            mTimeWidget.setClickable(false);
        }
        if (mAlarmWidget != null) {
            mAlarmWidget.setClickable(false);
        }
        if (mWeatherWidget != null) {
            mWeatherWidget.setClickable(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        /**
         * 添加到键锁屏后第一次布局处理回调
         */
        if (mFirstLayout && (r - l) > 2) {
            mFirstLayout = false;
            //        做个开始显示处理
            preStartAnimation(true);
        }

        // Replays a step-aside that was deferred because the view had no height; it always replays
        // with immediately=false, whatever the original call asked for.
        if (mPendingStepAside) {
            mPendingStepAside = false;
            scrollStepAside(false);
        }

    }

    /**
     * 键锁屏传递数据给风格
     */
    @Override
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public void setRunnable(Runnable runnable) {
        // Passing null still installs the listener, which then does nothing on click.
        mRunnableGoto = runnable;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRunnableGoto != null) {
                    mRunnableGoto.run();
                }
            }
        });
    }

    /**
     * 获取风格的布局
     */
    @Override
    public ViewGroup getStyleView() {
        return this;
    }

    /**
     * 滑屏跟随
     */
    @Override
    public void scrolling(int topOffset) {

    }

    /**
     * 滑动结束淡出显示
     */
    @Override
    public final void scrollStepAside(boolean immediately) {
        // mTop prevents repeated moves while the view is already aside. With no height yet, the
        // request is parked in mPendingStepAside and mTop is reset so the replay from onLayout
        // passes this guard; for example, a call at height 0 sets the flag, and the next layout at
        // height 300 runs onMove(false).
        if (!mTop) {
            mTop = true;
            if (getHeight() > 2) {
                mPendingStepAside = false;
                onMove(immediately);
            } else {
                mPendingStepAside = true;
                mTop = false;
            }
        }
    }

    /**
     * 隐藏复原
     */
    @Override
    public final void scrollBack(boolean immediately) {
        // Clearing the pending flag first cancels a deferred step-aside, so a back request made
        // before layout wins; onRestore runs only if the view had actually moved aside.
        mPendingStepAside = false;
        if (mTop) {
            mTop = false;
            onRestore(immediately);
        }
    }

    /**
     * 校正显示
     */
    @Override
    public void amendPosition(boolean immediately) {
        // Re-applies onMove only while the view is aside; in the rest position it does nothing.
        if (mTop) {
            onMove(immediately);
        }
    }

    @Override
    public void onCoverAdd() {
        // Alarm visibility is set from the system setting before the widgets initialize, in
        // weather, alarm, date, time order.
        updateAlarmInfo();
        callInitialized(mWeatherWidget);
        callInitialized(mAlarmWidget);
        callInitialized(mDateWidget);
        callInitialized(mTimeWidget);
    }

    @Override
    public void onCoverRemoved() {
        callRecycle(mWeatherWidget);
        callRecycle(mAlarmWidget);
        callRecycle(mDateWidget);
        callRecycle(mTimeWidget);
    }

    /**
     * 键锁屏可以显示了，但是布局中控件可能还没有进行处理
     */
    @Override
    public void onCoverStartShow() {
        //      做个开始显示处理
        removeCallbacks(mTask);
        // With mTask already dequeued, it runs now if the view has height, or otherwise waits for
        // layout, so repeated start-show calls don't leave duplicate tasks queued on this view.
        if (getHeight() > 2) {
            mTask.run();
        } else {
            ViewUtils.postWhenLaidOut(this, mTask);
        }

    }

    /**
     * 键锁屏停止显示了,只是不显示了，没有消失
     */
    @Override
    public void onCoverStopShow() {
        preStartAnimation(false);
    }

    @Override
    public void updateWeather(Bundle bundle) {
        callUpdate(mWeatherWidget, bundle);
    }

    /**
     * widget_alarm is optional, as elsewhere. Only visibility is changed here; the text is left to
     * the widget.
     */
    public void updateAlarmInfo() {
        if (mAlarmWidget == null) {
            return;
        }
        final String nextAlarm =
                Settings.System.getString(mContext.getContentResolver(),
                        Settings.System.NEXT_ALARM_FORMATTED);
        if (TextUtils.isEmpty(nextAlarm)) {
            mAlarmWidget.setVisibility(View.GONE);
        } else {
            mAlarmWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAlarm(final Bundle bundle) {
        callUpdate(mAlarmWidget, bundle);
    }

    /**
     * 开始显示前的准备，首次布局时为 true，停止显示时为 false
     */
    protected abstract void preStartAnimation(boolean firstLayout);

    /**
     * 开始显示
     */
    protected abstract void onStartAnimation();

    /**
     * 开始滑动的时候
     */
    protected abstract void onMove(boolean immediately);

    /**
     * 开始恢复的时候
     */
    protected abstract void onRestore(boolean immediately);

    @Override
    public void updateDate(Bundle bundle) {
        callUpdate(mDateWidget, bundle);
    }

    @Override
    public void updateTime(Bundle bundle) {
        callUpdate(mTimeWidget, bundle);
    }

    private void callInitialized(IBaseWidget widget) {
        if (widget != null) {
            widget.onInitialize();
        }
    }

    private void callUpdate(IBaseWidget widget, Bundle bundle) {
        // A null bundle skips the update, so updateTime(null) and the other update methods do
        // nothing.
        if (widget != null && bundle != null) {
            widget.onUpdate(bundle);
        }
    }

    private void callRecycle(IBaseWidget widget) {
        if (widget != null) {
            widget.onRecycle();
        }
    }

    /**
     * Defaults to an offset of 0, and adjustMarginTop below does nothing; subclasses can override
     * both.
     */
    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public void adjustMarginTop(final int offset) {

    }
}
