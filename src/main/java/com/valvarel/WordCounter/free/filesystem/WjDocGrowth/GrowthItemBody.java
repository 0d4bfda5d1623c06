package com.valvarel.WordCounter.free.filesystem.WjDocGrowth;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;

/**
 * timeList[i] is the time of valueList[i]. Both lists are kept in ascending time order and always
 * change together.
 */
public class GrowthItemBody {
    public static final long INTERVAL_MIN = TimeUnit.MINUTES.toMillis(1);
    public static final long INTERVAL_5MIN = INTERVAL_MIN * 5;
    public static final long INTERVAL_HOUR = TimeUnit.HOURS.toMillis(1);
    public static final long INTERVAL_DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * 10 years is 86,400,000 × 3650 = 315,360,000,000 ms.
     */
    public static final long MAX_TIME_SPAN = INTERVAL_DAY * 365 * 10; // 10 years
    public ArrayList<Float> valueList;
    public ArrayList<Long> timeList;
    /**
     * Set only on generated tables and never written to JSON.
     */
    @JsonIgnore
    public long interval;

    @JsonCreator
    @Keep
    public GrowthItemBody(@JsonProperty("valueList") ArrayList<Float> valueList, @JsonProperty("timeList") ArrayList<Long> timeList) {
        // The persisted lists are used as given, not copied.
        setValueList(valueList);
        setTimeList(timeList);
    }

    public GrowthItemBody() {
        valueList = new ArrayList<>();
        timeList = new ArrayList<>();
    }


    private float accumulateValueInPeriod(long startTime, long endTime, long interval) {
        // Sums the resampled steps, not the raw records. A value of 5 held across three steps adds
        // 15.
        GrowthItemBody previousGrowth = generateTimeValueTable(startTime, endTime, interval);
        float accValue = 0;
        for (float value : previousGrowth.valueList) {
            accValue += value;
        }
        return accValue;
    }

    /**
     * @param recordTime start time of the value
     * @param value      value of the record
     * @return false if the record cannot be added. Record cannot be added when the new record is before existing largest record time
     */
    private boolean forceAddValue(long recordTime, float value) {
        // Times equal to the current largest are accepted, so equal timestamps can sit side by
        // side.
        long largestTime = obtainLargestTime();
        if (recordTime < largestTime) {
            return false;
        }

        timeList.add(recordTime);
        valueList.add(value);
        return true;
    }

    /**
     * @param recordTime  start time of the value
     * @param value       value of the record
     * @param growthMeta  meta information that will be updated in this function
     */
    public void addValue(long recordTime, float value, GrowthItemMeta growthMeta) {
        // If previous record is less than 1 min, previous value will be overwritten by current value
        int len = timeList.size();
        // lastValidSaveTime moves only on an append. With an append at 0 s, saves at 20 s and 50 s
        // replace that entry and a save at 70 s appends. This path needs at least one existing
        // entry.
        if (recordTime - growthMeta.lastValidSaveTime < INTERVAL_MIN) {
            timeList.set(len - 1, recordTime);
            valueList.set(len - 1, value);
            return;
        }

        // For growth item which is too large, pop top item to prevent too large trend file
        if (len >= 99999) {
            // Caps the list at 99,999 entries by dropping the oldest one before the append.
            timeList.remove(0);
            valueList.remove(0);
            len--;
        }

        // For growth item which has too large span, pop value which is too early
        if ((recordTime - obtainSmallestTime()) >= MAX_TIME_SPAN) {
            // Drops every entry at or before recordTime minus 10 years. With an empty list the
            // smallest time reads as 0 and nothing is removed.
            long tooLargeTime = (recordTime - MAX_TIME_SPAN);

            int removeFront = 0;
            while (removeFront < len && timeList.get(removeFront) <= tooLargeTime)
                removeFront += 1;
            for (int i = 0; i < removeFront; i++) {
                timeList.remove(0);
                valueList.remove(0);
            }
        }

        // All situations have been handled
        timeList.add(recordTime);
        valueList.add(value);
        // Only appends advance the save time that opens the one-minute overwrite window.
        growthMeta.lastValidSaveTime = recordTime;
    }

