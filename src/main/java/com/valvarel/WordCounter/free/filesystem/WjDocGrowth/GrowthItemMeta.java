/*
 * Holds the summary and settings of one growth item as public fields, which Jackson fills after
 * calling the no-argument constructor. GrowthItem refreshes the record-time and last-value fields
 * after each add, while the body reads and advances lastValidSaveTime itself.
 */
package com.valvarel.WordCounter.free.filesystem.WjDocGrowth;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;

public class GrowthItemMeta {
    public long smallestRecordTime;
    public long largestRecordTime;
    // An action which can be taken to merge with other items: 1 sums, 2 averages
    public int mergeWithType = 1;
    public String itemName;
    public int valueType;
    /**
     * Time of the last appended record. The body overwrites its final record instead of appending
     * when a new time is less than one minute past this value, and it advances this value only on
     * a real append.
     */
    public long lastValidSaveTime;
    public float lastValue;
    public String unit;

    /**
     * Jackson builds instances here and then sets fields from the JSON, so keys the JSON lacks
     * keep these defaults, including mergeWithType 1 from its initializer.
     */
    @JsonCreator
    @Keep
    public GrowthItemMeta() {
        setItemName("");
        setValueType(1);
        setSmallestRecordTime(0);
        setLargestRecordTime(0);
        setLastValue(0);
        setLastValidSaveTime(0);
        setUnit("");
    }

    /**
     * Leaves unit null; GrowthItem sets it right after construction.
     */
    public GrowthItemMeta(String itemName, int valueType, int mergeWithType) {
        this.itemName = itemName;
        this.valueType = valueType;
        smallestRecordTime = 0;
        largestRecordTime = 0;
        lastValidSaveTime = 0;
        lastValue = 0;
        this.mergeWithType = mergeWithType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLargestRecordTime(long largestRecordTime) {
        this.largestRecordTime = largestRecordTime;
    }

    public void setLastValidSaveTime(long lastValidSaveTime) {
        this.lastValidSaveTime = lastValidSaveTime;
    }

    public void setLastValue(float lastValue) {
        this.lastValue = lastValue;
    }

    public void setSmallestRecordTime(long smallestRecordTime) {
        this.smallestRecordTime = smallestRecordTime;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        return "GrowthItemMeta{" +
                "itemName='" + itemName + '\'' +
                ", valueType=" + valueType +
                ", smallestRecordTime=" + smallestRecordTime +
                ", largestRecordTime=" + largestRecordTime +
                ", lastValue=" + lastValue +
                ", lastValidSaveTime=" + lastValidSaveTime +
                ", unit='" + unit + '\'' +
                ", mergeWithType=" + mergeWithType +
                '}';
    }
}
