package com.caltezo.core.widget.recycler;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Header that MaoRecyclerView and PullRefreshView pull down: its height follows the pull, and it shows whether a
 * release will refresh.
 */
public abstract class MaoRefreshView extends LinearLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private int state = STATE_PULL;

    public MaoRefreshView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Height at which a release starts a refresh, and which the header keeps while refreshing.
     */
    public abstract int getRefreshHeight();

    protected abstract void onStateChanged(int state);

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            onStateChanged(state);
        }
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }
}
