/*
 * Wraps a payload that may be a RecPositionsItem, a Widgets or anything else, and gives one set of
 * position, size, page, signature and widget-value properties by checking the runtime type of data
 * on every access. Reads fall back to defaults such as 0, -1, null or false, and writes are
 * dropped when data is neither type. Width and height are the exception: they keep their own
 * backing fields. The drawable, flags, fill field and date live on the wrapper itself. Because
 * each accessor re-reads data, replacing data changes what every property reports.
 */
package com.beldelia.android.vo

import android.graphics.drawable.Drawable
import android.os.SystemClock
import androidx.annotation.Keep
import com.beldelia.contract.creator.vo.FillField
import util.JsonUtil

@Keep
class ContractElement<T> {

    /**
     * Read once from the monotonic boot clock at construction, so it never changes afterwards and
     * does not follow the wall clock.
     */
    val objId: Long = SystemClock.elapsedRealtimeNanos()

    var data: T? = null

    var attachedName: String? = null

    var drawable: Drawable? = null

    // 可以拖动到新的位置
    var draggable: Boolean = true

    // 是否是手写
    var isHandWrite: Boolean = false

    /**
     * 落章位置固定的签名，未设置图片时作为占位框
     */
    var isStablePositionSignature: Boolean = false

    /**
     * Position, page, data and the widget value are left as they are. The picture and signature id
     * only carry over when both elements hold a RecPositionsItem. Width and height go into the
     * Widgets when data is one.
     */
    fun changeTo(to: ContractElement<*>) {
        width = to.width
        height = to.height
        pictureBase64 = to.pictureBase64
        signatureId = to.signatureId
        drawable = to.drawable
        isHandWrite = to.isHandWrite
    }

    /**
     * Only read while data is not a Widgets, so a value stored here stops being seen once data
     * becomes a Widgets.
     */
    private var heightField: Float = 0f
    var height: Float
        get() {
            val d = data
            return if (d is Widgets) {
                d.h
            } else {
                heightField
            }
        }
        set(value) {
            val d = data
            if (d is Widgets) {
                d.h = value
            } else {
                heightField = value
            }
        }

    private var widthField: Float = 0f
    var width: Float
        get() {
            val d = data
            return if (d is Widgets) {
                d.w
            } else {
                widthField
            }
        }
        set(value) {
            val d = data
            if (d is Widgets) {
                d.w = value
            } else {
                widthField = value
            }
        }


    /**
     * Page index of the payload; for example, a Widgets with p = 3 gives 3, and any other payload
     * gives 0.
     */
    val p: Int
        get() {
            val d = data
            return when {
                d is RecPositionsItem -> {
                    d.p
                }

                d is Widgets -> {
                    d.p
                }

                else -> {
                    0
                }
            }
        }
    /**
     * Does nothing for other payload types, so p keeps reporting 0 for them.
     */
    fun setP(page: Int) {
        val d = data
        when {
            d is RecPositionsItem -> {
                d.p = page
            }

            d is Widgets -> {
                d.p = page
            }
        }
    }

    /**
     * Backed only by RecPositionsItem; on other payloads it reads null and writes are ignored.
     */
    var pictureBase64: String?
        get() {
            val d = data
            return if (d is RecPositionsItem) {
                d.pictureBase64
            } else {
                null
            }
        }
        set(value) {
            val d = data
            if (d is RecPositionsItem) {
                d.pictureBase64 = value
            }
        }

    fun setWidgetBooleanValue(value: Boolean) {
        val d = data
        if (d is Widgets) {
            d.widgetValue = value
        }
    }

    /**
     * Uses the same widgetValue slot as the boolean setter, so storing a string makes
     * widgetBooleanValue read false, and storing a boolean makes widgetStringValue read null.
     */
    fun setWidgetStringValue(value: String?) {
        val d = data
        if (d is Widgets) {
            d.widgetValue = value
        }
    }

    /**
     * Any non-Boolean widgetValue, such as a String or null, yields false.
     */
    val widgetBooleanValue: Boolean
        get() {
            val d = data
            return if (d is Widgets) {
                val value = d.widgetValue
                if (value is Boolean) {
                    value
                } else {
                    null
                } ?: false
            } else {
                false
            }
        }

