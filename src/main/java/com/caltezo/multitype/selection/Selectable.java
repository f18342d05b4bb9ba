package com.caltezo.multitype.selection;

/**
 * Selection of adapter positions.
 */
public interface Selectable {

    enum Mode {
        Single, Multiple
    }

    /**
     * Decides which positions can be selected.
     */
    interface SelectionListener {
        boolean canSelect(int position);
    }

    boolean isSelected(int position);

    boolean setSelected(int position, boolean value);

    void clearSelections();
}
