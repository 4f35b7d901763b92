/*
 * Callback told when a FloatingMagnetView is clicked or removed, receiving that view.
 */
package com.lannoria.plugin.sdk.floatingview;

/**
 * 监听关闭悬浮view和点击悬浮view
 */
public interface MagnetViewListener {

    /**
     * 点击悬浮窗
     *
     * @param magnetView 悬浮窗
     */

    void onClick(FloatingMagnetView magnetView);

    void onRemove(FloatingMagnetView magnetView);
}
