package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * The position ladder of a coin, or the user's own step of it.
 */
public class FuturesPositionLevelBean {
    private ArrayList<FuturesPositionLevel> ladderDetail;

    public ArrayList<FuturesPositionLevel> getLadderDetail() {
        return ladderDetail;
    }

    public void setLadderDetail(ArrayList<FuturesPositionLevel> ladderDetail) {
        this.ladderDetail = ladderDetail;
    }
}
