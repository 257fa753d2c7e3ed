/*
 * Edits a device's name, car series, plate, date and car image, or deletes the device, and ends
 * with RESULT_OK when the view model reports success. The intent supplies the starting values and
 * the device id. Picking an image is a chain: a permission check, then the gallery under request
 * 200, then cropping under request 201, and the resulting path is stored in imagePath. saveDevice
 * gathers the trimmed fields with the date in seconds. A loading dialog is shown while a save or
 * delete runs and is dismissed by the result observers.
 */
package driving.recorder.ui.device.modify

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.dialog.DatePickerDialog
import app.dialog.LoadingDialog
import app.dialog.ConfirmDialog
import util.DateUtils
import com.android.mvvm.base.HeaderActivity
import com.bumptech.glide.Glide
import com.solrino.recorder.R as RecorderR
import com.gaib.driving.R
import com.google.android.material.card.MaterialCardView
import app.util.ToastHelper
import app.util.UriPathResolver
import driving.recorder.ui.settings.crop.CropActivity
import device.modify.DeviceModifyViewModel
import java.util.Date

/**
 * 设备编辑页面
 */
class DeviceModifyActivity : HeaderActivity<DeviceModifyViewModel>(), View.OnClickListener {
    private lateinit var carImage: ImageView
    private lateinit var deleteImageButton: View

    private var imagePath: String? = null

    private var deviceTime: Date? = null

    private lateinit var loading: LoadingDialog

