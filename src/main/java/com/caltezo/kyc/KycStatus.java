package com.caltezo.kyc;

/**
 * The user's identity verification summed up from the per-level KYC info: the levels passed in
 * order, the first level not passed yet with its flag (0 started, 1 under review, 2 passed,
 * 3 rejected), and whether the face check passed.
 */
public class KycStatus {

    private int level;
    private int currentLevel;
    private int currentLevelFlag;
    private boolean faceVerified;

    /** Records a passed level. */
    public void addLevel(int level) {
        this.level = Math.max(this.level, level);
    }

    /** The highest level passed, 0 when none. */
    public int getLevel() {
        return level;
    }

    /** The first level not passed yet. */
    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setCurrentLevelFlag(int currentLevelFlag) {
        this.currentLevelFlag = currentLevelFlag;
    }

    public void setFaceVerified(boolean faceVerified) {
        this.faceVerified = faceVerified;
    }

    /**
     * The review state of the verification: the flag of the first level not passed yet (1 under
     * review, 3 rejected ...); 2 when every level reported has passed; 0 when nothing was reported.
     */
    public int getReviewStatus() {
        if (currentLevel != 0) {
            return currentLevelFlag;
        }
        return level > 0 ? 2 : 0;
    }
}
