package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * Language: 中文
 * <p/>
 * Description:  账户信息的请求和返回类
 */
public class FutureUserInfoRequest {

    /**
     * Has no fields; the request sends no body parameters.
     */
    public static class FutureUserInfoReq {
    }

    /**
     * Summary totals. contracts starts as an empty list when built through the constructor.
     */
    public static class Account {
        public double accountRights;
        public double balance;
        public double keepDeposit;
        public double profit;
        public double profitReal;
        public double profitUnreal;
        public double rights;
        public double riskRate;
        public double unprofit;
        public ArrayList<AccountContractInfo> contracts = new ArrayList<>();
    }

    public static class FutureUserInfoRes {
        //userFutureBalance": [{"symbol": "btc_usd","contracts": [{"contractId": 3800001,"balance": "0","available": "0","canWithdraw": "0","freeze": "0","bond": "0"},{"contractId": 3800002,"balance": "0","available": "0","canWithdraw": "0","freeze": "0","bond": "0"},{"contractId": 3800003,"balance": "0","available": "0","canWithdraw": "0","freeze": "0","bond": "0"}]}],"settingflag": 1298

        public static final int AUTO_CONVERT_NO = 0;
        /**
         * Compare isAutoConvert against AUTO_CONVERT_NO (0) and AUTO_CONVERT_YES (1). Compare
         * bondType against BOND_TYPE_CROSS_MARGIN (1) and BOND_TYPE_FIXED_MARGIN (2).
         */
        public static final int AUTO_CONVERT_YES = 1;
        public static final int BOND_TYPE_CROSS_MARGIN = 1;
        public static final int BOND_TYPE_FIXED_MARGIN = 2;

        /**
         * One entry per symbol, each with its own contracts list. It starts empty.
         */
        public ArrayList<UserFutureBalance> userFuturesBalance = new ArrayList<>();

        public String nickname;//: null,
        public int isAutoConvert;//: 1,					//0--否；1是
        public int masterAccountId;//主账号id
        /**
         * This is a set of bit flags, so test single bits with a mask rather than comparing the
         * whole value.
         */
        public long settingflag;//: 1882,					//用户合约设置标志位，参照文档使用 0008：1-开启根据深度成交，0-根据价格成交
        public int contractSymbol;//: 1,						//合约币种: 0：USD,1:CNY
        public int currencySymbol;//: 1,						//   可选值 0:btc
        public String nativeCurrecny;//: 0,					//
        public String liquidationTips;//： 暂无提醒
        /**
         * An int, although the sample shows cross_margin text. Match it against the BOND_TYPE
         * constants above.
         */
        public int bondType;//: cross_margin
        public double unitAmount;//“合约面值”，用户认证等级p12,p14 需要。
    }

    /**
     * Per-symbol account state: leverage, margins, profits and per-contract amounts.
     */
    public static class UserFutureBalance {
//        "accountRights": "0.2692",//账户权益
//        "available": "0.1749",//可用
//        "availableOpen": "0",//可开仓价格
//        "balance": "0.2692",//账户余额
//        "bondType": 1,//1、全仓，2 分仓
//        "keepDeposit": "0.0664",//维持保证金
//        "leverRate": 10,//杠杆倍数
//        "maintainenceRatio": 0.55,//维持保证金率
//        "marginForUnfilled": "0.0807",//冻结保证金
//        "profitReal": "0",//已实现盈亏
//        "profitUnreal": "0",//未结算未实现盈亏
//        "riskRate": "0.99",//风险率
//        "showSettlementTips": 1,//是否交割
//        "symbol": "btc_usd",//令牌交易对
//        "symbolDesc": "btc",//令牌交易货币对前缀
//        "symbolMark": "$",//令牌符号标识
//        "symbolNum": 0,//排序值
        public String symbol;
        public String symbolDesc;
        public String symbolMark;
        public int symbolNum;
        public int leverRate; // 杠杆倍数
        public double availableOpen; //“可划转金额”，三级需要。(字段名待确定)
        public double accountRights; //“账户权益”，三级需要。
        public double keepDeposit;//已用保证金 "维持保证金"
        public double profitReal;//"已实现盈亏"，三级需要。
        public double profitUnreal;//"未结算未实现盈亏"。
        public double balance; // 账户余额
        public double available; //"可用余额"。

        /**
         * These fields stay as text, so riskRate and the ratios must be parsed before any
         * arithmetic.
         */
        public String canChangeModel;
        public String liquidationModel;
        public String marginForUnfilled;
        public String maintainenceRatio;
        public String riskRate;
        public int bondType;//合约面值或者杠杠的切换

        /**
         * Both lists start empty. accountAvailableOpen holds per-contract long and short amounts.
         */
        public ArrayList<AccountContractBalance> accountAvailableOpen = new ArrayList<>();
        public ArrayList<AccountContractInfo> contracts = new ArrayList<>();
    }

    public static class AccountContractBalance{
        //            accountAvailableOpen": {"availableOpen": "0.0353","contractId": 2016042300001,"longAccountAvailableOpen": "0.0353","shortAccountAvailableOpen": "0.0"}
        public long contractId; // 合约ID
        /**
         * Defaults to the text "0.0" rather than null, so a side the server omits still shows
         * zero.
         */
        public String shortAccountAvailableOpen = "0.0";
        public String longAccountAvailableOpen = "0.0";
    }

    public static class AccountContractInfo {
//        {
//            "contractId": 2016122300001,//
//                "available": "0.4175",//可用
//                "balance": "0",//账户余额
//                "canWithdraw": "0",//可提取
//                "freeze":“0.4175”，//冻结
//                "bond":“0.3”//保证金
//        }
        public long contractId; // 合约ID
        /**
         * balance = available + bond + profitUnreal. With available 0.4175, bond 0.3 and
         * profitUnreal 0, balance is 0.7175.
         */
        public double balance;//: "0",// 账户余额 = "可用余额" + "保证金" + "未实现盈亏"
        public double available;//: "0",// 可用余额
        public double freeze;
        public double profitReal;
        public double profitUnreal;  // 未结算未实现盈亏
        public double bond; //保证金
    }
}
