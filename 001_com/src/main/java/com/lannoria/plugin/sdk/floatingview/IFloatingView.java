/*
 * Chainable contract for the floating view: the icon, layout-params and listener setters return
 * FloatingView, add, remove, attach and detach place the view in a FrameLayout or Activity, and
 * getView returns the EnFloatingView.
 */
package com.lannoria.plugin.sdk.floatingview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    FloatingView icon(@DrawableRes int resId);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView listener(MagnetViewListener magnetViewListener);

    EnFloatingView getView();

    FloatingView add();

    FloatingView remove();

    FloatingView attach(FrameLayout frameLayout);

    FloatingView attach(Activity activity);

    FloatingView detach(FrameLayout frameLayout);

    FloatingView detach(Activity activity);
}
