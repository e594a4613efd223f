/*
 * Screen for redeeming an exchange code through ManagerModel. init opens the keyboard on the
 * single text field, and any toolbar menu item other than home checks the trimmed text and sends
 * it with exchangeCode. Each value that arrives on stringResult counts as success: the field is
 * cleared and a success toast is shown.
 */
package com.ralvovio.monster.page.review

import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.ManagerModel
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil

class ExchangePage : BaseActivity() {

    lateinit var mModel : ManagerModel

    override fun getTitleName() : CharSequence {
        return getString(R.string.exchange_code)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_complete,menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any menu item other than the toolbar's home button triggers the code check.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) checkInput()
        // super still runs after the check, so home navigation stays with the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutRes(): Int {
        return R.layout.edit_info_layout
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar),this)
        showSoftInputFromWindow()
        mModel = ViewModelProvider(this).get(ManagerModel::class.java)
        // This screen has no status view or refresh layout, so both are passed as null.
        processRequest(mModel, null, null)
        findViewById<EditText>(R.id.et_content).hint = getString(R.string.exchange_code)
    }

    private fun checkInput() {
        // Because of the trim, input made only of spaces counts as empty and is rejected without a
        // request.
        val string = findViewById<EditText>(R.id.et_content).text.toString().trim()
        if (StringUtils.isEmpty(string)) {
            ToastUtil.errorToast("请输入激活码")
            return
        }
        mModel.exchangeCode(string)
    }

    override fun observeResult() {
        mModel.stringResult.observe(this) {
            findViewById<EditText>(R.id.et_content).setText("")
            ToastUtil.successToast("兑换成功！")
        }
    }

    private fun showSoftInputFromWindow() {
        findViewById<EditText>(R.id.et_content).requestFocus()
        // Focus is requested first so the keyboard the window shows attaches to this field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

}
