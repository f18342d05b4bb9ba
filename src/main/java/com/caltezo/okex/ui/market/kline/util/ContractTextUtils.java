/*
 * Builds localized chart titles for a contract. buildContractTitle puts together swap and
 * dated-futures labels from the contract's fields and from helper lookups. buildIndexTitle puts
 * together an index label whose suffix depends on the type code, with 4 meaning a fund index as
 * ContractTypeUtils assigns it.
 */
package com.caltezo.okex.ui.market.kline.util;

import android.content.Context;
import android.text.TextUtils;

import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.futures.config.FuturesContractHelper;
import com.caltezo.biz.swapconfig.SwapContractHelper;
import com.caltezo.okex.R;

public class ContractTextUtils {

    /**
     * The swap part and the futures part are added independently. A contract meeting both
     * conditions gets both parts with no separator between them, and one meeting neither gets an
     * empty string.
     */
    public static String buildContractTitle(Context context, Contract contract) {
        StringBuilder title = new StringBuilder();

        String idText = contract.getId() + "";
        if (!TextUtils.isEmpty(contract.getContract())) {
            title.append(SwapContractHelper.getInstance().getCoinName(contract.getContract()).toUpperCase()).append(" ").append(context.getString(R.string.swap));
        }
        // Only ids longer than eight characters get the futures part. It ends with id characters 4
        // to 7, so id 123456789 ends the title with "5678". Types other than 1 to 4 add no period
        // label.
        if (idText.length() > 8) {
            title.append(FuturesContractHelper.getInstance().getBaseCurrency(contract.getSymbol())).append(" ");
            switch (contract.getType()) {
                case 1:
                    title.append(context.getString(R.string.chart_futures_this_week));
                    break;
                case 2:
                    title.append(context.getString(R.string.chart_futures_next_week));
                    break;
                case 3:
                    title.append(context.getString(R.string.chart_futures_month));
                    break;
                case 4:
                    title.append(context.getString(R.string.chart_futures_quarter));
                    break;
            }
            title.append(idText.substring(4, 8));
        }
        return title.toString();
    }

    public static String buildIndexTitle(Context context, Contract contract, int type) {
        String title = "";
        if (!TextUtils.isEmpty(contract.getCoinName())) {
            if (type == 4) {
                title = contract.getCoinName().toUpperCase() + context.getString(R.string.market_fund_index);
            } else {
                title = contract.getCoinName().toUpperCase() + context.getString(R.string.market_quote_index);
            }
        } else {
            // With no coin name, the symbol must be non-null. Only a symbol with exactly three
            // underscore-separated parts yields a title, so "a_b_c" gives "C" plus the label;
            // anything else returns the empty string.
            String[] split = contract.getSymbol().split("_");
            if (split.length == 3) {
                if (type == 4) {
                    title = split[2].toUpperCase() + context.getString(R.string.market_fund_index);
                } else {
                    title = split[2].toUpperCase() + context.getString(R.string.market_quote_index);
                }
            }
        }
        return title;
    }

}
