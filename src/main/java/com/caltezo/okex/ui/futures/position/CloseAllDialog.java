/*
 * Shows a confirmation dialog for closing a whole futures position at market. The caller hands in
 * the position before the dialog exists. onBindView then builds one message from a contract name
 * and a side label. The contract name is resolved from the position's instrument id through
 * FuturesContractHelper, and the side label (long or short) carries the leverage. The dialog has
 * cancel and ok buttons, and touching outside it does not dismiss it.
 */
package com.caltezo.okex.ui.futures.position;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.caltezo.biz.futures.config.FuturesContractHelper;
import com.caltezo.core.widget.dialog.BaseDialog;
import com.caltezo.okex.R;

public class CloseAllDialog extends BaseDialog {

    protected com.caltezo.okex.ui.futures.position.v2.PositionInfo position;

    public CloseAllDialog(Context context) {
        super(context);
        setNegativeButtonText(R.string.cancel);
        setPositiveButtonText(R.string.ok);
        setCanceledOnTouchOutside(false);
        setContentLayout(R.layout.dialog_futures_close_all);
    }

    public void setPosition(com.caltezo.okex.ui.futures.position.v2.PositionInfo position) {
        // The position is stored only while dialog is still null; once the underlying dialog
        // exists, later calls are ignored.
        if(dialog == null) {
            this.position = position;
        }
    }

    @Override
    protected void onBindView() {
        super.onBindView();

        Resources res = getHostContext().getResources();
        // Leverage stays 0 when the detail or its leverage string is missing or empty; a
        // non-integer string makes parseInt throw.
        int lever = 0;
        if(position.getDetail() != null && !TextUtils.isEmpty(position.getDetail().getLeverage())) {
            lever = Integer.parseInt(position.getDetail().getLeverage());
        }
        String side;

        // Side 1 selects the long label; every other value, including 0, falls through to the
        // short label.
        if (position.getSide() == 1) {
            side = res.getString(R.string.futures_open_position_side_long, lever);
        } else {
            side = res.getString(R.string.futures_open_position_side_short, lever);
        }

        String symbol = FuturesContractHelper.getInstance().getSymbolByProductId(position.getDetail().getInstrumentId());
        long contractId = FuturesContractHelper.getInstance().getContractIdByProductId(position.getDetail().getInstrumentId());
        String contractName = FuturesContractHelper.getInstance().makeContractName(symbol, contractId);

        ((TextView)findContentView(R.id.message)).setText(res.getString(R.string.futures_close_all_message, contractName, side));
    }
}
