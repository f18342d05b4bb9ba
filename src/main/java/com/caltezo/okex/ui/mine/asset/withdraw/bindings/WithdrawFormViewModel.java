/*
 * Holds the display state of one form row for data binding: title, subtitle, hint, summary and
 * error texts, a background, a prompt icon, a visibility flag and a tab height. Every setter
 * except setTabHeight stores its value and then calls notifyPropertyChanged with a fixed id, so
 * views bound to that property read it again through the matching getter. The constructor needs a
 * Resources to load the default background and prompt icon. The texts stay null until they are
 * set.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.bindings;

import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.graphics.drawable.Drawable;

import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;

public class WithdrawFormViewModel extends BaseObservable {
    private CharSequence title, subtitle, hint, summary, errorText;
    private Drawable backgroundDrawable = null;
    /**
     * This is read from the application's resources at construction, not from the Resources passed
     * in, because field initializers run before the constructor body assigns that field.
     */
    private int tabHeight = OKexApp.Companion.getApplication().getResources().getDimensionPixelOffset(R.dimen.main_tab_h);
    private Drawable promptIcon = null;
    private boolean visible = true;
    private Resources resources;

    public WithdrawFormViewModel(Resources resources) {
        this.resources = resources;
        // The defaults are loaded once here; later setBackgroundDrawable or setPromptIcon calls
        // replace them.
        backgroundDrawable = this.resources.getDrawable(R
                .drawable.data_bind_observable_white_drawable);

        promptIcon = this.resources.getDrawable(R.drawable.drawable_prompt);
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        this.notifyPropertyChanged(8);
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyPropertyChanged(105);
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(int tabHeight) {
        // Unlike the other setters, this one sends no change notification, so bound views are not
        // told of the new height by this call.
        this.tabHeight = tabHeight;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        notifyPropertyChanged(62);
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(88);
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        notifyPropertyChanged(68);
    }


    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        notifyPropertyChanged(67);
    }

    public CharSequence getErrorText() {
        return errorText;
    }

    public void setErrorText(CharSequence errorText) {
        this.errorText = errorText;
        notifyPropertyChanged(87);
    }

    public Drawable getPromptIcon() {
        return promptIcon;
    }

    public void setPromptIcon(Drawable promptIcon) {
        this.promptIcon = promptIcon;
        notifyPropertyChanged(86);
    }
}
