/*
 * Dialog for picking a date, or a date and time when showType is MINUTE, kept between startDate
 * and endDate. show builds one NumberPicker per Calendar field, from year down to minute, all
 * editing one shared Calendar. refresh recomputes each picker's range from the fields above it, so
 * a picker is narrowed to a bound only while every field above it sits on that bound. Confirming
 * stores the pick in lastSelected for keepLastSelected, dismisses the dialog, then hands the date
 * to resultHandler. Each show call builds a new dialog and new views.
 */
package com.ralvovio.monster.weight

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar
import java.util.Date

/**
 * 日期（可到分钟）选择对话框，只能选 startDate 到 endDate 之间；确定后交给 ResultHandler
 */
class DateTimePicker(
    private val context: Context,
    private val resultHandler: ResultHandler,
    startDate: Date,
    endDate: Date,
    private val builder: Builder
) {

    interface ResultHandler {
        fun handle(date: Date)
    }

    enum class ShowType { DAY, MINUTE }

    class Builder(val context: Context) {
        var title: String = ""
        var cancelTextColor = Color.GRAY
        var okTextColor = Color.BLACK
        var titleTextColor = Color.BLACK
        var selectedTextColor = Color.BLACK
        /**
         * When true, show opens on the last confirmed date instead of its argument, once a date
         * has been confirmed.
         */
        var keepLastSelected = false
        var showYMDHMLabel = false
        var showType = ShowType.DAY

        fun setTitle(title: String) = apply { this.title = title }
        fun setCancelTextColor(color: Int) = apply { cancelTextColor = color }
        fun setOkTextColor(color: Int) = apply { okTextColor = color }
        fun setTitleTextColor(color: Int) = apply { titleTextColor = color }
        fun setSelectedTextColor(color: Int) = apply { selectedTextColor = color }
        fun setKeepLastSelected(keep: Boolean) = apply { keepLastSelected = keep }
        fun setShowYMDHMLabel(show: Boolean) = apply { showYMDHMLabel = show }
        fun setShowType(type: ShowType) = apply { showType = type }
    }

    /**
     * Calendar.setTime copies the millisecond value, so later changes to the passed Date objects
     * do not move the bounds.
     */
    private val start = Calendar.getInstance().apply { time = startDate }
    private val end = Calendar.getInstance().apply { time = endDate }
    private var lastSelected: Date? = null

    /** 打开对话框，初始选中 date（保留上次选择时用上次的） */
    fun show(date: Date) {
        val selected = Calendar.getInstance()
        selected.time = if (builder.keepLastSelected && lastSelected != null) lastSelected!! else date
        // A date out of range snaps to the nearer bound. Example: a date before start opens at
        // start.
        if (selected.before(start)) selected.time = start.time
        if (selected.after(end)) selected.time = end.time

        // Fields run from the largest unit to the smallest. refresh depends on this order, because
        // each picker's range comes from the fields before it.
        val fields = mutableListOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH)
        val labels = mutableListOf("年", "月", "日")
        if (builder.showType == ShowType.MINUTE) {
            fields += listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE)
            labels += listOf("时", "分")
        }
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        // pickers[i] pairs with fields[i] and labels[i].
        val pickers = fields.mapIndexed { i, field ->
            val picker = NumberPicker(context)
            // Blocks the inner text field from taking focus, so values cannot be typed and the
            // keyboard stays closed.
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // NumberPicker.setTextColor exists only from API 29, so older devices keep the default
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.textColor = builder.selectedTextColor
            row.addView(picker)
            if (builder.showYMDHMLabel) row.addView(TextView(context).apply { text = labels[i] })
            picker
        }
        // 换年、月时先把日放到 1 号，避免 31 号进 2 月滚到 3 月
        fun setField(field: Int, value: Int) {
            // Example: on Jan 31, switching the month to Feb first sets the day to 1, then the
            // month to Feb, then restores the day as min(31, days in Feb).
            val day = selected.get(Calendar.DAY_OF_MONTH)
            selected.set(Calendar.DAY_OF_MONTH, 1)
            selected.set(field, value)
            // Changing the day itself skips the restore, so the chosen day stands.
            if (field != Calendar.DAY_OF_MONTH) {
                selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
            }
        }
        fun refresh() {
            for ((i, field) in fields.withIndex()) {
                val picker = pickers[i]
                // 上一级都取到边界时，这一级的范围才收窄
                val atStart = fields.take(i).all { selected.get(it) == start.get(it) }
                val atEnd = fields.take(i).all { selected.get(it) == end.get(it) }
                // Example: if start is the 15th of month M in year Y, the month picker begins at M
                // only while the year is Y. The day picker begins at 15 only while both the year
                // and the month match, and at 1 otherwise.
                val min = if (atStart) start.get(field) else selected.getActualMinimum(field)
                val max = if (atEnd) end.get(field) else selected.getActualMaximum(field)
                // Writing the clamped value back keeps each lower field legal after a higher field
                // changes, before that lower field's own range is computed.
                setField(field, selected.get(field).coerceIn(min, max))
                picker.minValue = 0
                // Clearing displayedValues before resizing keeps the old, differently sized array
                // from being indexed against the new range.
                picker.displayedValues = null
                picker.maxValue = max - min
                // Calendar.MONTH is zero-based, so month values display one higher. Example: 0
                // shows as 1.
                picker.displayedValues = (min..max).map { if (field == Calendar.MONTH) "${it + 1}" else "$it" }.toTypedArray()
                // Picker values are offsets from min, not raw field values.
                picker.value = selected.get(field) - min
                // Each change rewrites the field, then reruns refresh for every picker, which
                // reattaches listeners that capture the new min values.
                picker.setOnValueChangedListener { _, _, value ->
                    setField(field, min + value)
                    refresh()
                }
            }
        }
        refresh()

        val dialog = Dialog(context)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
        }
        root.addView(TextView(context).apply {
            text = builder.title
            setTextColor(builder.titleTextColor)
            gravity = Gravity.CENTER
        })
        root.addView(row)
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            text = "取消"
            setTextColor(builder.cancelTextColor)
            setOnClickListener { dialog.dismiss() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            text = "确定"
            setTextColor(builder.okTextColor)
            setOnClickListener {
                // Saved before the handler runs, so a later show with keepLastSelected starts from
                // this date.
                lastSelected = selected.time
                dialog.dismiss()
                resultHandler.handle(selected.time)
            }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        dialog.setContentView(root)
        dialog.show()
    }
}