    /**
     * Any lookup with an id missing from the layout throws here instead of returning null.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun createViewModel(): DeviceModifyViewModel {
        return DeviceModifyViewModel(application)
    }

    override fun getDisplayView(): Int = R.layout.activity_device_modify

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "修改设备"
        showActionButton(true)
        setActionView(R.drawable.navi_delete)

        // The save button starts disabled and dimmed to 0.68 alpha. The text watcher then keeps it
        // in step with whether the name is empty.
        findViewById<MaterialCardView>(RecorderR.id.saveButton).isEnabled = false
        findViewById<MaterialCardView>(RecorderR.id.saveButton).alpha = 0.68f

        findViewById<AppCompatEditText>(RecorderR.id.deviceName).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSaveButtonState()
            }
        })

        // The watcher is attached before this setText, so a prefilled non-empty name enables the
        // save button at once.
        findViewById<AppCompatEditText>(RecorderR.id.deviceName).setText(intent.getStringExtra("device_name"))
        findViewById<AppCompatEditText>(RecorderR.id.deviceBrand).setText(intent.getStringExtra("device_car_series"))
        findViewById<AppCompatEditText>(RecorderR.id.deviceNumber).setText(intent.getStringExtra("device_car_plate"))
        // The extra is in seconds and is multiplied by a Long so the millisecond value cannot
        // overflow Int; 86400 gives 86,400,000 ms.
        val timestamp = intent.getIntExtra("device_time", 0) * 1000L
        this.deviceTime = Date(timestamp)
        // A missing or zero time leaves the date label unset, though deviceTime still holds
        // Date(0) and saves as 0.
        if (timestamp > 0) {
            findViewById<TextView>(RecorderR.id.deviceByDate)
                .setText(DateUtils.formatDate(this.deviceTime))
        }
        val carImg = intent.getStringExtra("device_car_image")
        carImage = findViewById<View>(RecorderR.id.imageLayout).findViewById(R.id.imageContent)!!
        deleteImageButton = findViewById<View>(RecorderR.id.imageLayout).findViewById(R.id.delete)!!
        // The delete icon is shown only when an existing image URL was passed in.
        deleteImageButton.visibility = if (carImg.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        Glide.with(this).load(carImg)
            .placeholder(R.drawable.feedback_add).error(R.drawable.feedback_add)
            .into(carImage)

        carImage.setOnClickListener(this)
        deleteImageButton.setOnClickListener(this)
        findViewById<LinearLayoutCompat>(RecorderR.id.deviceByDateLayout)
            .setOnClickListener(this)
        findViewById<MaterialCardView>(RecorderR.id.saveButton).setOnClickListener(this)

        viewModel.modifyResult.observe(this) { onUpdateFinished(it) }
        viewModel.deleteResult.observe(this) { onDeleteFinished(it) }

        loading = LoadingDialog(this)
    }

    override fun onAction() {
        super.onAction()
        ConfirmDialog(this)
            .setTitle("确定要删除设备吗？")
            .setOnConfirmListener { dialog -> deleteDevice(dialog) }
            .show()
    }

    private fun deleteDevice(dialog: ConfirmDialog) {
        dialog.dismissDialog()
        loading.show()
        // The device id extra must be present, or this throws.
        viewModel.deleteDevice(intent.getStringExtra("device_id")!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the presence of data is checked, so a cancelled pick or crop that returns no data
        // changes nothing.
        when (requestCode) {
            200 -> {
                if (data != null) {
                    val intent = Intent(this, CropActivity::class.java)
                    intent.putExtra("CROP_IMG_URI", data.data)
                    // The picked gallery image goes to cropping, and only the cropped result under
                    // 201 is kept.
                    startActivityForResult(intent, 201)
                }
            }

            201 -> {
                if (data != null) {
                    // This local path is what saveDevice uploads as the new image.
                    imagePath =
                        UriPathResolver.getPath(this, data.getParcelableExtra<Uri>("CROP_IMG_URI"))
                    Glide.with(this).load(imagePath)
                        .into(carImage)
                    deleteImageButton.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onPermissionsAllowed(
        requestCode: Int,
        permsGranted: Array<String>,
        permsDenied: IntArray
    ) {
        super.onPermissionsAllowed(requestCode, permsGranted, permsDenied)
        // Every granted permission callback opens the gallery under request 200, whatever the
        // request code.
        openGallery(200)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageContent -> pickImage()
            R.id.delete -> clearImage()
            R.id.deviceByDateLayout -> showDatePicker()
            R.id.saveButton -> saveDevice()
        }
    }

    private fun showDatePicker() {
        DatePickerDialog(this)
            .initPickers(DatePickerDialog.PickerMode.Year_Month_Day)
            .setOnDateSetListener { date, dialog ->
                deviceTime = date
                // Only the label is updated here. The date is sent when the user taps save.
                findViewById<TextView>(RecorderR.id.deviceByDate)
                    .setText(DateUtils.formatDate(date))
                dialog.dismissDialog()
            }
            .showWithGravity(Gravity.BOTTOM)
    }

    private fun onUpdateFinished(success: Boolean) {
        loading.dismissDialog()
        // On failure the loading dialog closes but the page stays open so the user can retry.
        if (success) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun onDeleteFinished(success: Boolean) {
        loading.dismissDialog()
        if (success) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun clearImage() {
        Glide.with(this).load(R.drawable.feedback_add)
            .placeholder(ColorDrawable(ContextCompat.getColor(this, R.color.background)))
            .into(carImage)
        deleteImageButton.visibility = View.INVISIBLE
        // Clearing the path means a later save sends no new image.
        imagePath = null
    }

    private fun pickImage() {
        // The gallery opens from onPermissionsAllowed once access is granted.
        checkGalleryPermission(200)
    }

    private fun saveDevice() {
        val name = findViewById<AppCompatEditText>(RecorderR.id.deviceName).text.toString().trim()

        // The name is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast("请输入设备名称")
            return
        }
        loading.show()
        viewModel.modifyDevice(
            intent.getStringExtra("device_id")!!,
            name,
            findViewById<AppCompatEditText>(RecorderR.id.deviceBrand).text.toString().trim(),
            findViewById<AppCompatEditText>(RecorderR.id.deviceNumber).text.toString().trim(),
            carLineNo = ((deviceTime?.time ?: 0L) / 1000).toInt(),
            imgDataPath = imagePath
        )
    }

    private fun updateSaveButtonState() {
        // A null text is treated as empty, which disables the button.
        val name: CharSequence = findViewById<AppCompatEditText>(RecorderR.id.deviceName).text?.trim() ?: ""
        if (name.isEmpty()) {
            findViewById<MaterialCardView>(RecorderR.id.saveButton).alpha = 0.68f
            findViewById<MaterialCardView>(RecorderR.id.saveButton).isEnabled = false
        } else {
            findViewById<MaterialCardView>(RecorderR.id.saveButton).alpha = 1f
            findViewById<MaterialCardView>(RecorderR.id.saveButton).isEnabled = true
        }
    }
}