    /**
     * @param duration if -1, create MAX time table
     * @return return growth item whose timeList and valueList have been stepped with a constant time interval(std enforce)
     */
    public GrowthItemBody autoGenerateTimeValueTable(long duration) {
        // Covers the full recorded span. Spans up to 1 day step by 5 min, up to 7 days hourly, and
        // longer daily: a 3-day span gives 72 hourly steps. Other durations end at the current
        // time.
        if (duration == -1) {
            long fromTime = obtainSmallestTime();
            long endTime = obtainLargestTime();
            long interval;
            long timeSpan = endTime - fromTime;
            if (timeSpan > INTERVAL_DAY && timeSpan <= INTERVAL_DAY * 7) {
                interval = INTERVAL_HOUR;
            } else if (timeSpan > INTERVAL_DAY * 7) {
                interval = INTERVAL_DAY;
            } else {
                interval = INTERVAL_5MIN;
            }
            return generateTimeValueTable(fromTime, endTime, interval);
        }

        long timeRef = AppUtils.currentTimeMillis();
        return generateTimeValueTable(timeRef - duration, timeRef, generateIntervalBasedOnDuration(duration));
    }

    /**
     * @param dayCount duration in milliseconds
     * @return percent value of growth, positive means increase, return 0 when previous has no record
     */
    public float calculateVsPrevious(long dayCount) {
        // dayCount is in milliseconds. It compares [now-2d, now-d] with [now-d, now]: 200 then 250
        // gives +25. A previous sum of 0 returns 0 instead of dividing.
        long REFER_INTERVAL = generateIntervalBasedOnDuration(dayCount);

        long timeRef = AppUtils.currentTimeMillis();
        float prevValue = accumulateValueInPeriod(timeRef - 2 * dayCount, timeRef - dayCount, REFER_INTERVAL);
        float currValue = accumulateValueInPeriod(timeRef - dayCount, timeRef, REFER_INTERVAL);
        if (prevValue == 0) {
            return 0;
        } else {
            return (currValue - prevValue) / prevValue * 100;
        }
    }

    /**
     * Exactly one day still steps by 5 min; 7 days exactly is hourly.
     */
    public long generateIntervalBasedOnDuration(long duration){
        long interval;
        interval = INTERVAL_5MIN;
        if (duration > INTERVAL_DAY && duration <= INTERVAL_DAY * 7) {
            interval = INTERVAL_HOUR;
        } else if (duration > INTERVAL_DAY * 7) {
            interval = INTERVAL_DAY;
        }
        return interval;
    }

    /**
     * @param fromTime starting time
     * @param endTime  ending time
     * @param interval time interval
     * @return growth item whose timeList and valueList have been stepped with a constant time interval(std enforce)
     */
    public GrowthItemBody generateTimeValueTable(long fromTime, long endTime, long interval) {
        return generateTimeValueTable(fromTime, endTime, interval, false);
    }

    /**
     * @param fromTime           starting time
     * @param endTime            ending time
     * @param interval           time interval
     * @param alwaysContainEndDoc if true, a record at the end time with the last value is always added to the result
     * @return growth item whose timeList and valueList have been stepped with a constant time interval(std enforce)
     */
    public GrowthItemBody generateTimeValueTable(long fromTime, long endTime, long interval, boolean alwaysContainEndDoc) {
        // An empty source returns an empty table whose interval stays 0.
        GrowthItemBody table = new GrowthItemBody();
        if (valueList.isEmpty()) {
            return table;
        }

        while (fromTime <= endTime) {
            // Each step takes the latest record at or before that time. Steps before the first
            // record read as 0.
            float value_i = obtainValueAt(fromTime);
            if (value_i == -1) {
                break;
            }

            boolean addSuccessful = table.forceAddValue(fromTime, value_i);
            if (!addSuccessful) {
                break;
            }

            // prevent going bigger than input
            fromTime += interval;
            if (fromTime > endTime && !alwaysContainEndDoc && obtainLargestTime() <= endTime) {
                // After the final step, the record at the source's overall largest time, with its
                // last value, is appended when it lies inside the window. This happens only if
                // that time is not earlier than the table's last entry.
                table.forceAddValue(obtainLargestTime(), obtainLastValue());
            }
        }

        // If this is the case, we need to force including last doc(in the input doc range)
        if (alwaysContainEndDoc) {
            // Adds the end time with the source's last value, even if the loop already stopped
            // early.
            table.forceAddValue(endTime, obtainLastValue());
        }

        table.interval = interval;
        return table;
    }

