/*
 * Pairs a value with a ValueType saying how to read it; the int constructor widens to long, so
 * positions and ids are stored alike.
 */
package com.zalvono.dsmail.widget.recyclerview;

/**
 * Where a list should scroll back to: a thread id or a position in the list.
 */
public class ScrollInfo {
    public enum ValueType {
        Id, Position
    }

    private final long mValue;
    private final ValueType mValueType;

    public ScrollInfo(long value, ValueType valueType) {
        mValue = value;
        mValueType = valueType;
    }

    public ScrollInfo(int value, ValueType valueType) {
        this((long) value, valueType);
    }

    public long getValue() {
        return mValue;
    }

    public ValueType getValueType() {
        return mValueType;
    }
}
