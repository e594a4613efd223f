/*
 * An admin screen whose buttons each read one or more text fields, check them, and hand the values
 * to the matching ManagerModel call. Results come back through LiveData fields of the model, which
 * observeResult turns into success toasts. For a generated code, it also writes the code into a
 * TextView and onto the clipboard. mModel is assigned in init, and every click handler and
 * observer dereferences it, so all of them rely on init having run first.
 */
package com.ralvovio.monster.page.review

import android.content.ClipboardManager
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.ManagerModel
import com.ralvovio.monster.page.publish.PublishAddUrlPage
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.voiceroom.ui.list.VoiceRoomListActivity

class ManagerPage : BaseActivity() {

    /**
     * lateinit, so any access before init assigns it throws instead of returning null.
     */
    lateinit var mModel: ManagerModel

    /**
     * These three hold the last non-empty input of the code form across clicks, because
     * checkCreate only overwrites them when a field has text. Entering type 3, creating a code,
     * then clearing the field and clicking again still sends 3. The -1 start value of type marks
     * "never entered".
     */
    var type = -1
    var count = 1
    var code = ""

    override fun getLayoutRes() = R.layout.manager_layout

    override fun getTitleName(): CharSequence = getString(R.string.manager)

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar), this)

        // Scoped to this activity, so the same model instance is returned for this screen and its
        // LiveData observers stay attached to it.
        mModel = ViewModelProvider(this).get(ManagerModel::class.java)
        processRequest(mModel, null, null)
    }

    override fun requestTask() {

    }

    override fun setUpListener() {
        findViewById<Button>(R.id.btn_create_code).setOnClickListener {
            checkCreate()
        }

        findViewById<Button>(R.id.btn_set_identity).setOnClickListener {
            setIdentity()
        }

        findViewById<Button>(R.id.btn_set_status).setOnClickListener {
            setUserStatus()
        }

        findViewById<Button>(R.id.btn_send).setOnClickListener {
            sendNotice()
        }

        findViewById<Button>(R.id.btn_edit_state).setOnClickListener {
            setGrabState()
        }

        findViewById<Button>(R.id.btn_to_user).setOnClickListener {
            val userId = findViewById<EditText>(R.id.et_user_id).text.toString().trim()
            if (!StringUtils.isEmpty(userId)) {
                val user = User()
                // A non-numeric id such as "12a" leaves the handler silently, with no toast and no
                // navigation.
                user.id = userId.toLongOrNull() ?: return@setOnClickListener
                Navigation.toOtherHomePage(user)
            }
        }

        findViewById<Button>(R.id.btn_voice_room).setOnClickListener {
            startActivity(Intent(this, VoiceRoomListActivity::class.java))
        }

        findViewById<Button>(R.id.btn_url).setOnClickListener {
            startActivity(Intent(this, PublishAddUrlPage::class.java))
        }
    }

    private fun setGrabState() {
        val status = findViewById<EditText>(R.id.et_grab_state).text.toString().trim()
        if (!StringUtils.isEmpty(status)) {
            mModel.setGrab(status)
        }
    }

    private fun sendNotice() {
        val title = findViewById<EditText>(R.id.et_notice_title).text.toString().trim()
        val content = findViewById<EditText>(R.id.et_notice_content).text.toString().trim()
        val status = findViewById<EditText>(R.id.et_notice_status).text.toString().trim()
        // All three notice fields must be non-empty after trimming, or the user gets an error
        // toast and nothing is sent.
        if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(content) && !StringUtils.isEmpty(
                status
            )
        ) {
            mModel.sendNotice(title, content, status.toInt())
        } else {
            ToastUtil.errorToast(getString(R.string.check_input_content))
        }
    }

    private fun setUserStatus() {
        val userId = findViewById<EditText>(R.id.et_user_id_status).text.toString().trim()
        val status = findViewById<EditText>(R.id.et_user_status).text.toString().trim()
        // Both values must parse as numbers, so blank or partly numeric input such as "7x" falls
        // through to the error toast.
        if (userId.toLongOrNull() != null && status.toIntOrNull() != null) {
            mModel.setUserStatus(userId.toLong(), status.toInt())
        } else {
            ToastUtil.errorToast(getString(R.string.user_id_or_identity_empty))
        }
    }

    private fun setIdentity() {
        val userId = findViewById<EditText>(R.id.et_user_id).text.toString().trim()
        val identity = findViewById<EditText>(R.id.et_user_identity).text.toString().trim()
        // This reads the same user-id field that the navigate button uses, so one typed id serves
        // both actions.
        if (userId.toLongOrNull() != null && identity.toIntOrNull() != null) {
            mModel.setUserIdentity(userId.toLong(), identity.toInt())
        } else {
            ToastUtil.errorToast(getString(R.string.user_id_or_identity_empty))
        }
    }

    private fun checkCreate() {
        val typeStr = findViewById<EditText>(R.id.et_code_type).text.toString().trim()
        val countStr = findViewById<EditText>(R.id.et_code_count).text.toString().trim()
        val codeStr = findViewById<EditText>(R.id.et_code_content).text.toString().trim()
        // Blank fields leave the previous value of type, count or code in place rather than
        // resetting it.
        if (!TextUtils.isEmpty(typeStr)) {
            type = typeStr.toInt()
        }

        if (!TextUtils.isEmpty(countStr)) {
            count = countStr.toInt()
        }

        if (!TextUtils.isEmpty(codeStr)) {
            code = codeStr
        }

        // A code is requested only once a type has been entered at least once. Count starts at 1
        // and code starts empty unless the user supplied them.
        if (type != -1) {
            mModel.createCode(type, count, code)
        } else {
            ToastUtil.errorToast("请输入激活码类型")
        }
    }

    override fun observeResult() {
        // The returned code is both shown and copied, so the admin can paste it without selecting
        // text.
        mModel.createCode.observe(this) {
            findViewById<TextView>(R.id.tv_code).text = "激活码：" + it.code
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            cmb!!.text = it.code
            ToastUtil.successToast("激活码已自动复制到粘贴板")
        }

        // The result value is shown directly as the toast text. The notice and grab-state
        // observers ignore their values and show fixed messages.
        mModel.setIdentityResult.observe(this) {
            ToastUtil.successToast(it)
        }

        mModel.setUserStatusResult.observe(this) {
            ToastUtil.successToast(it)
        }

        mModel.sendNotice.observe(this) {
            ToastUtil.successToast("发送成功")
        }

        mModel.setGrabState.observe(this) {
            ToastUtil.successToast("设置成功")
        }
    }
}
