/*
 * Three chart kinds, each tied to a fixed integer code from 1 to 3.
 */
package au.com.belnebex.util;

public enum ChartType {
  WORN(1),
  WAGON_WHEEL(2),
  RUN_RATE(3);

  private int code;

  ChartType(int code) {
    this.code = code;
  }


}
