package com.zenrevia.dkfs.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A plain GridLayoutManager; spanCount is the number of columns (4 for the app grid, 1 for the
 * location list).
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
