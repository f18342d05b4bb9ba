package com.caltezo.biz.bean.futures;

/**
 * One step of the position ladder: from minSize to maxSize contracts the leverage is at most
 * maxLeverage and the maintenance margin ratio is maintenanceRatio (a fraction, 0.005 = 0.5%).
 * In the user's own steps, type names the contract ("1" this week, "2" next week, "4" quarter).
 */
public class FuturesPositionLevel {
    private String type;
    private String ladder;
    private String direction;
    private String minSize;
    private String maxSize;
    private String maxLeverage;
    private String maintenanceRatio;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLadder() {
        return ladder;
    }

    public void setLadder(String ladder) {
        this.ladder = ladder;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMinSize() {
        return minSize;
    }

    public void setMinSize(String minSize) {
        this.minSize = minSize;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public String getMaxLeverage() {
        return maxLeverage;
    }

    public void setMaxLeverage(String maxLeverage) {
        this.maxLeverage = maxLeverage;
    }

    public String getMaintenanceRatio() {
        return maintenanceRatio;
    }

    public void setMaintenanceRatio(String maintenanceRatio) {
        this.maintenanceRatio = maintenanceRatio;
    }
}
