/*
 * Describes a style plugin by its version, the layout holding its style and the goto event it
 * reports.
 */
package com.cmcm.style.clock.model;

public interface IPlugin {
    /**
     * 版本号
     */
    int getPluginVersion();

    /**
     * 风格的样式定义在哪个layout文件
     */
    String getStyleLayout();

    /**
     * 获取要通知键锁屏的事件
     */
    int getGotoType();

}
