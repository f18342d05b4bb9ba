package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * The position ladder of a coin, or the user's own steps of it with the margin mode ("crossed" or
 * "fixed") of the account.
 */
public class FuturesPositionLevelBean {
    private String marginMode;
    private ArrayList<FuturesPositionLevel> ladderDetail;

    public String getMarginMode() {
        return marginMode;
    }

    public void setMarginMode(String marginMode) {
        this.marginMode = marginMode;
    }

    public ArrayList<FuturesPositionLevel> getLadderDetail() {
        return ladderDetail;
    }

    public void setLadderDetail(ArrayList<FuturesPositionLevel> ladderDetail) {
        this.ladderDetail = ladderDetail;
    }
}
