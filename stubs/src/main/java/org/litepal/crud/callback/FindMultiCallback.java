// Stand-in for LitePal's async find callback (org.litepal.crud.callback.FindMultiCallback).
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
