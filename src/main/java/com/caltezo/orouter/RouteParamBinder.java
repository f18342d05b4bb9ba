package com.caltezo.orouter;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

/**
 * Sets a page's route parameters on its fields: an activity's from its intent extras, a
 * fragment's from its arguments.
 */
public abstract class RouteParamBinder<T> {

    protected T mObj;
    protected Bundle mBundle;

    /**
     * Takes the page and its parameters; false when it has none.
     */
    @SuppressWarnings("unchecked")
    public boolean isBindable(Object thiz) {
        Bundle bundle = null;
        if (thiz instanceof Activity) {
            if (((Activity) thiz).getIntent() != null) {
                bundle = ((Activity) thiz).getIntent().getExtras();
            }
        } else if (thiz instanceof Fragment) {
            bundle = ((Fragment) thiz).getArguments();
        }
        if (bundle == null) {
            return false;
        }
        mObj = (T) thiz;
        mBundle = bundle;
        return true;
    }

    public abstract void bind();

    /**
     * An object that Route.putObject stored as JSON text.
     */
    protected <V> V parse(Class<V> clazz, String key, String defaultValue) {
        String text = mBundle.getString(key, defaultValue);
        return JSON.parseObject(text == null ? defaultValue : text, clazz);
    }
}
