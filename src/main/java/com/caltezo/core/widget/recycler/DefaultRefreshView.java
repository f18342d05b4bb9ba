/*
 * Inflates a header layout that holds a text line and a spinner, and maps each header state onto
 * them. The spinner shows only while refreshing, and the text picks the refreshing, release or
 * pull string. The refresh height comes from a dimension resource.
 */
package com.caltezo.core.widget.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltezo.core.R;

/**
 * Pull-down header with a spinner and a line telling what the pull will do.
 */
public class DefaultRefreshView extends MaoRefreshView {

    private final TextView textView;
    private final ProgressBar progressBar;

    public DefaultRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.core2_refresh_view, this, true);
        textView = findViewById(R.id.core2_refresh_text);
        progressBar = findViewById(R.id.core2_refresh_progress);
        // Sets the first text directly, because setState only calls onStateChanged on a change and
        // the base class already starts at STATE_PULL.
        onStateChanged(STATE_PULL);
    }

    @Override
    public int getRefreshHeight() {
        return getResources().getDimensionPixelSize(R.dimen.core2_refresh_height);
    }

    @Override
    protected void onStateChanged(int state) {
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        textView.setText(state == STATE_REFRESHING ? R.string.core2_refreshing
                : state == STATE_RELEASE ? R.string.core2_release_to_refresh : R.string.core2_pull_to_refresh);
    }
}
