/*
 * Bindable pair of a title and a subtitle that both start as empty strings; each setter stores its
 * value and notifies its own fixed property id so bound views read it again.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.bindings;

import android.databinding.BaseObservable;

public class WithdrawTextViewModel extends BaseObservable {
    private String title = "";
    private CharSequence subtitle = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        this.notifyPropertyChanged(100);
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        this.notifyPropertyChanged(15);
    }
}
