/*
 * Receives the two requests a loaded page can make: install, and a version query.
 */
package com.cmcm.style.clock.support;

public interface LockerCallback {

    /**
     * 安装
     */
    void onInstallRequested();

    /**
     * 获取版本号
     */
    void onVersionRequested();

}
