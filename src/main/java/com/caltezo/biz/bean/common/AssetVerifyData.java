package com.caltezo.biz.bean.common;

import java.util.ArrayList;

/**
 * Base of the deposit and withdrawal replies that can be refused for missing identity
 * verification: such a reply (code 4071) lists its reasons in errors, and an error with code
 * CODE_NEED_KYC means the user must pass KYC first. A fresh instance has no errors.
 */
public class AssetVerifyData {
    public static final int CODE_NEED_KYC = 4070;

    public ArrayList<ErrorData> errors;

    public static class ErrorData {
        public int code;
        public String msg;
    }

    private boolean isNeedToKyc() {
        if (errors != null) {
            for (ErrorData error : errors) {
                if (error != null && error.code == CODE_NEED_KYC) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether fiat deposit or withdrawal (the reply this came with) still asks for KYC.
     */
    public boolean isLegalNeedToKyc() {
        return isNeedToKyc();
    }

    /**
     * Whether crypto deposit or withdrawal (the reply this came with) still asks for KYC.
     */
    public boolean isDigitalNeedToKyc() {
        return isNeedToKyc();
    }
}
