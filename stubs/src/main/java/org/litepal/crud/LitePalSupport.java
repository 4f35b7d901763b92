// Stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport): save() inserts the row, or updates it
// once it has an id.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    long baseObjId;

    public boolean save() {
        return LitePal.save(this);
    }
}
