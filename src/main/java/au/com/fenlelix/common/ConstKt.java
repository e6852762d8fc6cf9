/*
 * Holds one shared constant: the codec name of Android's built-in software H.264 decoder.
 */
package au.com.fenlelix.common;

public final class ConstKt {
   public static final String STOCK_H264_SW_CODEC = "OMX.google.h264.decoder";
}
