package com.caltezo.core.common.odapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items of an {@link OPopupMenu} and the rows that show them. */
public abstract class OPopupMenuAdapter<T> {

    private final List<T> items = new ArrayList<>();
    private OPopupMenu<T> popupMenu;

    /** Creates a row; {@link #getContext()} is the menu's. */
    public abstract OItemView<T> getItemView();

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public List<T> getData() {
        return items;
    }

    public OPopupMenu<T> getPopupMenu() {
        return popupMenu;
    }

    public Context getContext() {
        return popupMenu.getContext();
    }

    void attach(OPopupMenu<T> popupMenu) {
        this.popupMenu = popupMenu;
    }
}
