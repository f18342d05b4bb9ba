/*
 * Inflates the bar layout into this vertical layout, sizes its top strip to the system status bar
 * height and fills title and sub title from XML attributes when they are given. The child views
 * are looked up once in the constructor and held in final fields, and the setters change their
 * text, visibility, backgrounds and click handlers. The back button finishes the hosting activity
 * until setBackListener replaces that handler.
 */
package com.caltezo.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.R;

/**
 * The pages' title bar: a strip as tall as the status bar, then a bar with a back button, the
 * title and an action on the right (the sub title). Back finishes the activity unless a back
 * listener is set.
 */
public class AppBarView extends LinearLayout {

    private final View statusView;
    private final View barView;
    private final View backView;
    private final TextView titleView;
    private final View subDoView;
    private final TextView subTitleView;

    public AppBarView(Context context) {
        this(context, null);
    }

    public AppBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.core2_app_bar, this, true);
        statusView = findViewById(R.id.core2_app_bar_status);
        barView = findViewById(R.id.core2_app_bar);
        backView = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.core2_app_bar_title);
        subDoView = findViewById(R.id.core2_app_bar_sub_do);
        subTitleView = findViewById(R.id.core2_app_bar_sub_title);
        // Setting the layout parameter before the first layout pass lets the strip take the status
        // bar's height without a requestLayout; a height of 0 leaves it collapsed.
        statusView.getLayoutParams().height = getStatusBarHeight();
        TypedArray given = context.obtainStyledAttributes(attrs, R.styleable.AppBarView);
        // Only attributes present in XML are applied, so a missing one keeps the layout's own
        // text; a sub title given here also becomes visible through setSubTitle.
        if (given.hasValue(R.styleable.AppBarView_appBarTitle)) {
            setTitle(given.getString(R.styleable.AppBarView_appBarTitle));
        }
        if (given.hasValue(R.styleable.AppBarView_appBarSubTitle)) {
            setSubTitle(given.getString(R.styleable.AppBarView_appBarSubTitle));
        }
        given.recycle();
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished; when the view was inflated with any other
                // context, the default back handler does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Reads the platform's status_bar_height dimension from the system resources, so it needs no
     * context; getIdentifier gives 0 when the name is unknown, and then the height is 0.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the bar below the status bar strip, in pixels.
     */
    public float getAppBarHeight() {
        return getResources().getDimension(R.dimen.core2_app_bar_height);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public int getTitleVisible() {
        return titleView.getVisibility();
    }

    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public TextView getSubTitle() {
        return subTitleView;
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(VISIBLE);
    }

    public void setSubTitleVisible(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setSubDoListener(OnClickListener listener) {
        subDoView.setOnClickListener(listener);
    }

    public void setSubDoVisible(int visibility) {
        subDoView.setVisibility(visibility);
    }

    /**
     * Replaces the default handler that finishes the activity.
     */
    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setBackImageVisible(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setBackGround(Drawable background) {
        barView.setBackground(background);
    }

    public void setStatusBackGround(Drawable background) {
        statusView.setBackground(background);
    }
}
