/*
 * Shows a daily sign-in calendar and lets the user sign in today or patch-sign an earlier day.
 * init seeds selectYear, selectMonth and selectDay from the calendar view's current date,
 * registers the listeners and passes the model to processRequest. requestTask loads the sign
 * records for the selected month, and observeResult turns them into calendar marks, the two
 * counters and the button's label and enabled state. Choosing a day updates the header and reloads
 * only when the month or year changes. A successful sign or patch reloads the month so the marks
 * refresh.
 */
package com.ralvovio.monster.page.user

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.interfaxx.listener.OnMultiClickListener
import com.ralvovio.monster.model.SignModel
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.data.ConvertData
import com.ralvovio.monster.util.toast.ToastUtil
import kotlinx.android.synthetic.main.sign_layout.*

class SignPage : BaseActivity(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener {

    lateinit var mModel: SignModel
    // The selected date starts as today, is overwritten by onCalendarSelect, and is read by
    // requestTask and signPatch.
    var selectYear = 0
    var selectMonth = 0
    var selectDay = 0

    override fun getLayoutRes(): Int {
        return R.layout.sign_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.ever_day_sign_in)
    }

    override fun init() {
        initToolbar()
        setBlackTextStatusBar(false)
        mModel = ViewModelProvider(this).get(SignModel::class.java)
        processRequest(mModel, null, null)

        // The counters show zero until the first record response arrives.
        tv_sign_count.text = getString(R.string.already_sign_count, "0")
        tv_successive_sign_count.text = getString(R.string.siccessove_sign_count, "0")
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.ic_back_white)
        selectYear = calendar_view.curYear
        selectMonth = calendar_view.curMonth
        selectDay = calendar_view.curDay
        tv_year.text = calendar_view.curYear.toString()
        tv_month_day.text = "${calendar_view.curMonth}月${calendar_view.curDay}日"
        tv_lunar.text = getString(R.string.today)
        tv_current_day.text = calendar_view.curDay.toString()
        calendar_view.setOnCalendarSelectListener(this)
        calendar_view.setOnYearChangeListener(this)
    }

    override fun requestTask() {
            mModel.signRecord(selectYear, selectMonth)
    }

    override fun observeResult() {
        mModel.userSignRecords.observe(this) {
            val schemeMap = ConvertData.toCalendar(it.list)
            tv_sign_count.text = getString(R.string.already_sign_count, it.signCount.toString())
            tv_successive_sign_count.text =
                getString(R.string.siccessove_sign_count, it.consequentSignCount.toString())
            // When today is selected, the loaded records decide its label and enabled state;
            // other days are re-evaluated by signBtnStatus once the marks are added.
            val isToday = selectYear == calendar_view.curYear &&
                    selectMonth == calendar_view.curMonth && selectDay == calendar_view.curDay
            // Today's state is checked against the raw record list through
            // ConvertData.currentSign, not against the calendar's scheme marks.
            if (isToday && ConvertData.currentSign(selectYear, selectMonth, selectDay, it.list)) {
                btn_sign.text = getString(R.string.already_sign)
                btn_sign.isEnabled = false
            } else if (isToday) {
                btn_sign.text = getString(R.string.sign)
                btn_sign.isEnabled = true
            }
            calendar_view.addSchemeDate(schemeMap)
            if (!isToday) {
                signBtnStatus(calendar_view.selectedCalendar)
            }
        }

        // After a sign-in, reload the selected month so that the new mark and the counters appear.
        mModel.stringResult.observe(this) {
            ToastUtil.successToast(it)
            requestTask()
        }

        // A patch sign also reloads the month, which adds the patched day's mark.
        mModel.patchSignResult.observe(this) {
            ToastUtil.successToast(it)
            requestTask()
        }

        mModel.loadingStatus.observe(this) {
            it.status
        }

    }

    private fun signIn() {
        // The action depends on the button's current text. Sign calls signIn directly. Any other
        // enabled label, which is the patch-sign one, opens a confirmation first.
        if (btn_sign.text.toString() == getString(R.string.sign)) {
            mModel.signIn()
        } else {
            patchSign()
        }
    }

    private fun patchSign() {
        XPopup.Builder(this).asConfirm(
            getString(R.string.hint),
            getString(R.string.patch_sign_reconfirm),
            object : OnConfirmListener {
                override fun onConfirm() {
                    // The date is read when the user confirms, so it is whatever day is selected
                    // at that moment.
                    mModel.signPatch(selectYear, selectMonth, selectDay)
                }

            }).bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again)).show()
    }

    // Decides whether the selected day can be signed, patch-signed or is already signed
    private fun signBtnStatus(it: Calendar) {
        btn_sign.text = getString(R.string.sign)
        // The rules in order: a day at or before SIGN_START_TIME, or after the end of today, is
        // disabled. An unmarked day after today's sign time, up to the end of today, can be
        // signed. An unmarked earlier day can be patch-signed. Anything else is disabled, labelled
        // already signed if it is marked.
        if (it.timeInMillis <= PlutoConstant.SIGN_START_TIME) {
            btn_sign.isEnabled = false
        } else {
            if (it.timeInMillis > DateUtils.getTodayLast()) {
                btn_sign.isEnabled = false
            } else {
                if (!it.hasScheme() && it.timeInMillis <= DateUtils.getTodayLast() && it.timeInMillis > DateUtils.getTodaySignTime()) {
                    btn_sign.isEnabled = true
                    btn_sign.text = getString(R.string.sign)
                } else {
                    if (!it.hasScheme() && (it.timeInMillis < DateUtils.getTodaySignTime() && it.timeInMillis >= PlutoConstant.SIGN_START_TIME)) {
                        btn_sign.text = getString(R.string.patch_sign)
                        btn_sign.isEnabled = true
                    } else {
                        btn_sign.text = if (it.hasScheme()) {
                            getString(R.string.already_sign)
                        } else {
                            getString(R.string.sign)
                        }
                        btn_sign.isEnabled = false
                    }
                }
            }
        }
    }

    override fun setUpListener() {
        fl_current.setOnClickListener {
            calendar_view.scrollToCurrent()
        }

        // Clicks go through OnMultiClickListener before signIn runs.
        btn_sign.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                signIn()
            }
        })
    }

    // Required by the listener interface; no handling is done here.
    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        tv_month_day.text = "${calendar.month}月${calendar.day}日"
        tv_year.text = calendar.year.toString()
        tv_lunar.text = calendar.lunar
        var yearChange = true
        // A reload is needed only when the month or year differs. Moving from the 3rd to the 10th
        // of the same month keeps the loaded marks, while moving to another month requests that
        // month's records.
        if (selectYear == calendar.year && selectMonth == calendar.month) {
            yearChange = false
        }
        selectYear = calendar.year
        selectMonth = calendar.month
        selectDay = calendar.day
        if (yearChange)
            requestTask()

        // Evaluated now with the marks already present; a reload triggered above re-evaluates in
        // the observer when records arrive.
        signBtnStatus(calendar)
    }

    // Year changes need no action; month loads are driven by onCalendarSelect.
    override fun onYearChange(year: Int) {

    }
}
