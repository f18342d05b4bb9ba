/*
 * Plain fields for one currency's spot balance, with amounts kept as strings.
 */
package com.caltezo.biz.bean.spot;

public class SpotBalance {

    public String available;
    public String balance;
    public String currency;
    public String hold;
    public int id;

}
