package com.caltezo.multitype.databinding;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The MultiTypeAdapter that screens register their binding templates and binders on.
 */
public class MultiTypeAdapterEx extends MultiTypeAdapter {

    /** The item at this adapter position. */
    public Object getItem(int position) {
        return getItems().get(position);
    }
}
