/*
 * Collects a device's model, brand, type, code, OS and browser fields in a Builder and turns them
 * into one JSON object string. build copies every builder field into a new DeviceInfo, so later
 * setter calls don't touch objects already built, and one builder can build several. Fields
 * without a setter keep their builder defaults in every built object.
 */
package com.npaw.youbora.lib6

import android.os.Build
import org.json.JSONObject

/**
 * Device info serialized by toJsonString(); instances are built through the nested Builder.
 */
open class DeviceInfo {
    private var model: String? = null
    private var brand: String? = null
    private var deviceType: String? = null
    private var d: String? = null
    private var deviceCode: String? = null
    private var osName: String? = null
    private var osVersion: String? = null
    private var browserName: String? = null
    private var browserVersion: String? = null
    private var browserType: String? = null
    private var browserEngine: String? = null
    /**
     * Its defaults are read from Build when a Builder is created, not when build runs.
     */
    class Builder {
        /**
         * Model, brand and OS version default from Build; browser fields default to "" and have no
         * setter.
         */
        private var model: String? = Build.MODEL
        private var brand: String? = Build.BRAND
        private var deviceType: String? = null
        private var d: String? = null
        private var deviceCode: String? = null
        private var osName: String? = null
        private var osVersion: String? = Build.VERSION.RELEASE
        private var browserName: String? = ""
        private var browserVersion: String? = ""
        private var browserType: String? = ""
        private var browserEngine: String? = ""
        /**
         * Example: Builder().setBrand(null).setDeviceType("tv").build() keeps Build.BRAND and sets
         * deviceType to "tv", while deviceCode and osName stay null.
         */
        fun build(): DeviceInfo {
            val deviceInfo = DeviceInfo()
            deviceInfo.model = model
            deviceInfo.brand = brand
            deviceInfo.deviceType = deviceType
            deviceInfo.d = d
            deviceInfo.deviceCode = deviceCode
            deviceInfo.osName = osName
            deviceInfo.osVersion = osVersion
            deviceInfo.browserName = browserName
            deviceInfo.browserVersion = browserVersion
            deviceInfo.browserType = browserType
            deviceInfo.browserEngine = browserEngine
            return deviceInfo
        }

        /**
         * Every setter ignores null and keeps the current value; an empty string still overrides.
         */
        fun setBrand(brand: String?): Builder {
            if (brand != null) {
                this.brand = brand
            }
            return this
        }

        fun setDeviceCode(deviceCode: String?): Builder {
            if (deviceCode != null) {
                this.deviceCode = deviceCode
            }
            return this
        }

        fun setModel(model: String?): Builder {
            if (model != null) {
                this.model = model
            }
            return this
        }

        fun setOsName(osName: String?): Builder {
            if (osName != null) {
                this.osName = osName
            }
            return this
        }

        fun setOsVersion(osVersion: String?): Builder {
            if (osVersion != null) {
                this.osVersion = osVersion
            }
            return this
        }

        fun setDeviceType(deviceType: String?): Builder {
            if (deviceType != null) {
                this.deviceType = deviceType
            }
            return this
        }
    }

    /**
     * Example: with builder defaults only, the object holds model, osVersion and brand from Build,
     * plus the four browser keys, empty.
     */
    fun toJsonString(): String {
        // put with a null value leaves the key out, so model, osVersion and brand are omitted when
        // null.
        val map = JSONObject()
        map.put("model", model)
        map.put("osVersion", osVersion)
        map.put("brand", brand)
        // The ?. check writes each of these keys only when the field is set: a null deviceType
        // leaves the key out, and an empty one writes "deviceType" with an empty string.
        deviceType?.run { map.put("deviceType", deviceType) }
        deviceCode?.run { map.put("deviceCode", deviceCode) }
        osName?.run { map.put("osName", osName) }
        // From the builder the four browser keys always appear as empty strings; a DeviceInfo
        // created directly has them null, so they are left out.
        map.put("browserName", browserName)
        map.put("browserVersion", browserVersion)
        map.put("browserType", browserType)
        map.put("browserEngine", browserEngine)
        return map.toString()
    }
}
