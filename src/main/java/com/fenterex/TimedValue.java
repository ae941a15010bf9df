/*
 * Wraps an int with a duration, passing type code 515 to BaseEntry; setValue narrows a long
 * through AccountStore.toInt.
 */
package com.fenterex;

/**
 * 带时间的数据值。
 */
public class TimedValue extends BaseEntry {

    private int value;

    public TimedValue(int value, long duration) {
        super(515, value, duration);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = AccountStore.toInt(value);
    }

}
