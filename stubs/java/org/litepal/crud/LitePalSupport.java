// Stand-in for LitePal's LitePalSupport: save() stores the entity as a row of its class's table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Row id; set by save() and LitePal.findAll. */
    public transient long baseObjId;

    public boolean save() {
        return LitePal.saveRow(this);
    }

    public long getBaseObjId() {
        return baseObjId;
    }
}
