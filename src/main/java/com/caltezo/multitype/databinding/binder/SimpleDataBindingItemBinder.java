/*
 * Item binder set up by constructor arguments: the first is returned as the layout resource and
 * the second as the binding variable id that receives the item, as with the BR value in the usage
 * example.
 */
package com.caltezo.multitype.databinding.binder;

import android.databinding.ViewDataBinding;

import com.caltezo.multitype.databinding.DataBindingItemViewBinder;

/**
 * 简单的 ItemViewBinder.
 * <p/>
 * <pre>
 *  new SimpleDataBindingItemBinder<>(R.layout.item_news, BR.itemNews);
 * </pre>
 */
public class SimpleDataBindingItemBinder<T, B extends ViewDataBinding> extends DataBindingItemViewBinder<T, B>
{
    private int layoutResId;
    private int viewType;

    public SimpleDataBindingItemBinder(int layoutResId, int viewType)
    {
        this.layoutResId = layoutResId;
        this.viewType = viewType;
    }

    @Override
    protected int getLayoutId()
    {
        return layoutResId;
    }

    @Override
    protected int getVariableId()
    {
        return viewType;
    }
}
