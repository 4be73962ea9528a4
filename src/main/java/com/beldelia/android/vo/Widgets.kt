/*
 * Holds one form control's layout, page, styling and value, and checks that value against its
 * signStyle. isRequiredAndNotFill and isValueValid are worked out on every read from the current
 * widgetValue, signStyle and related settings, so changes to those fields show up at once.
 * setDateWidgetValue writes a date string into widgetValue, which text styles then count as
 * filled.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import util.Verification
import java.text.SimpleDateFormat

/**
 * 控件内容实体
 */
@Keep
data class Widgets(
    /**控件宽*/
    var w: Float = 0F,
    /**控件高*/
    var h: Float = 0F,
    /**控件x坐标*/
    var x: Float = 0F,
    /**控件y坐标*/
    var y: Float = 0F,
    /**所属页面*/
    var p: Int = 0,
    /**控件 是否必填, 默认必填*/
    var isRequired: Boolean = true,
    /**
     * 控件的接口参数名
     */
    var widgetName: String = "",
    /**控件 的值*/
    var widgetValue: Any? = null,
    /**控件 类型*/
    var type: Int = -1,
    /**
     * 签署样式 类型
     * 不同签署样式类型的控件 验证规则不同
     */
    var signStyle: Int = -1,
    /**文案*/
    var label: String? = null,
    /**文字对齐方式*/
    var align: String? = null,
    /**文字字型*/
    var fontType: Int? = null,
    /**颜色*/
    var color: String? = null,
    /**
     * 控件 角色
     */
    var role: Int? = null,
    /**数据源类型，与widgetName字段 配合使用*/
    var sourceType: Int? = null,
    /**别名*/
    var name: String? = null,
    /**字号，某些文字控件可能用到*/
    var fontSize: Float? = null,
    /**输入类型，用于控制输入控件 键盘类型*/
    var inputType: String? = null,
    /**
     * 父类控件编码
     * 用于同时填写的控件，同时填写的控件配置相同的code
     */
    var fillWidgetCode: String? = null,
    /**控件是否必填，通过code关联的控件，有一个控件必填，其他控件，必填则为true*/
    var isCodeRequired: Boolean? = false,
    /**同时填写的控件的code，通过code的相同值，关联对应同时填写的控件*/
    var widgetCode: String? = null,
    /**
     * 数值格式，0~10 对应不同的校验规则，未设置时按 0 处理
     */
    var numberFormat: Int? = null,
    /**
     * 是否允许输入小数，为 false 时值不能以小数点结尾
     * */
    var isDecimalLimit: Boolean? = null,
    /**
     * 时间格式
     * 0:"yyyy年MM月dd日", 1:"yyyy-MM-dd", 2:"yyyy/MM/dd", 其他:"yyyy-MM-dd"
     * */
    var dateFormat: Int? = null,
    /**子控件 列表*/
    var childWidgetList: List<ChildWidget>? = null
) {
    /**
     * 当前签署控件 是否必填 并且 未填写
     */
    val isRequiredAndNotFill: Boolean get() {
        // 不必填的 直接返回false
        if (!isRequired) {
            // An optional control never counts as missing, whatever its signStyle or value.
            return false
        }
        when (signStyle) {
            // 文本类控件：值为非空字符串视为已填写
            3,
            4, 6,
            9, 10,
            11 -> {
                // Any non-String value, including null or a number, counts as unfilled, so
                // widgetValue = 5 with style 9 returns true.
                if (widgetValue !is String) {
                    return true
                } else if ((widgetValue as String).isEmpty()) {
                    return true
                }
            }
            // 值为 true 视为已填写
            5 -> {
                // Only Boolean true counts as filled; null, false or the string "true" do not.
                if (widgetValue != true) {
                    return true
                }
            }
            // 子控件中有一个值为 true 视为已选择
            12, 13 -> {
                // A null list skips apply and falls to the return true below; an empty list leaves
                // noSelect true, so it also reports unfilled.
                childWidgetList?.apply {
                    var noSelect = true
                    for (item in this) {
                        if (item.widgetValue == true) {
                            noSelect = false
                            break
                        }
                    }
                    // This non-local return leaves the getter itself, because apply is inline.
                    return noSelect
                }
                return true
            }
            else -> return false
        }
        // Reached only for a text style with a non-empty string, or style 5 holding true.
        return false
    }

    /**
     * 检查控件的值 是否符合签署样式要求
     * @return true 合法，反之非法
     */
    val isValueValid: Boolean get() {
        // Non-String values become empty and so always pass; missing values are left to
        // isRequiredAndNotFill.
        val value = if (widgetValue is String) widgetValue as String else ""
        if (value.isEmpty()) {
            return true
        }

        when (signStyle) {
            // 数值类控件
            9 -> {
                // For example, "12." with isDecimalLimit false is invalid, but a null
                // isDecimalLimit lets it through to the number check.
                if (isDecimalLimit == false && value[value.length - 1] == '.') {
                    // 不允许小数时，以小数点结尾视为非法
                    return false
                }
                return Verification.checkNumberValue(value, numberFormat ?: 0)
            }

            // 身份证
            10 -> return Verification.isIdCard18(value)

            else -> return true
        }
    }

    /**
     * 按 dateFormat 将时间戳格式化为控件的值
     */
    fun setDateWidgetValue(time: Long) {
        // The Long is read as epoch milliseconds in the default time zone and locale, and a null
        // dateFormat uses the else branch.
        widgetValue = when (dateFormat) {
            0 -> SimpleDateFormat("yyyy年MM月dd日")
                .format(time)

            1 -> SimpleDateFormat("yyyy-MM-dd")
                .format(time)


            2 -> SimpleDateFormat("yyyy/MM/dd")
                .format(time)

            else -> {
                //默认 yyyy-MM-dd
                SimpleDateFormat("yyyy-MM-dd")
                    .format(time)
            }
        }
    }
}