    val widgetStringValue: String?
        get() {
            val d = data
            return if (d is Widgets) {
                val value = d.widgetValue
                if (value is String) {
                    value
                } else {
                    null
                }
            } else {
                null
            }
        }

    /**
     * The local date is recorded only when the Widgets call runs, so non-widget elements keep a
     * null date.
     */
    fun setDateWidgetValue(time: Long) {
        val d = data
        if (d is Widgets) {
            d.setDateWidgetValue(time)
            date = time
        }
    }

    /**
     * -1 marks a payload that is neither type.
     */
    val signStyle: Int
        get() {
            val d = data
            return when {
                d is RecPositionsItem -> {
                    d.signStyle
                }

                d is Widgets -> {
                    d.signStyle
                }

                else -> {
                    -1
                }
            }
        }

    /**
     * Maps onto the payload's sealId, so it is non-null only for a RecPositionsItem with a seal
     * set.
     */
    var signatureId: String?
        get() {
            val d = data
            return if (d is RecPositionsItem) {
                d.sealId
            } else {
                null
            }
        }
        set(value) {
            val d = data
            if (d is RecPositionsItem) {
                d.sealId = value
            }
        }

    /**
     * Even a Widgets payload reports -1 here.
     */
    val signType: Int
        get() {
            val d = data
            return if (d is RecPositionsItem) {
                d.signType
            } else {
                -1
            }
        }

    /**
     * Reads 0f for payloads of other types.
     */
    val x: Float
        get() {
            val d = data
            return when {
                d is RecPositionsItem -> {
                    d.x
                }

                d is Widgets -> {
                    d.x
                }

                else -> {
                    0f
                }
            }
        }

    val y: Float
        get() {
            val d = data
            return when {
                d is RecPositionsItem -> {
                    d.y
                }

                d is Widgets -> {
                    d.y
                }

                else -> {
                    0f
                }
            }
        }


    /**
     * A silent no-op for other payload types, like setY.
     */
    fun setX(x: Float) {
        val d = data
        when {
            d is RecPositionsItem -> {
                d.x = x
            }

            d is Widgets -> {
                d.x = x
            }
        }
    }

    fun setY(y: Float) {
        val d = data
        when {
            d is RecPositionsItem -> {
                d.y = y
            }

            d is Widgets -> {
                d.y = y
            }
        }
    }

    /**
     * Empty string when JsonUtil returns null.
     */
    fun toJson(): String {
        // Serializes only data, so the drawable, the flags, fillField and date are not included.
        return JsonUtil.toJson(data) ?: ""
    }

    /**
     * True for a fixed-position signature that still has no image; assigning a drawable turns it
     * false.
     */
    val isPlaceHolder: Boolean
        get() = isStablePositionSignature && drawable == null

    /**
     * The setter stores "" for null on a Widgets, so the getter then returns "" rather than null.
     */
    var widgetName: String?
        get() = when (val d = data) {
            is Widgets -> d.widgetName
            else -> null
        }
        set(value) {
            val d = data
            when (d) {
                is Widgets -> d.widgetName = value ?: ""
            }
        }

    var isRequired: Boolean
        get() = when (val d = data) {
            is Widgets -> d.isRequired
            else -> false
        }
        set(value) {
            val d = data
            when (d) {
                is Widgets -> d.isRequired = value
            }
        }

    // 非控件元素视为必填且未填写
    val isRequiredAndNotFill: Boolean
        get() {
            // && binds tighter than ||: a Widgets that is filled gives false, while a
            // RecPositionsItem or a null payload gives true.
            val d = data
            return d is Widgets && d.isRequiredAndNotFill || d !is Widgets
        }

    /**
     * Always false for a payload that is not a Widgets.
     */
    val isValueValid: Boolean
        get() {
            val d = data
            return d is Widgets && d.isValueValid
        }

    /**
     * Neither changeTo nor toJson touches this field or date.
     */
    var fillField: FillField? = null

    var date: Long? = null
}
