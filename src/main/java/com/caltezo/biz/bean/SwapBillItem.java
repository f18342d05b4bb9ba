package com.caltezo.biz.bean;

/**
 * A swap bill row as the bills list shows it.
 */
public class SwapBillItem {
    public String contractName;
    public String contractAmount;
    public String createDate;
    public int type;
    /**
     * The fee for types 1 and 2, the size for the others.
     */
    public String profit;
    public String name;
}
