/*
 * Pairs a value with a time and its TimeUnit in final fields; equality and hashing use all three.
 */
package app.scheduler;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class TimedValue<T>
{
    final T value;
    final long time;
    final TimeUnit unit;

    public TimedValue(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // A null unit throws NullPointerException here, so equals and hashCode can rely on it
        // being present.
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TimedValue) {
            TimedValue timedValue = (TimedValue)obj;
            // Units are compared as they are, so 5 SECONDS and 5000 MILLISECONDS are not equal; a
            // null value equals only another null.
            return ObjectHelper.equals(value, timedValue.value) && time == timedValue.time && ObjectHelper.equals(unit, timedValue.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        T value = this.value;
        // A null value contributes 0 to the hash.
        int valueHash = value == null ? 0 : value.hashCode();
        long time = this.time;
        return ((valueHash * 31 + (int)(time ^ time >>> 31)) * 31 + unit.hashCode());
    }

    public long time() {
        return time;
    }

    public T value() {
        return value;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
