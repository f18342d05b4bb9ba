/*
 * Holds the futures screen's contract selection as one process-wide instance. It keeps a
 * caller-supplied contract list, the selected contract id and its symbol, and saves the choice per
 * login name through SpUtils in the "futures_view_config_v2" store. getCurrentSymbol,
 * resolveCurrentContract and the methods built on them first call loadConfigForUser, which reloads
 * the saved id only when the account's login name has changed. selectContract and
 * selectContractById set the order config's symbol, post "futures_change" when the symbol changes,
 * and persist through saveContractId. Most other getters read per-symbol settings from
 * FuturesCoinsManager and return 0, "" or null when nothing matches.
 */
package com.caltezo.biz.futures.config;

import android.content.Context;
import android.text.TextUtils;

import com.caltezo.biz.R;
import com.caltezo.core.app.AppContextHolder;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.futures.manager.FuturesCoinsManager;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.NetworkUtils;
import com.caltezo.core.util.SpUtils;
import com.caltezo.rxutils.RxBus;

import java.util.ArrayList;
import java.util.List;

public class FuturesContractHelper {
    /**
     * Created eagerly, so every caller shares the fields below.
     */
    private static FuturesContractHelper instance = new FuturesContractHelper();

    public static FuturesContractHelper getInstance() {
        return instance;
    }

    /**
     * setContracts stores the list reference it is given, not a copy.
     */
    private ArrayList<Contract> contracts = new ArrayList<>();
    /**
     * 0 means nothing is saved, which is the SpUtils default that loadConfigForUser reads.
     */
    private long selectedContractId;
    /**
     * Key for the current-symbol getters such as getSymbolMark and getUnitAmount.
     */
    private String currentSymbol = "";
    /**
     * Starts as "unknown", so the first loadConfigForUser call reads storage unless the login name
     * is literally "unknown".
     */
    private String lastLoginName = "unknown";

    private FuturesContractHelper() {
    }

    public void setContracts(ArrayList<Contract> list) {
        contracts = list;
    }

    public ArrayList<Contract> getContracts() {
        return contracts;
    }


    public String getCurrentSymbol() {
        // Refreshes the per-user selection first. On a miss it returns "" and leaves currentSymbol
        // unchanged.
        loadConfigForUser();
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(selectedContractId);
        if (item != null) {
            currentSymbol = item.getSymbol();
            return currentSymbol;
        }
        return "";
    }

    public void setCurrentSymbol(String symbol) {
        currentSymbol = symbol;
    }


    public void selectContract(String symbol, int type) {
        // Takes the first contract whose symbol and type both match. With no match nothing
        // changes. symbol must be non-null because equals is called on it.
        for (int i = 0; i < contracts.size(); i++) {
            if (symbol.equals(contracts.get(i).getSymbol()) && type == contracts.get(i).getType()) {
                selectContractById(contracts.get(i).getId());
                break;
            }
        }
    }

    public void selectContractById(long id) {
        for (int i = 0; i < contracts.size(); i++) {
            if (id == contracts.get(i).getId()) {
                // Compared before saveContractId updates currentSymbol. Moving between two
                // contracts of the same symbol, for example weekly to quarterly, posts no event.
                if (!contracts.get(i).getSymbol().equals(currentSymbol)) {
                    RxBus.post("futures_change");
                }
                FuturesOrderConfig.getInstance().setSymbol(contracts.get(i).getSymbol());
                // An id that is not in the list reaches neither this line nor the event above.
                saveContractId(id);
                break;
            }
        }
    }

