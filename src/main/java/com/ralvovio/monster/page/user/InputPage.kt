/*
 * Builds a single-field text editor whose title, hint, length limit and line count depend on the
 * injected type, optionally prefilled with injected content. The base activity is expected to call
 * init and setUpListener. The activity is also its own TextWatcher, keeping a "current/limit"
 * counter under the field. Any toolbar menu tap goes to checkInput. For feedback that shows a
 * timed wait and a success toast; for other types it returns the trimmed text to the caller as a
 * result.
 */
package com.ralvovio.monster.page.user

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.util.DeviceUtils
import com.ralvovio.monster.util.toast.ToastUtil
import kotlinx.android.synthetic.main.edit_info_layout.*

class InputPage : BaseActivity(), TextWatcher {

    // Injected by ARouter from the extra of the same name; feed_back, name, signature, claim and
    // summary are the handled values, and any other leaves the title empty and skips field setup.
    @Autowired
    @JvmField
    var type: String = ""
    // Injected from the "content" extra; when non-empty it prefills the field, otherwise a
    // type-specific hint is shown instead.
    @Autowired(name = "content")
    @JvmField
    var defaultContent: String = ""
    // Limit shown after the slash in the counter and passed to LengthFilter; it stays 0 for
    // feed_back and unknown types, which set none.
    var textLength: Int = 0   // 文本长度

    override fun getTitleName(): CharSequence {
        return when (type) {
            "feed_back" -> getString(R.string.opinion_feed_back)
            "name" -> getString(R.string.setting_name)
            "signature" -> getString(R.string.set_signature)
            "claim" -> getString(R.string.person_in_love)
            "summary" -> getString(R.string.self_summary)
            else -> {
                ""
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_complete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Runs for every selected item, so any menu action attempts a submit before the base class
        // handles it.
        checkInput()
        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        initToolbar()
        // Feedback gets a taller start-aligned box with no length filter; every other handled type
        // prefills or hints, then sets its own limit and line count.
        when (type) {
            "feed_back" -> {
                val tip = getString(R.string.feed_back_tip)
                et_content.hint = tip
                et_content.minHeight = DeviceUtils.dp2px_2(this@InputPage,150f)
                et_content.gravity = Gravity.START
            }
            "name" -> {
                if (StringUtils.isEmpty(defaultContent)) {
                    val tip = getString(R.string.set_name)
                    et_content.hint = tip
                } else {
                    et_content.setText(defaultContent)
                }
                // Names are kept to one line of at most 12 characters, while signature, claim and
                // summary allow 48 characters over up to 4 lines.
                textLength = 12
                et_content.filters = arrayOf(InputFilter.LengthFilter(textLength))//最大输入长度
                et_content.maxLines = 1
                et_content.setSingleLine(true)
            }
            "signature" -> {
                if (StringUtils.isEmpty(defaultContent)) {
                    val tip = getString(R.string.set_signature_tip)
                    et_content.hint = tip
                } else {
                    et_content.setText(defaultContent)
                }
                textLength = 48
                et_content.maxLines = 4
                et_content.filters = arrayOf(InputFilter.LengthFilter(textLength))//最大输入长度
            }
            "claim" -> {
                if (StringUtils.isEmpty(defaultContent)) {
                    val tip = getString(R.string.person_in_love_claim)
                    et_content.hint = tip
                } else {
                    et_content.setText(defaultContent)
                }
                textLength = 48
                et_content.maxLines = 4
                et_content.filters = arrayOf(InputFilter.LengthFilter(textLength))//最大输入长度
            }

            "summary"->{
                if (StringUtils.isEmpty(defaultContent)) {
                    val tip = getString(R.string.introduce_self)
                    et_content.hint = tip
                } else {
                    et_content.setText(defaultContent)
                }
                textLength = 48
                et_content.filters = arrayOf(InputFilter.LengthFilter(textLength))//最大输入长度
                et_content.maxLines = 4
            }
        }
        // Places the cursor just after the prefilled text so typing continues at its end.
        et_content.setSelection(defaultContent.length)
        showSoftInputFromWindow()
    }

    private fun checkInput() {
        if (type == "feed_back") {
            showWaitDialog()
            // Feedback text is not read or sent here: after a 1500 ms wait the dialog closes, a
            // success toast appears and the page finishes.
            Handler().postDelayed({
                hideWaitDialog()
                ToastUtil.successToast(getString(R.string.submit_success))
                finish()
            }, 1500)
        } else {
            // Trimming means whitespace-only input counts as empty; then the method returns,
            // leaving the page open with no result set.
            val content = et_content.text.toString().trim()
            if(StringUtils.isEmpty(content)){
                return
            }
            val intent = Intent()
            intent.putExtra("type",type)
            intent.putExtra("content",content)
            // The caller receives result code 1000 with "type" and "content" extras, so it can
            // tell which field was edited.
            setResult(1000,intent)
            finish()
        }
    }

    override fun setUpListener() {
        // Registers this activity as the watcher, so every edit refreshes the counter.
        et_content.addTextChangedListener(this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.edit_info_layout
    }

    /**
     * 弹出输入法
     */
    private fun showSoftInputFromWindow() {
        et_content.requestFocus()
        // Requests that the soft keyboard appear when the window gains focus, together with the
        // focused field above.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * 输入字数发生变化后，更新text_length变化
     * @param s text内文字
     * @param start 现有插入字符之前已经存在的字符数
     * @param before 和新插入的字符对应，替换成的旧子字符序中的字符数
     * @param count 新增字符数
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the view's current length rather than the arguments; e.g. five characters typed
        // into a name show "5/12".
        val pre = et_content.length().toString()
        val buffer = "$pre/$textLength"
        text_length.text = buffer
    }

    override fun afterTextChanged(s: Editable?) {
        val pre = et_content.length().toString()
        val buffer = "$pre/$textLength"
        text_length.text = buffer
    }

    // Nothing is needed before a change; the counter is refreshed in the two callbacks that follow
    // it.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
