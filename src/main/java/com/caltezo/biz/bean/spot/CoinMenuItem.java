package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

/**
 * A group of the pair menu (left column) with the pairs it lists.
 */
public class CoinMenuItem {
    public String title;
    public int groupId;
    public ArrayList<CoinMenuDetailItem> list = new ArrayList<>();
}