    public String getSymbolMark() {
        // Uses currentSymbol as stored, without loadConfigForUser. The result reflects whichever
        // call last set the symbol.
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getSymbolMark();
        }
        return "";
    }

    public int getMaxSizeDigit() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getMaxSizeDigit();
        }
        return 0;
    }

    public String getSymbolDesc() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getSymbolDesc();
        }
        return "";
    }

    public String getSymbolDisplay(String symbol) {
        return FuturesCoinsManager.INSTANCE.querySymbolMark(symbol);
    }

    public int getSizeDigit(String symbol) {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(symbol);
        if (item != null) {
            return item.getMaxSizeDigit();
        }
        // For an unknown symbol this falls back to 4 digits, while getMaxSizeDigit falls back to
        // 0.
        return 4;
    }

    /**
     * 返回币种的单次下单数量的上限
     *
     * @param symbol 币种名称（btc_usd...）
     * @return 数量上限，如果是 0 则代表无上限
     */
    public int getMaxDealAmount(String symbol) {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(symbol);
        // A missing item and a limit of 0 or below both give 0.
        if (item != null && item.getDealAllMaxAmount() > 0) {
            return item.getDealAllMaxAmount();
        }
        return 0;
    }

    public String makeContractName(String symbol, long contractId) {
        try {
            String contractIdStr = contractId + "";
            // Returns "" for ids shorter than 9 digits. For longer ids, digits five to eight are
            // appended to the upper-cased base currency: id 123456789 with base "btc" gives
            // "BTC5678". Any exception also gives "".
            if (contractIdStr.length() < 9) {
                return "";
            }
            String baseCurrency = getBaseCurrency(symbol);
            return baseCurrency.toUpperCase() + contractIdStr.substring(4, 8);
        } catch (Exception e) {
            return "";
        }
    }

    public String getBaseCurrency(String symbol) {
        // The base currency is the symbol description held by FuturesCoinsManager.
        return FuturesCoinsManager.INSTANCE.querySymbolDesc(symbol);
    }


    public String getLowerBaseCurrency(long contractId) {
        // An unknown id gives the symbol "", and that "" is passed on to getBaseCurrency.
        String symbol = getSymbolById(contractId);
        return getBaseCurrency(symbol).toLowerCase();
    }

    /**
     * @param contractId 合约 id
     * @return 获取币种
     */
    public static String getSymbolById(long contractId) {
        Contract contract = FuturesCoinsManager.INSTANCE.queryContract(contractId);
        if (contract != null) {
            return contract.getSymbol();
        }
        return "";
    }

    public List<Contract> getContractsBySymbol(String symbol) {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(symbol);
        if (item != null) {
            return item.getContracts();
        }
        // Returns null rather than an empty list. getContractBySymbolAndType checks for it.
        return null;
    }

    public Contract getContractBySymbolAndType(String symbol, int type) {
        List<Contract> list = getContractsBySymbol(symbol);

        if (list != null) {
            for (Contract c : list) {
                // Returns the first contract of this symbol with the given type.
                if (c.getType() == type) {
                    return c;
                }
            }
        }
        return null;
    }

    public Contract getContractById(long contractId) {
        return FuturesCoinsManager.INSTANCE.queryContract(contractId);
    }

    public int getMaxPriceDigit() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getMaxPriceDigit();
        }
        // Returns 0 when currentSymbol has no item.
        return 0;
    }

    public int getMaxPriceDigitBySymbol(String symbol) {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(symbol);
        if (item != null) {
            return item.getMaxPriceDigit();
        }
        return 0;
    }

    public double getUnitAmount() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getUnitAmount();
        }
        return 0;

    }

    /**
     * 如果之前有选择过合约，返回之前选择的合约，没有则返回当前可选列表中的第一个合约
     */
    public Contract resolveCurrentContract() {
        loadConfigForUser();
        // loadConfigForUser runs first, so selectedContractId belongs to the current login.
        Contract contract = FuturesCoinsManager.INSTANCE.queryContract(selectedContractId);
        if (contract != null) {
            currentSymbol = contract.getSymbol();
        } else if (contracts != null && contracts.size() > 0) {
            selectedContractId = contracts.get(0).getId();
            currentSymbol = contracts.get(0).getSymbol();
            contract = contracts.get(0);
        }
        return contract;
    }

    public String getNativeCurrency() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getNativeCurrency();
        }
        return "";
    }

    public long getCurrentContractId() {
        // Calls resolveCurrentContract twice. Through the fallback, the id is nonzero whenever the
        // list has a contract with a nonzero id.
        return resolveCurrentContract() == null ? 0 : resolveCurrentContract().getId();
    }

    private long loadConfigForUser() {
        Context c = AppContextHolder.getApplication();
        // A null or empty login name becomes "", so logged-out use has its own stored selection.
        String name = AccountManager.getInstance().getCurrentAccount().getLoginName();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (name.equals(lastLoginName)) {
            return selectedContractId;
        }
        // Must be set before getCurrentContractId below. That call goes back through
        // resolveCurrentContract into this method, which now sees a matching name and returns
        // early instead of recursing.
        lastLoginName = name;
        selectedContractId = SpUtils.getLong2(c, "futures_view_config_v2", name, 0L);

        // The saved "_s" symbol, defaulting to "f_usd_btc", is used only when neither the saved id
        // nor the first listed contract yields a positive id.
        if (getCurrentContractId() > 0) {
            currentSymbol = getSymbolById(getCurrentContractId());
        } else {
            currentSymbol = SpUtils.getString2(c, "futures_view_config_v2", name + "_s", "f_usd_btc");
        }
        return selectedContractId;
    }

    private void saveContractId(long id) {
        // Re-selecting the same id writes nothing.
        if (selectedContractId == id) {
            return;
        }
        selectedContractId = id;
        Context c = AppContextHolder.getApplication();
        String name = AccountManager.getInstance().getCurrentAccount().getLoginName();
        // The id is stored under the login name, and the symbol under the login name plus "_s".
        SpUtils.putLong(c, "futures_view_config_v2", name, id);

        // Resolves the new id through FuturesCoinsManager. The symbol is written only when it
        // differs from currentSymbol.
        final String symbol = getSymbolById(getCurrentContractId());
        if (!currentSymbol.equals(symbol)) {
            currentSymbol = symbol;
            SpUtils.putString(c, "futures_view_config_v2", name + "_s", symbol);
        }
    }

    public int getCurrentContractType() {
        Contract contract = resolveCurrentContract();
        // Returns -1 when no contract can be resolved.
        return contract == null ? -1 : contract.getType();
    }


    public String getNativeCurrencyMark() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getNativeCurrencyMark();
        }
        return "";
    }

    public String getQuote() {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(currentSymbol);
        if (item != null) {
            return item.getQuote();
        }
        // Falls back to "usd" when currentSymbol has no item.
        return "usd";
    }

    public static String getContractPeriodLabel(long contractId, int type) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String contractIdStr = contractId + "";
            Context c = AppContextHolder.getApplication();
            // Types 1 to 4 give the this-week, next-week, month and quarter labels. Any other type
            // appends no label.
            switch (type) {
                case 1:
                    stringBuilder.append(c.getString(R.string.futures_contract_this_week));
                    break;
                case 2:
                    stringBuilder.append(c.getString(R.string.futures_contract_next_week));
                    break;
                case 3:
                    stringBuilder.append(c.getString(R.string.futures_contract_month));
                    break;
                case 4:
                    stringBuilder.append(c.getString(R.string.futures_contract_quarter));
                    break;
            }
            // Only in the CN, TW and HK regions are digits five to eight appended: type 4 with id
            // 123456789 gives the quarter label plus "5678". Ids shorter than 8 digits throw in
            // substring, and the exception is printed and "" is returned.
            if (NetworkUtils.isRegion(c, "CN") || NetworkUtils.isRegion(c, "TW")
                || NetworkUtils.isRegion(c, "HK")) {
                stringBuilder.append(contractIdStr.substring(4, 8));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getContractTitle(long contractId) {
        try {
            Context context = AppContextHolder.getApplication();
            StringBuilder titleBuilder = new StringBuilder();
            String contractIdStr = contractId + "";
            Contract contract = FuturesCoinsManager.INSTANCE.queryContract(contractId);
            // The symbol description prefix needs an id of more than 8 digits and a known
            // contract.
            if (contractIdStr.length() > 8 && contract != null) {
                FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(contract.getSymbol());
                if (item != null) {
                    titleBuilder.append(item.getSymbolDesc());
                    titleBuilder.append(" ");
                }
            }

            // An unknown contract gives -1, which matches no case and appends no label.
            int contractType = getContractType(contractId);

            switch (contractType) {
                case 1:
                    titleBuilder.append(context.getString(R.string.chart_futures_this_week));
                    break;
                case 2:
                    titleBuilder.append(context.getString(R.string.chart_futures_next_week));
                    break;
                case 3:
                    titleBuilder.append(context.getString(R.string.chart_futures_month));
                    break;
                case 4:
                    titleBuilder.append(context.getString(R.string.chart_futures_quarter));
                    break;
            }

            // Appended in every region, unlike getContractDisplayName. An id shorter than 8 digits
            // throws here, and the method returns "".
            titleBuilder.append(contractIdStr.substring(4, 8));
            return titleBuilder.toString();

        } catch (Exception ex) {

        }

        return "";
    }

    public static String getContractDisplayName(long contractId, int type) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String contractIdStr = contractId + "";
            Context c = AppContextHolder.getApplication();
            Contract contract = FuturesCoinsManager.INSTANCE.queryContract(contractId);


            // Built like getContractTitle, except the type comes from the caller and the
            // futures_contract_* labels are used.
            if (contractIdStr.length() > 8 && contract != null) {
                FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(contract.getSymbol());
                if (item != null) {
                    stringBuilder.append(item.getSymbolDesc());
                    stringBuilder.append(" ");
                }
            }


            switch (type) {
                case 1:
                    stringBuilder.append(c.getString(R.string.futures_contract_this_week));
                    break;

                case 2:
                    stringBuilder.append(c.getString(R.string.futures_contract_next_week));
                    break;

                case 4:
                    stringBuilder.append(c.getString(R.string.futures_contract_quarter));
                    break;

                case 3:
                    stringBuilder.append(c.getString(R.string.futures_contract_month));
                    break;
            }
            // The suffix depends on region, as in getContractPeriodLabel. Any exception returns
            // "".
            if (NetworkUtils.isRegion(c, "CN") || NetworkUtils.isRegion(c, "TW")
                || NetworkUtils.isRegion(c, "HK")) {
                stringBuilder.append(contractIdStr.substring(4, 8));
            }
            return stringBuilder.toString();
        } catch (Exception ex) {

        }
        return "";
    }

    public String[] getContractDepthLevels(long contractId) {
        // Looked up by contract id rather than symbol. Returns null when nothing is found.
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(contractId);
        if (item != null) {
            return item.getContractDepthLevel();
        }
        return null;
    }

    public int getContractType(long contractId) {
        Contract contract = FuturesCoinsManager.INSTANCE.queryContract(contractId);
        if (contract != null) {
            return contract.getType();
        }
        return -1;
    }


    public double getUnitAmountBySymbol(String symbol) {
        FuturesCoinItem item = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(symbol);
        if (item != null) {
            return item.getUnitAmount();
        }
        return 0;
    }

    public String getCurrentProductId() {
        // Goes through getCurrentContractId, so it triggers the per-user reload and the
        // first-contract fallback.
        Contract contract = FuturesCoinsManager.INSTANCE.queryContract(getCurrentContractId());
        if (contract != null) {
            return contract.getProductId();
        }
        return "";
    }

    public Long getContractIdByProductId(String productId) {
        // Searches the list from setContracts, not FuturesCoinsManager. An empty productId, an
        // empty list or no match gives 0L.
        List<Contract> contractList = FuturesContractHelper.getInstance().getContracts();
        if (!TextUtils.isEmpty(productId) && contractList != null && contractList.size() > 0) {
            for (Contract contract : contractList) {
                if (contract != null && productId.equals(contract.getProductId())) {
                    return contract.getId();
                }
            }
        }
        return 0L;
    }

    public String getSymbolByProductId(String productId) {
        // Uses the same search as getContractIdByProductId but returns the symbol, or "".
        List<Contract> contractList = FuturesContractHelper.getInstance().getContracts();
        if (!TextUtils.isEmpty(productId) && contractList != null && contractList.size() > 0) {
            for (Contract contract : contractList) {
                if (contract != null && productId.equals(contract.getProductId())) {
                    return contract.getSymbol();
                }
            }
        }
        return "";
    }

}
