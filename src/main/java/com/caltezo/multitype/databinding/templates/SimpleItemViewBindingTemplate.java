/*
 * Lets a screen use ItemViewBindingTemplate without writing a subclass: the layout and variable
 * ids passed to the constructor are returned unchanged for the template's whole life.
 */
package com.caltezo.multitype.databinding.templates;

import android.databinding.ViewDataBinding;

import com.caltezo.multitype.databinding.ItemViewBindingTemplate;

/**
 * Template whose layout and variable id are given when it is created.
 */
public class SimpleItemViewBindingTemplate<T, B extends ViewDataBinding> extends ItemViewBindingTemplate<T, B> {
    private final int layoutId;
    private final int variableId;

    /**
     * If variableId is not a variable of that layout's binding, setVariable ignores the item and
     * the row stays unbound.
     */
    public SimpleItemViewBindingTemplate(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    @Override
    protected int getItemLayoutId() {
        return layoutId;
    }

    @Override
    protected int getVariableId() {
        return variableId;
    }
}
