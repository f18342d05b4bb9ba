/*
 * Tapping the area first asks SwapCoinsManager to load the futures coins, then lists its contracts
 * in a popup with the shown contract checked. A pick relabels the area, makes it the app's current
 * contract through SwapContractHelper unless setSynchronousContract(false) was called, and then
 * tells the listener; the listener hears it even when the checked contract is picked again.
 * setSelectedContract only stores and relabels, so code that sets the selection itself does not
 * reach the listener.
 */
package com.caltezo.okex.ui.swap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.swapconfig.SwapContractHelper;
import com.caltezo.okex.R;
import com.caltezo.okex.swap.manager.SwapCoinsManager;
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Header filter of the swap lists showing the selected contract; a tap lists the swap contracts.
 * Picking one tells the listener and, unless turned off, makes it the current contract of the app.
 */
public class SelectContractArea extends FrameLayout {

    public interface OnContractSelectListener {
        void onContractSelect(String contract);
    }

    private final TextView mSelectText;
    /**
     * setSelectedContract turns null into an empty string, so this is never null.
     */
    private String mContract = "";
    private boolean mSynchronousContract = true;
    private OnContractSelectListener mListener;
    private ItemSelectPopup mPopup;

    public SelectContractArea(Context context) {
        this(context, null);
    }

    public SelectContractArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_swap_select_area, this, true);
        mSelectText = findViewById(R.id.select_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContracts();
            }
        });
    }

    /**
     * Shows the contract as selected, without telling the listener.
     */
    public void setSelectedContract(String contract) {
        mContract = contract == null ? "" : contract;
        String label = SwapContractHelper.getContractLabel(mContract);
        // Falls back to the raw contract id when SwapContractHelper returns no label for it.
        mSelectText.setText(label == null || label.isEmpty() ? mContract : label);
    }

    public String getSelectedContract() {
        return mContract;
    }

    /**
     * False keeps a pick local to this list: the app's current contract is left as it is.
     */
    public void setSynchronousContract(boolean synchronous) {
        mSynchronousContract = synchronous;
    }

    public void setOnContractSelectListener(OnContractSelectListener listener) {
        mListener = listener;
    }

    /**
     * The list is going away: an open contract list is closed.
     */
    public void release() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

    private void showContracts() {
        SwapCoinsManager.INSTANCE.loadFuturesCoins(resp -> {
            showContracts(SwapCoinsManager.INSTANCE.getContracts());
            // A Java lambda passed to a Kotlin function type must return Unit.
            return Unit.INSTANCE;
        });
    }

    private void showContracts(final List<SwapFuturesCoinListResp.SwapContractItem> contracts) {
        // The load answers later; if the view has left its window by then, no popup is opened,
        // since there is no window to attach it to.
        if (contracts.isEmpty() || getWindowToken() == null) {
            return;
        }
        ArrayList<OrderHistoryComponentBean> items = new ArrayList<>();
        for (SwapFuturesCoinListResp.SwapContractItem item : contracts) {
            items.add(new OrderHistoryComponentBean(SwapContractHelper.getContractLabel(item.getContract()), item.getContract(), item.getContract().equals(mContract)));
        }
        // Dismisses any earlier popup, so at most one is open.
        release();
        mPopup = new ItemSelectPopup(getContext());
        mPopup.show(this, items, index -> {
            // Indexes the same list the rows were built from, in the same order.
            String contract = contracts.get(index).getContract();
            setSelectedContract(contract);
            if (mSynchronousContract) {
                // Runs before the listener, so the listener already sees the pick as the app's
                // current contract.
                SwapContractHelper.getInstance().selectContract(contract);
            }
            if (mListener != null) {
                mListener.onContractSelect(contract);
            }
            return Unit.INSTANCE;
        });
    }
}