    public ArrayList<Long> getTimeList() {
        return timeList;
    }

    public ArrayList<Float> getValueList() {
        return valueList;
    }

    /**
     * @param growthItemBody target item to be merged into this object
     * @param meta           item meta data, used for having merge action type
     * @return true if merge is successful
     */
    public boolean mergeWith(GrowthItemBody growthItemBody, GrowthItemMeta meta) {
        // Combines entries index by index without comparing times, so both tables should share the
        // same time grid. Sum: 10 and 20 give 30; average gives 15.
        if (growthItemBody == null) {
            return false;
        }

        int len2 = growthItemBody.timeList.size();
        int len1 = timeList.size();
        // Lengths must match unless one side is empty.
        if (len1 != len2 && len1 != 0 && len2 != 0) {
            return false;
        }

        try {
            // As long as either table has no valid data, we are able to make adjustments
            if (timeList.isEmpty()) {
                // Shares the other body's lists rather than copying them.
                timeList = growthItemBody.timeList;
                valueList = growthItemBody.valueList;
                return true;
            }

            if (growthItemBody.timeList.isEmpty()) {
                return true;
            }

            for (int i = 0; i < len1; i++) {
                // 1 sums the values, 2 averages them
                if (meta.mergeWithType == 1) {
                    valueList.set(i, valueList.get(i) + growthItemBody.valueList.get(i));
                } else if (meta.mergeWithType == 2) {
                    valueList.set(i, (valueList.get(i) + growthItemBody.valueList.get(i)) / 2);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null meta when both sides hold data, reports failure.
            return false;
        }

        return true;
    }

    /**
     * @return last time in timeList, return 0 if there is none
     */
    public long obtainLargestTime() {
        int len = timeList.size();
        return len == 0 ? 0 : timeList.get(len - 1);
    }

    /**
     * @return return last value in the list, return 0 if no data available
     */
    public float obtainLastValue() {
        if (valueList.isEmpty())
            return 0;
        return valueList.get(valueList.size() - 1);
    }

    /**
     * @return first time in timeList, return 0 if there is none
     */
    public long obtainSmallestTime() {
        return timeList.size() == 0 ? 0 : timeList.get(0);
    }

    /**
     * @param recordTime time to check
     * @return value of the latest record at or before the time, the last value if none is found, 0 if the time is not positive, before the first record or there are no records
     */
    public float obtainValueAt(long recordTime) {
        // Linear scan. With times [100, 200, 300] and values [1, 2, 3], 250 gives 2, 400 gives 3
        // and 50 gives 0.
        if (recordTime > 0 && !timeList.isEmpty()) {
            int targetIndex = -1;
            int len = timeList.size();
            // check doc upper bound for step loop
            if (timeList.get(0) > recordTime) {
                return 0;
            }
            for (int i = 0; i < len; i++) {
                if (timeList.get(i) == recordTime) {
                    targetIndex = i;
                    break;
                } else if (timeList.get(i) > recordTime) {
                    if (i - 1 >= 0) {
                        targetIndex = i - 1;
                    }
                    break;
                }
            }

            // If no proper record is found, the last value is returned
            if (targetIndex != -1) {
                return valueList.get(targetIndex);
            } else {
                return valueList.get(len - 1);
            }
        } else {
            return 0;
        }
    }

    public void setValueList(ArrayList<Float> valueList) {
        this.valueList = valueList;
    }

    public void setTimeList(ArrayList<Long> timeList) {
        this.timeList = timeList;
    }

    public void addValue(float value, GrowthItemMeta growthMeta) {
        addValue(AppUtils.currentTimeMillis(), value, growthMeta);
    }
}
