/*
 * Static helpers for building analytics values: error parameter maps, rendition labels, sanitized
 * numbers, JSON strings of bundles, lists and maps, and URLs with a scheme added or removed. Each
 * helper works on its arguments alone. The only shared state is the compiled protocol pattern,
 * created on first use.
 */
package com.npaw.youbora.lib6

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.absoluteValue
import org.json.JSONArray
import org.json.JSONObject
import util.BundleJsonConverter

open class YouboraUtil {
    companion object {

        private val stripProtocolPattern: Pattern by lazy { Pattern.compile("^(.*?://|//)", Pattern.CASE_INSENSITIVE) }

        /**
         * Prefixes [url] with https:// or http://
         */
        @JvmStatic
        fun addProtocol(url: String, httpSecure: Boolean) = when(httpSecure) {
            true -> "https://$url"
            else -> "http://$url"
        }

        /**
         * Builds the error parameters, falling back to "PLAY_FAILURE" when neither code nor message is given
         */
        @JvmStatic
        fun buildErrorParams(code: String?, msg: String?, metadata: String?, level: String?): Map<String, String> {
            // Empty strings count as missing. When only one of code and message is present, it
            // fills the other, so both keys are always set. Example: code "" and msg "Timeout"
            // give errorCode and errorMsg both "Timeout"; if both are missing, each becomes
            // "PLAY_FAILURE".
            val map = HashMap<String, String>()
            var errorCode = code
            var errorMsg = msg

            val hasErrorCode = errorCode != null && errorCode.isNotEmpty()
            val hasErrorMsg = errorMsg != null && errorMsg.isNotEmpty()

            if (hasErrorCode) {
                if (!hasErrorMsg) {
                    errorMsg = errorCode
                }
            } else if (hasErrorMsg) {
                errorCode = errorMsg
            } else {
                errorCode = "PLAY_FAILURE"
                errorMsg = errorCode
            }

            errorCode?.let {
                map["errorCode"] = it
            }

            errorMsg?.let {
                map["errorMsg"] = it
            }

            // Metadata and level are added only when non-null and non-empty, so their keys may be
            // absent from the map.
            metadata?.let {
                val errorMetadata = metadata.takeIf { it.isNotEmpty() }
                errorMetadata?.let {
                    map["errorMetadata"] = it
                }
            }

            level?.let {
                val errorLevel = level.takeIf { it.isNotEmpty() }
                errorLevel?.let {
                    map["errorLevel"] = it
                }
            }

            return map
        }

        fun buildRenditionString(width: Int, height: Int, bitrate: Double): String {
            var text = ""

            if (width > 0 && height > 0) {
                text =
                    StringBuilder(text).append(width.toString()).append("x").append(height.toString())
                            .toString()

                if (bitrate > 0) {
                    text = StringBuilder(text).append("@").toString()
                }
            }

            if (bitrate > 0) {
                text = text + when {
                    bitrate < 1000 -> String.format(
                        Locale.US,
                        "%.0fbps",
                        bitrate
                    )

                    // Rounding happens after the threshold check, so 999600 bps prints as
                    // "1000Kbps", not in Mbps.
                    bitrate < 1e6 -> String.format(
                        Locale.US,
                        "%.0fKbps",
                        (bitrate / 1000)
                    )

                    else -> String.format(
                        Locale.US,
                        "%.2fMbps",
                        bitrate / 1e6
                    )
                }
            }

            return text
        }

        fun getApplicationName(context: Context?): String {
            var appName = "Unknown"
            if (context == null) {
                return appName
            }

            val appInfo = context.applicationInfo
            val labelRes = appInfo.labelRes
            // A labelRes of 0 means the label is not a resource; a missing non-localized label
            // then also yields "Unknown".
            appName = if (labelRes == 0) {
                appInfo.nonLocalizedLabel?.toString() ?: "Unknown"
            } else {
                context.getString(labelRes)
            }

            return appName
        }

        /**
         * Returns true if the context has the required permission
         */
        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean {
            // Checks the permission for the calling process of an ongoing IPC, or for this app
            // otherwise.
            val result = context.checkCallingOrSelfPermission(permission)
            return result == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Returns [param] unless it is null, infinite, NaN or of maximum magnitude, else [default]
         */
        @JvmStatic
        fun parseNumber(param: Double?, default: Double?) =
            if (param == null || param.absoluteValue == Double.MAX_VALUE || !param.absoluteValue.isFinite() || param.isNaN()) default else param

        /**
         * Returns [param] unless it is null or an extreme Int value, else [default]
         */
        @JvmStatic
        fun parseNumber(param: Int?, default: Int?) =
            if (param == null || param == Int.MAX_VALUE || param == Int.MIN_VALUE) default else param

        /**
         * Returns [param] unless it is null or an extreme Long value, else [default]
         */
        @JvmStatic
        fun parseNumber(param: Long?, default: Long?) =
            if (param == null || param == Long.MAX_VALUE || param == Long.MIN_VALUE) default else param

        /**
         * Returns null for a null bundle and also when the converter returns null.
         */
        @JvmStatic
        fun stringifyBundle(bundle: Bundle?) = bundle?.let { BundleJsonConverter.toJsonObject(bundle)?.toString() }

        @JvmStatic
        fun stringifyList(list: List<*>?) = list?.let { JSONArray(list).toString() }

        @JvmStatic
        fun stringifyMap(map: Map<String, *>?) = map?.let { JSONObject(map).toString() }

        /**
         * Only a scheme at the start is removed; a host without one is returned unchanged.
         */
        @JvmStatic
        fun stripProtocol(host: String) = stripProtocolPattern.matcher(host).replaceFirst("")
    }
}
