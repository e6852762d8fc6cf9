/*
 * Names three graph kinds, each with a fixed integer code.
 */
package au.com.belnebex.util;

public enum GraphEnum
{
    WORN(1), WAGON_WHEEL(2), RUN_RATE(3);

    private int value =0;

    private GraphEnum (int value)
    {
        this.value = value;
    }
}
