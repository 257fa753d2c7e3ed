/*
 * Builds one tappable text view per rescue type and keeps one type selected at a time. On submit
 * it checks the phone and position fields, shows a loading dialog, and passes the fields, the
 * current time and the stored alias to RequestRescueViewModel. The dialog closes on each
 * helpResult emission. Only true shows a toast and finishes, so after false the form stays filled
 * in for another try.
 */
package driving.recorder.ui.device.rescue

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.LoadingDialog
import app.util.ToastHelper
import app.util.UserPrefs
import com.android.model.device.RescueType
import com.android.mvvm.base.HeaderActivity
import com.gaib.driving.R
import device.rescue.RequestRescueViewModel
import util.DateUtils
import java.util.Date

/**
 * SOS screen: the user picks what happened, gives a phone number, where they are and an optional
 * description, and the request goes to the backend's rescue service.
 */
class RequestRescueActivity : HeaderActivity<RequestRescueViewModel>() {
    private lateinit var loading: LoadingDialog

    /**
     * The first type starts selected. submit relies on this, because first { it.isSelect } throws
     * if nothing is selected.
     */
    private val rescueTypes = arrayListOf(
        RescueType(true, "交通事故"),
        RescueType(false, "车辆故障"),
        RescueType(false, "其他")
    )

    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun createViewModel(): RequestRescueViewModel {
        return RequestRescueViewModel(application)
    }

    override fun getDisplayView(): Int {
        return R.layout.activity_request_rescue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("请求救援")
        // The field starts with the stored phone number, and the user can change it.
        findViewById<EditText>(R.id.rescuePhone).setText(UserPrefs.Companion.obtain(this).phone)
        val typeLayout = findViewById<LinearLayout>(R.id.rescueTypes)
        for (type in rescueTypes) {
            val item = TextView(this)
            item.text = type.typeName
            item.setOnClickListener { selectType(type) }
            // The children are added in list order, so child i matches rescueTypes[i], which
            // showSelection depends on.
            typeLayout.addView(item)
        }
        showSelection()
        findViewById<View>(R.id.rescueSubmit).setOnClickListener { submit() }

        loading = LoadingDialog(this)
        viewModel.helpResult.observe(this) { success ->
            loading.dismissDialog()
            if (success) {
                ToastHelper.showToast("救援请求已发送")
                finish()
            }
        }
    }

    private fun selectType(type: RescueType) {
        for (item in rescueTypes) {
            // The check compares by identity, so only the tapped instance stays selected.
            item.isSelect = item === type
        }
        showSelection()
    }

    private fun showSelection() {
        val typeLayout = findViewById<LinearLayout>(R.id.rescueTypes)
        for (i in rescueTypes.indices) {
            // Sets each child's view selected state from its type's isSelect flag.
            typeLayout.getChildAt(i).isSelected = rescueTypes[i].isSelect
        }
    }

    private fun submit() {
        val phone = findViewById<EditText>(R.id.rescuePhone).text.toString().trim()
        val position = findViewById<EditText>(R.id.rescuePosition).text.toString().trim()
        val description = findViewById<EditText>(R.id.rescueDescription).text.toString().trim()
        // The values are trimmed, so a field with only spaces counts as empty. The description is
        // optional and may be empty.
        if (phone.isEmpty()) {
            ToastHelper.showToast("请输入联系电话")
            return
        }
        if (position.isEmpty()) {
            ToastHelper.showToast("请输入所在位置")
            return
        }
        loading.show()
        // The request time is the moment of submit, formatted as yyyy-MM-dd HH:mm:ss.
        val time = DateUtils.formatDateWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
        val type = rescueTypes.first { it.isSelect }.typeName
        // A missing alias is sent as an empty string.
        viewModel.requestHelp(time, type, phone, position, description, UserPrefs.Companion.obtain(this).alias ?: "")
    }
}
