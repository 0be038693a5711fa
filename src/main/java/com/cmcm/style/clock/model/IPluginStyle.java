/*
 * Contract a clock style meets for the lock screen, as BaseStyle does: expose its view and top
 * offset, accept time, date, alarm and weather bundles plus a data bundle and a click runnable,
 * and follow swipe hooks that move it aside, restore it or re-apply its position.
 */
package com.cmcm.style.clock.model;

import android.os.Bundle;
import android.view.View;

public interface IPluginStyle {

    View getStyleView();

    int getTopOffset();

    void adjustMarginTop(int offset);

    void updateTime(Bundle bundle);

    void updateAlarm(Bundle bundle);

    void updateDate(Bundle bundle);

    void updateWeather(Bundle bundle);

    /**
     * 键锁屏传递数据给风格
     */
    void setBundle(Bundle bundle);

    void setRunnable(Runnable runnable);

    /**
     * 滑屏跟随
     */
    void scrolling(int gap);

    /**
     * 滑动结束淡出显示
     */
    void scrollStepAside(boolean immediately);

    /**
     * 隐藏复原
     */
    void scrollBack(boolean immediately);

    /**
     * 校正显示
     */
    void amendPosition(boolean immediately);

}
