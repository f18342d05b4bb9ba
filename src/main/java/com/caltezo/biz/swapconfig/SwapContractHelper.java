/*
 * Tracks the swap contract the signed-in account has selected and answers lookups about it, or
 * about any given contract, by delegating to SwapCoinsManager.INSTANCE. The selected contract
 * lives in the contract field. loadLoginConfig reloads it from the "swap_view_config_v2" store
 * whenever the account's login name differs from lastLoginName, and saveContract writes it back
 * under the same key. findCurrentContract falls back to the first listed contract when the stored
 * one is unknown, and selectContract posts "swap_change" on RxBus after saving.
 * getCurrentContractCode, getCurrentSizePrecision, getCurrentCoinSymbol, getCurrentIndex and
 * getCurrentUnitAmount read contract without loading it first, so they see whatever was last
 * loaded, saved or chosen as the fallback.
 */
package com.caltezo.biz.swapconfig;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.caltezo.biz.R;
import com.caltezo.core.app.AppContextHolder;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.SpUtils;
import com.caltezo.okex.swap.manager.SwapCoinsManager;
import com.caltezo.rxutils.RxBus;

import java.util.ArrayList;

/**
 * 合约帮助类
 */
public class SwapContractHelper {

    /**
     * This instance is created once when the class loads. The static label methods do not use it.
     */
    private static SwapContractHelper instance = new SwapContractHelper();

    public static SwapContractHelper getInstance() {
        return instance;
    }

    private SwapContractHelper() {

    }

    /**
     * An unknown contract returns "" and calls SwapCoinsManager.forceRefresh(). A known one is formatted
     * with swap_end and the upper-cased coin symbol.
     */
    public static String getContractLabel(String contract) {
        Context context = AppContextHolder.getApplication();
        String label;
        SwapFuturesCoinListResp.SwapCoinItem coinItem = SwapCoinsManager.INSTANCE.queryCoinItemWithContract(contract);
        if (coinItem == null) {
            SwapCoinsManager.INSTANCE.forceRefresh();
            label = "";
        } else {
            label = context.getString(R.string.swap_end, coinItem.getSymbol().toUpperCase());
        }
        return label;
    }

    /**
     * 缓存
     */
    private String lastLoginName = "unknown";
    /**
     * This is null until it is first loaded or saved. A load with nothing stored sets it to "".
     */
    private String contract;

    public ArrayList<SwapFuturesCoinListResp.SwapContractItem> getContracts() {
        return SwapCoinsManager.INSTANCE.getContracts();
    }

    /**
     * This reloads first, so after an account switch it reports that account's saved contract.
     */
    public String getCurrentSymbol() {
        loadLoginConfig();
        return SwapCoinsManager.INSTANCE.querySymbolDescWithContract(contract);
    }

    /**
     * Only a contract in the current list is saved and announced with "swap_change". An unknown
     * contract changes nothing.
     */
    public void selectContract(String contract) {
        // getContracts() is called again on each pass, and the first equal entry wins.
        // saveContract skips storage when nothing changed, but the post below still fires, so
        // selecting the contract that is already current still sends "swap_change".
        for (int i = 0; i < getContracts().size(); i++) {
            if (getContracts().get(i).getContract().equals(contract)) {
                saveContract(contract);
                RxBus.post("swap_change");
                break;
            }
        }
    }

    public String getCurrentContractCode() {
        return SwapCoinsManager.INSTANCE.querySymbolMarkWithContract(contract);
    }

    /**
     * This gives 0 when the current contract is null or not found.
     */
    public int getCurrentSizePrecision() {
        int sizePrecision = 0;
        SwapFuturesCoinListResp.SwapContractItem contractItem
                = SwapCoinsManager.INSTANCE.queryContractWithContract(contract);
        if (contractItem != null) {
            sizePrecision = contractItem.getSizePrecision();
        }
        return sizePrecision;
    }

    /**
     * This gives "" when the current contract has no coin item.
     */
    public String getCurrentCoinSymbol() {
        String coinSymbol = "";
        SwapFuturesCoinListResp.SwapCoinItem coinItem
                = SwapCoinsManager.INSTANCE.queryCoinItemWithContract(contract);
        if (coinItem != null) {
            coinSymbol = coinItem.getSymbol();
        }
        return coinSymbol;
    }

    /**
     * 用户合约id
     *
     * @param contract 合约缩写
     */
    public String getContractSymbol(String contract) {
        return SwapCoinsManager.INSTANCE.querySymbolMark(contract);
    }

    /**
     * 对应合约的合约id
     *
     * @param contract contract
     * @return contract id
     */
    public String getContractId(String contract) {
        return SwapCoinsManager.INSTANCE.querySymbolMarkWithContract(contract);
    }

    /**
     * 对应合约的合约id
     *
     * @param model contract item object
     * @return contract id
     */
    public String getItemContractId(SwapFuturesCoinListResp.SwapContractItem model) {
        return SwapCoinsManager.INSTANCE.querySymbolMark(model);
    }

    /**
     * 对应合约的保留小数位数
     *
     * @param contract 合约缩写
     * @return 对应合约的保留小数位数
     */
    public int getSizePrecision(String contract) {
        return SwapCoinsManager.INSTANCE.queryMaxSizeDigitWithContract(contract);
    }

    /**
     * 对应合约的保留小数位数
     *
     * @param model contract item object
     * @return 对应合约的保留小数位数
     */
    public int getItemSizePrecision(SwapFuturesCoinListResp.SwapContractItem model) {
        return SwapCoinsManager.INSTANCE.queryMaxSizeDigit(model);
    }

