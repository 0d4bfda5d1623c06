/*
 * Pairs a body of time and value lists with a meta summary of them. addValue writes into the body
 * first, then copies the body's first time, last time and last value into the meta, so the meta
 * only stays current when values are added through this class.
 */
package com.valvarel.WordCounter.free.filesystem.WjDocGrowth;

public class GrowthItem {
    private GrowthItemBody growthItemBody;

    private GrowthItemMeta growthItemMeta;

    public GrowthItem(String itemName, int valueType, String unit, int mergeWithType) {
        growthItemBody = new GrowthItemBody();
        growthItemMeta = new GrowthItemMeta(itemName, valueType, mergeWithType);
        growthItemMeta.setUnit(unit);
    }

    public GrowthItem(GrowthItemBody growthItemBody, GrowthItemMeta growthItemMeta) {
        this.growthItemBody = growthItemBody;
        this.growthItemMeta = growthItemMeta;
    }


    /**
     * @param value value of the record
     * @return true if the record is finally added, false if this record is rejected
     */
    public boolean addValue(float value) {
        // Negative values are rejected before the body is touched, so the body and the meta both
        // stay unchanged.
        if (value < 0) {
            return false;
        }
        growthItemBody.addValue(value, growthItemMeta);

        growthItemMeta.setLargestRecordTime(growthItemBody.obtainLargestTime());
        growthItemMeta.setSmallestRecordTime(growthItemBody.obtainSmallestTime());
        growthItemMeta.setLastValue(growthItemBody.obtainLastValue());

        return true;
    }

    public GrowthItemBody getGrowthItemBody() {
        return growthItemBody;
    }

    public GrowthItemMeta getGrowthItemMeta() {
        return growthItemMeta;
    }

}
