package com.npaw.youbora.lib6

import android.os.Build
import org.json.JSONObject

/**
 * Device info serialized by l(); instances are built through the nested a_2 builder.
 */
open class b {
    private var a: String? = null
    private var b_3: String? = null
    private var c: String? = null
    private var d: String? = null
    private var e: String? = null
    private var f: String? = null
    private var g: String? = null
    private var h: String? = null
    private var i: String? = null
    private var j: String? = null
    private var k: String? = null
    /**
     * Setter letters differ from field letters: b brand, c deviceCode, d model, e osName, f
     * osVersion, g deviceType.
     */
    class a_2 {
        /**
         * Model, brand and OS version default from Build; browser fields default to "" and have no
         * setter.
         */
        private var a: String? = Build.MODEL
        private var b_3: String? = Build.BRAND
        private var c: String? = null
        private var d: String? = null
        private var e: String? = null
        private var f: String? = null
        private var g: String? = Build.VERSION.RELEASE
        private var h: String? = ""
        private var i: String? = ""
        private var j: String? = ""
        private var k: String? = ""
        fun a(): b {
            val deviceInfo = com.npaw.youbora.lib6.b()
            deviceInfo.a = a
            deviceInfo.b_3 = b_3
            deviceInfo.c = c
            deviceInfo.d = d
            deviceInfo.e = e
            deviceInfo.f = f
            deviceInfo.g = g
            deviceInfo.h = h
            deviceInfo.i = i
            deviceInfo.j = j
            deviceInfo.k = k
            return deviceInfo
        }

        /**
         * Every setter ignores null and keeps the current value; an empty string still overrides.
         */
        fun b(brand: String?): a_2 {
            if (brand != null) {
                this.b_3 = brand
            }
            return this
        }

        fun c(deviceCode: String?): a_2 {
            if (deviceCode != null) {
                this.e = deviceCode
            }
            return this
        }

        fun d(model: String?): a_2 {
            if (model != null) {
                this.a = model
            }
            return this
        }

        fun e(osName: String?): a_2 {
            if (osName != null) {
                this.f = osName
            }
            return this
        }

        fun f(osVersion: String?): a_2 {
            if (osVersion != null) {
                this.g = osVersion
            }
            return this
        }

        fun g(deviceType: String?): a_2 {
            if (deviceType != null) {
                this.c = deviceType
            }
            return this
        }
    }

    fun l(): String {
        // put with a null value leaves the key out, so model, osVersion and brand are omitted when
        // null.
        val map = JSONObject()
        map.put("model", a)
        map.put("osVersion", g)
        map.put("brand", b_3)
        c?.run { map.put("deviceType", c) }
        e?.run { map.put("deviceCode", e) }
        f?.run { map.put("osName", f) }
        map.put("browserName", h)
        map.put("browserVersion", i)
        map.put("browserType", j)
        map.put("browserEngine", k)
        return map.toString()
    }
}
