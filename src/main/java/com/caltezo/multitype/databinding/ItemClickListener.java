package com.caltezo.multitype.databinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click on a bound item: the list it sits in, its view and its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position);
}
