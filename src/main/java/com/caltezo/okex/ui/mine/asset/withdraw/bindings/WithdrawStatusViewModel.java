/*
 * Holds the bindable state of a withdrawal status row: label, description, status code, icon, an
 * active flag and a message. getStatusText composes a localized prefix, a space and the message,
 * and colours the message green when active and red otherwise. setActive and setMessage notify
 * with the same id. setActive also copies the flag onto the selected state of a view that the
 * caller passes in.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.bindings;

import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.caltezo.okex.R;
import com.caltezo.okex.application.OKexApp;

public class WithdrawStatusViewModel extends BaseObservable {
    private boolean active = false;
    private String label = "";
    private CharSequence message = "";
    private String description = "";
    private int statusCode = 0;
    private Drawable icon = null;

    private Resources resources;

    public WithdrawStatusViewModel(Resources resources) {
        this.resources = resources;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        this.notifyPropertyChanged(38);
    }

    /**
     * iconView must not be null; its selected state is set before the notification so both change
     * together.
     */
    public void setActive(boolean active, View iconView) {
        this.active = active;
        iconView.setSelected(active);
        this.notifyPropertyChanged(99);
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        this.notifyPropertyChanged(14);
    }

    public void setLabel(String label) {
        this.label = label;
        this.notifyPropertyChanged(100);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        this.notifyPropertyChanged(105);
    }

    public CharSequence getStatusText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(OKexApp.Companion.getApplication().getText(R.string.current_status));

        builder.append(" ");

        // start marks where the message begins, so the colour span covers only the message and not
        // the prefix. Example: a 6-character prefix plus the space gives start 7, and a
        // 4-character message makes the span run from 7 to 11.
        int start = builder.length();

        builder.append(message);

        int color = active ?
                resources.getColor(R.color.primary_green_color) :
                resources.getColor(R.color.primary_red_color);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended later at the end take the same colour, while
        // text inserted before start does not.
        builder.setSpan(foregroundColorSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }

    public String getMessage() {
        // Returns null when message was set to null; otherwise returns its plain text without any
        // spans.
        return message == null ? null : message.toString();
    }

    public void setMessage(String message) {
        this.message = message;
        notifyPropertyChanged(99);
    }

}