    /**
     * @param model contract item object
     */
    public int getItemIndex(SwapFuturesCoinListResp.SwapContractItem model) {
        return SwapCoinsManager.INSTANCE.queryMaxPriceDigits(model);
    }

    /**
     * 合约币种id
     */
    public String getCoinSymbol(String contract) {
        return SwapCoinsManager.INSTANCE.querySymbol(contract);
    }

    /**
     * 对应合约的币种名称
     *
     * @param contract 合约缩写
     */
    public String getCoinName(String contract) {
        return SwapCoinsManager.INSTANCE.querySymbolByContract(contract);
    }

    public SwapFuturesCoinListResp.SwapContractItem getContractItem(String contract) {
        return SwapCoinsManager.INSTANCE.queryContractWithContract(contract);
    }

    /**
     * This returns the value of queryMaxPriceDigitsWithContract for the held contract, through
     * getContractIndex.
     */
    public int getCurrentIndex() {
        return getContractIndex(contract);
    }

    /**
     * @param contract 合约缩写
     */
    public int getContractIndex(String contract) {
        return SwapCoinsManager.INSTANCE.queryMaxPriceDigitsWithContract(contract);
    }

    /**
     * 当前币种的单位合约价格
     *
     * @return 当前币种的单位合约价格
     */
    public double getCurrentUnitAmount() {
        // This gives 0 when the held contract is unknown.
        double unitAmount = 0;
        SwapFuturesCoinListResp.SwapContractItem contractItem
                = SwapCoinsManager.INSTANCE.queryContractWithContract(contract);
        if (contractItem != null) {
            unitAmount = contractItem.getUnitAmount();
        }
        return unitAmount;
    }

    /**
     * 对应合约的单位合约价格
     *
     * @param contract 合约缩写
     * @return 对应合约的单位合约价格
     */
    public double getUnitAmountOf(String contract) {
        double result = 0;
        SwapFuturesCoinListResp.SwapContractItem item;
        item = SwapCoinsManager.INSTANCE.queryContractWithContract(contract);
        if (item != null) {
            result = item.getUnitAmount();
        }
        return result;
    }

    /**
     * 对应合约的单位合约价格
     *
     * @param contract 合约项
     * @return 对应合约的单位合约价格
     */
    public double getItemUnitAmount(SwapFuturesCoinListResp.SwapContractItem contract) {
        // A null item gives 0 instead of throwing.
        double result = 0;
        if (contract != null) {
            result = contract.getUnitAmount();
        }
        return result;
    }

    /**
     * 当前合约
     */
    public SwapFuturesCoinListResp.SwapContractItem findCurrentContract() {
        // Loading first makes an account change swap in that account's stored contract before the
        // lookup.
        loadLoginConfig();

        SwapFuturesCoinListResp.SwapContractItem contractItem =
                SwapCoinsManager.INSTANCE.queryContractWithContract(contract);
        // The fallback assigns the first contract to the field but does not save it. Storage keeps
        // the old value, so a later reload for this account brings that old value back.
        if (contractItem == null) {
            if (getContracts() != null && getContracts().size() > 0) {
                contract = getContracts().get(0).getContract();
                contractItem = getContracts().get(0);
            }
        }
        return contractItem;
    }

    public String getCurrentContractId() {
        // findCurrentContract runs twice, and each run reloads and may fall back. The result is ""
        // only when the list is null or empty and the held contract is unknown.
        return findCurrentContract() == null ? "" : findCurrentContract().getContract();
    }

    /**
     * For an unchanged login name this returns the cached contract without reading storage.
     * Otherwise it reads the value stored under the login name ("" when logged out) and defaults
     * to "".
     */
    private String loadLoginConfig() {
        Application app = AppContextHolder.getApplication();
        String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
        if (TextUtils.isEmpty(loginName)) {
            loginName = "";
        }
        if (loginName.equals(lastLoginName)) {
            return contract;
        }
        lastLoginName = loginName;
        contract = SpUtils.getString2(app,
                "swap_view_config_v2", loginName, "");
        return contract;
    }

    private void saveContract(String contract) {
        // TextUtils.equals treats two nulls as equal, and an unchanged contract skips both the
        // field write and the storage write.
        if (!TextUtils.equals(this.contract, contract)) {
            this.contract = contract;
            String loginName = AccountManager.getInstance().getCurrentAccount().getLoginName();
            // The key falls back to "" when logged out, the same key loadLoginConfig uses for a
            // missing login name.
            SpUtils.putString(AppContextHolder.getApplication(),
                    "swap_view_config_v2",
                    TextUtils.isEmpty(loginName) ? "" : loginName, contract);
        }
    }

    public String getCoinCode() {
        return SwapCoinsManager.INSTANCE.queryLegalMark();
    }


    /**
     * 合约显示名称（不做空值处理）
     */
    public static String getSymbolEndLabel(String contract) {
        // The contract must be known to SwapCoinsManager. Otherwise coinItem is null, the
        // getSymbol call throws NullPointerException, and no refresh is requested, unlike
        // getContractLabel.
        SwapFuturesCoinListResp.SwapCoinItem coinItem
                = SwapCoinsManager.INSTANCE.queryCoinItemWithContract(contract);
        return AppContextHolder.getApplication().getString(R.string.swap_end,
                coinItem.getSymbol().toUpperCase());
    }

    /**
     * This returns null when the symbol has no currency item.
     */
    public String[] getDepthLevels(String symbol) {
        String[] depthLevels = null;
        SwapFuturesCoinListResp.SwapCoinCurrencyItem currencyItem
                = SwapCoinsManager.INSTANCE.queryCoinCurrencyItem(symbol);
        if (currencyItem != null) {
            depthLevels = currencyItem.getDepthLevel();
        }
        return depthLevels;
    }
}
