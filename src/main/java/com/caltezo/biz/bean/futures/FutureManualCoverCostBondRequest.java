package com.caltezo.biz.bean.futures;

/**
 * 追加/减少保证金 of a fixed-margin position: bondCont is the amount, manual whether it is added
 * or taken out.
 */
public class FutureManualCoverCostBondRequest {

    public static class FutureManualCoverCostBondReq {
        public Long contractId;
        public String symbol;
        public int leverRate;
        public int type;
        public int manual;
        public double bondCont;
    }

    public static class FutureManualCoverCostBondRes {
    }
}
