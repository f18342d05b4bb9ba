package com.caltezo.okex.ui.mine.asset.entry;

/**
 * One row of the asset account lists (funding wallet, spot, margin, futures, swap, C2C and piggy
 * bank) and what the operation dialog of a row needs. {@link #itemType} picks the row layout: 0
 * title, 1 spot, 2 futures, 3 futures cross, 4 spot without balance, 5 C2C, 6 piggy bank,
 * 7 futures cross with margin ratios, 8 futures fixed.
 */
public class AssetsItem {

    public int itemType;
    public String title;
    /** The coin. */
    public String currency;
    public String coinName;
    public String fullName;
    public String symbol;
    public long currencyId;
    /** 1 when the coin is listed; rows of a list that doesn't say are listed coins. */
    public int online = 1;
    public boolean enabled;
    public boolean showDetail;
    public boolean isSelected;
    public boolean isHidden;

    /** The shown balance and frozen amount of spot, wallet and C2C rows, as text and as numbers. */
    public String balanceText;
    public Double balanceValue;
    public String holdText;
    public double holdValue;
    /** What a C2C row may move out. */
    public String availableTransferOut;
    /** The valuation of the balance, which decides whether it counts as a small asset. */
    public double valuation;
    public Boolean legalCurrency;

    /** Futures and swap account figures. */
    public boolean isFutures;
    /** The account equity, with its coin. */
    public String accountRights;
    public String profitReal;
    public String profitUnreal;
    public String availableMargin;
    /** The margin frozen by open orders. */
    public String marginForUnfilled;
    /** The margin held by positions. */
    public String keepDeposit;
    /** The margin ratio, as shown. */
    public String riskRateText;
    /** The maintenance margin ratio of a futures account, as a fraction. */
    public String marginMaintenance;
    /** The position margin ratio of a swap account, as shown. */
    public String positionMarginRate;
    public String contract;
    public boolean hasContract;

    /** Piggy bank figures. */
    public String amountText;
    public String ytdIncome;
    public String totalBenefit;
    public String sevenDayYield;

    /** The account the row belongs to and the operations its dialog offers. */
    public int accountType;
    public int operationType;
    public boolean isMarginCoin;
    public boolean canRecharge;
    public boolean canWithdraw;
    public boolean canTransfer;
    public boolean canWithdrawAccount;
    public boolean canWithdrawAddress;

    /** Whether the coin may be withdrawn to another account and to an address. */
    public void setWithdrawFlags(boolean canWithdrawAccount, boolean canWithdrawAddress) {
        this.canWithdrawAccount = canWithdrawAccount;
        this.canWithdrawAddress = canWithdrawAddress;
    }
}
