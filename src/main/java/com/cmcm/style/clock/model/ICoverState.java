package com.cmcm.style.clock.model;

/**
 * 放键锁屏显示接口
 */

public interface ICoverState {

    /**
     * 添加键锁屏到窗口
     */
    void onCoverAdd();

    /**
     * 键锁屏开始显示时
     */
    void onCoverStartShow();

    /**
     * 键锁屏停止显示时(隐藏/锁屏)
     */
    void onCoverStopShow();

    /**
     * 移除键锁屏
     */
    void onCoverRemoved();

}
