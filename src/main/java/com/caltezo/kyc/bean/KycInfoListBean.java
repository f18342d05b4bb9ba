/*
 * A plain getter and setter tree for a JSON parser to fill. The root holds one PersonalBean, which
 * holds the country id, the re-authentication count and flags, and a list of per-level KycInfoBean
 * records. No accessor checks or copies anything, so getters hand back exactly what was set. Any
 * object field may be null, and any number may be zero, when the input lacks it.
 */
package com.caltezo.kyc.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The user's verification state (/v3/users/mobile/kyc/infos): the country decides the flow, and
 * each started level has a KycInfoBean. levelFlag: 0 started (continue), 1 under review,
 * 2 passed, 3 rejected; faceStatus 2 means the face check passed; info is the level's form as
 * JSON.
 */
@Keep
public class KycInfoListBean {
    /**
     * Null until set, so callers must check it before reading the country or the levels.
     */
    private PersonalBean personal;

    public PersonalBean getPersonal() {
        return personal;
    }

    public void setPersonal(PersonalBean personal) {
        this.personal = personal;
    }

    @Keep
    public static class PersonalBean {
        private String countryId;
        private boolean reAuthFlag;
        private int reAuthTimes;
        private boolean newView;
        private boolean manualFlag;
        /**
         * One entry for each started level; the list itself may be null when none was given.
         */
        private List<KycInfoBean> kycInfo;

        public String getCountryId() {
            return countryId;
        }

        public void setCountryId(String countryId) {
            this.countryId = countryId;
        }

        public boolean getReAuthFlag() {
            return reAuthFlag;
        }

        public void setReAuthFlag(boolean reAuthFlag) {
            this.reAuthFlag = reAuthFlag;
        }

        public int getReAuthTimes() {
            return reAuthTimes;
        }

        public void setReAuthTimes(int reAuthTimes) {
            this.reAuthTimes = reAuthTimes;
        }

        public boolean getNewView() {
            return newView;
        }

        public void setNewView(boolean newView) {
            this.newView = newView;
        }

        public boolean getManualFlag() {
            return manualFlag;
        }

        public void setManualFlag(boolean manualFlag) {
            this.manualFlag = manualFlag;
        }

        /**
         * Returns the list itself, so changes made through it reach this bean.
         */
        public List<KycInfoBean> getKycInfo() {
            return kycInfo;
        }

        public void setKycInfo(List<KycInfoBean> kycInfo) {
            this.kycInfo = kycInfo;
        }

        @Keep
        public static class KycInfoBean {
            private int level;
            /**
             * A primitive int defaults to 0, which reads as started, so a missing flag cannot be
             * told apart from an explicit 0.
             */
            private int levelFlag;
            /**
             * Only 2 counts as a passed face check; the default 0 and every other value do not.
             */
            private int faceStatus;
            private long kycId;
            /**
             * The level's form stays as raw JSON text here, and readers decode it themselves.
             */
            private String info;
            private String failReason;
            private String passTip1;
            private String passTip2;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getLevelFlag() {
                return levelFlag;
            }

            public void setLevelFlag(int levelFlag) {
                this.levelFlag = levelFlag;
            }

            public int getFaceStatus() {
                return faceStatus;
            }

            public void setFaceStatus(int faceStatus) {
                this.faceStatus = faceStatus;
            }

            public long getKycId() {
                return kycId;
            }

            public void setKycId(long kycId) {
                this.kycId = kycId;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getFailReason() {
                return failReason;
            }

            public void setFailReason(String failReason) {
                this.failReason = failReason;
            }

            public String getPassTip1() {
                return passTip1;
            }

            public void setPassTip1(String passTip1) {
                this.passTip1 = passTip1;
            }

            public String getPassTip2() {
                return passTip2;
            }

            public void setPassTip2(String passTip2) {
                this.passTip2 = passTip2;
            }
        }
    }
}
