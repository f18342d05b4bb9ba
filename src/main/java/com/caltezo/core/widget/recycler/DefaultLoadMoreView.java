/*
 * A footer whose spinner and text follow setLoading; the constructor inflates the layout into
 * itself and starts in the idle state.
 */
package com.caltezo.core.widget.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltezo.core.R;

/**
 * Footer of MaoRecyclerView: a spinner while the next page loads, a line when there is no more.
 */
public class DefaultLoadMoreView extends LinearLayout {

    private final TextView textView;
    private final ProgressBar progressBar;

    public DefaultLoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.core2_refresh_view, this, true);
        textView = findViewById(R.id.core2_refresh_text);
        progressBar = findViewById(R.id.core2_refresh_progress);
        // Idle state: no spinner and the load-more text.
        setLoading(false, false);
    }

    void setLoading(boolean loading, boolean noMore) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // noMore takes precedence in the text, so setLoading(true, true) shows the spinner with
        // the no-more line.
        textView.setText(noMore ? R.string.core2_no_more : loading ? R.string.core2_loading : R.string.core2_load_more);
    }
}
