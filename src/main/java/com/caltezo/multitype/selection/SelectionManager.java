package com.caltezo.multitype.selection;

import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Tracks selected positions as a set. Before any notification, each change goes through the
 * listener's canSelect() and the notify flag.
 */
public class SelectionManager<VH extends RecyclerView.ViewHolder> implements Selectable
{
    /**
     * Set of selected positions.
     */
    protected HashSet<Integer> selectedPositions = new HashSet<>();

    /**
     * Decides which positions can be selected.
     */
    private SelectionListener callback;

    /**
     * The adapter for the recycler view.
     */
    protected RecyclerView.Adapter<VH> adapter;

    /**
     * The current selection mode.
     */
    protected Mode mode;

    /**
     * Flag to control whether item changes are notified to the adapter.
     */
    private boolean notifyEnabled = true;

    /**
     * @param mode     The current selection mode.
     * @param adapter  The {@link RecyclerView.Adapter} of the {@link RecyclerView} that this {@link SelectionManager} is required to interact with.
     * @param listener Decides which positions can be selected.
     */
    public SelectionManager(Mode mode, RecyclerView.Adapter<VH> adapter, SelectionListener listener)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.callback = listener;
    }

    /**
     * @return The selection mode.
     */
    public Mode getMode()
    {
        return this.mode;
    }

    /**
     * Determines if the provided position is selected.
     *
     * @param position The position to check.
     * @return true if the provided position is selected, false otherwise.
     */
    public boolean isSelected(int position)
    {
        return selectedPositions.contains(position);
    }

    /**
     * Selects or deselects a position if it can be selected.
     *
     * @param position The position to change.
     * @param value    true to select, false to deselect.
     * @return true if the position can be selected, false otherwise.
     */
    public boolean setSelected(int position, boolean value)
    {
        if (canSelect(position))
        {
            switch (getMode())
            {
                case Single:
                    // In Single mode the set must hold at most one position. More than one means
                    // the state was changed outside this method.
                    if (selectedPositions.size() > 1)
                    {
                        throw new IllegalArgumentException("selected size can not over 1 in Single mode");
                    }

                    // Read once so every notification in this change follows the same setting.
                    boolean shouldNotify = isNotifyEnabled();

                    if (value)
                    {
                        Iterator<Integer> iter = selectedPositions.iterator();

                        // Removes through the iterator because removing from the set inside the
                        // loop would throw ConcurrentModificationException. Each old position is
                        // notified so its view redraws deselected.
                        while (iter.hasNext())
                        {
                            Integer itemToUnselect = iter.next();
                            iter.remove();
                            notifyItemChanged(itemToUnselect, shouldNotify);
                        }

                        // Added after the old ones are cleared. Selecting the already-selected
                        // position removes it, then adds it back, and notifies it twice.
                        selectedPositions.add(position);

                        notifyItemChanged(position, shouldNotify);
                    }
                    else
                    {
                        // Removing a position that is not selected is a no-op, but it is still
                        // notified.
                        selectedPositions.remove(position);
                        notifyItemChanged(position, shouldNotify);
                    }
                    break;
                case Multiple:
                    if (value)
                    {
                        selectedPositions.add(position);
                    }
                    else
                    {
                        selectedPositions.remove(position);
                    }

                    // Notifies even when the value did not change, for example when selecting an
                    // already-selected position.
                    notifyItemChanged(position, isNotifyEnabled());
                    break;
            }
            // True means the position was selectable, not that its state changed.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Clears selections.
     */
    public void clearSelections()
    {
        selectedPositions.clear();
        // Refreshes every row from 0 to the item count, whatever was selected. A count of 0
        // notifies an empty range.
        notifyItemRangeChanged(0, adapter.getItemCount(), isNotifyEnabled());
    }

    private void notifyItemChanged(int pos, boolean notify)
    {
        if (notify)
        {
            adapter.notifyItemChanged(pos);
        }
    }

    private void notifyItemRangeChanged(int positionStart, int itemCount, boolean notify)
    {
        if (notify)
        {
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    /**
     * Determines if a position is selectable or not.
     *
     * @param position The position to evaluate.
     * @return boolean.
     */
    public boolean canSelect(int position)
    {
        return callback.canSelect(position);
    }

    /**
     * @return True if items changes trigger notifications to adapter, false otherwise.
     */
    public boolean isNotifyEnabled()
    {
        return notifyEnabled;
    }
}
