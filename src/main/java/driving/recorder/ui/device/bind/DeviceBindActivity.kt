/*
 * Runs the add-device screen: it loads the current device list to suggest a default name, keeps
 * the save button enabled only while both the name and serial fields hold text, and fills the
 * serial from a barcode scan. An image goes from the gallery through CropActivity to a preview,
 * and its file path is kept for saving. Saving calls addDevice with the serial and name. On
 * success, modifyDevice stores the extra fields, and then the screen closes. Request codes 200,
 * 201 and 202, plus the scanner's own code, route the permission callbacks and onActivityResult
 * back to the right step.
 */
package driving.recorder.ui.device.bind

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import com.android.mvvm.base.HeaderActivity
import com.bumptech.glide.Glide
import com.solrino.recorder.R as RecorderR
import com.gaib.driving.R
import com.google.zxing.integration.android.IntentIntegrator
import util.DateUtils
import app.device2.DeviceListViewModel
import app.dialog.DatePickerDialog
import app.dialog.LoadingDialog
import device.modify.DeviceModifyViewModel
import driving.recorder.ui.settings.crop.CropActivity
import statusbar.StatusBarHelper
import app.util.ToastHelper
import app.util.UriPathResolver
import java.util.Date

/**
 * Screen for adding a recorder device: the device name and IMEI/serial are required, an optional
 * image is picked, cropped and previewed, and the result goes to DeviceListViewModel.addDevice.
 */
class DeviceBindActivity : HeaderActivity<DeviceListViewModel>(), View.OnClickListener {
    /**
     * Shown when the list load starts and when a save starts; closed by the deviceList or
     * listResult observers, by a failed add, or by the modify result.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Set only by the date picker and null until a date is chosen, in which case saveDeviceDetails
     * sends 0.
     */
    private var selectedDate: Date? = null
    /**
     * One more than the size of the loaded list, used as the number in the default device name.
     */
    private var deviceCount = 0

    private lateinit var imageView : ImageView
    private lateinit var deleteImageView : View
    /**
     * File path resolved from the cropped image's Uri. It is null when no image is picked or after
     * clearImage, and is passed as-is to modifyDevice.
     */
    private var imagePath : String? = null
    /**
     * Created lazily; the modifyResult observer registered in onCreate is its first access.
     */
    private val detailsViewModel by lazy { DeviceModifyViewModel(application) }

    /**
     * The non-null assertion makes any missing view id throw a NullPointerException here instead
     * of returning null.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun createViewModel(): DeviceListViewModel {
        return DeviceListViewModel(application)
    }

    override fun getDisplayView(): Int {
        return R.layout.activity_device_bind
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageContent -> requestGalleryImage()
            R.id.delete -> clearImage()
            R.id.deviceScan -> checkCameraPermission()
            R.id.deviceByDateLayout -> showDatePicker()
            R.id.saveButton -> saveDevice()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarColor(this, R.color.white)
        setActionBarBackgroundColor(Color.WHITE)
        setTitle("添加设备")

        findViewById<ImageView>(RecorderR.id.deviceScan).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(RecorderR.id.deviceByDateLayout).setOnClickListener(this)
        findViewById<TextView>(RecorderR.id.saveButton).setOnClickListener(this)

        // Both views are looked up inside the imageLayout container. The placeholder image with a
        // hidden delete icon is the same state that clearImage restores.
        imageView = findViewById<View>(RecorderR.id.imageLayout).findViewById<ImageView>(R.id.imageContent)!!
        deleteImageView = findViewById<View>(RecorderR.id.imageLayout).findViewById<View>(R.id.delete)!!
        deleteImageView.visibility = View.INVISIBLE
        Glide.with(this).load(R.drawable.feedback_add).into(imageView)

        imageView.setOnClickListener(this)
        deleteImageView.setOnClickListener(this)

        loadingDialog = LoadingDialog(this)

        // A failed add closes the loading dialog and the user stays here and can retry. After a
        // successful add the brand, number, production date and image are saved to the device, and
        // then the screen closes with RESULT_OK, as the device is bound whatever that save gives.
        viewModel.addDeviceResult.observe(this) { success ->
            if (success) {
                saveDeviceDetails()
            } else {
                loadingDialog.dismissDialog()
            }
        }
        detailsViewModel.modifyResult.observe(this) {
            loadingDialog.dismissDialog()
            setResult(Activity.RESULT_OK)
            finish()
        }

        // The button starts disabled until updateSaveButton sees text in both required fields.
        findViewById<TextView>(RecorderR.id.saveButton).isEnabled = false
        findViewById<TextView>(RecorderR.id.saveButton).alpha = 0.68f

        // Only afterTextChanged does work. It also runs for text set in code, such as the default
        // name or a scan result, so the button state follows those too.
        findViewById<AppCompatEditText>(RecorderR.id.deviceName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(v: Editable?) {
                updateSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<AppCompatEditText>(RecorderR.id.deviceSN).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(v: Editable?) {
                updateSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The dialog is shown before the load starts. Either of the deviceList or listResult
        // observers closes it.
        loadingDialog.show()
        viewModel.loadDeviceList()
        viewModel.deviceList.observe(this) { deviceItems ->
            loadingDialog.dismissDialog()
            // Worked example: a list of 2 devices gives 3, so the default name ends in 3; a null
            // list gives 1.
            deviceCount = (deviceItems?.size ?: 0) + 1
            // Setting the name text runs the name field's TextWatcher, which calls
            // updateSaveButton and can enable the save button once a serial is present. Only an
            // empty name field takes the default, so a name the user typed survives a reload.
            if (findViewById<AppCompatEditText>(RecorderR.id.deviceName).text.isNullOrEmpty()) {
                findViewById<AppCompatEditText>(RecorderR.id.deviceName).setText("我的记录仪-${deviceCount}")
            }
        }

        // The emitted value is not read; any list result only closes the dialog.
        viewModel.listResult.observe(this) {
            loadingDialog.dismissDialog()
        }
    }

    /**
     * Code 200 comes from the camera check and starts the scan. Code 201 opens the gallery with
     * that same code, so the picked image arrives as 201 in onActivityResult.
     */
    override fun onPermissionsAllowed(requestCode: Int, permission: Array<String>, result: IntArray) {
        super.onPermissionsAllowed(requestCode, permission, result)
        when (requestCode) {
            200 -> startScan()
            201 -> {
                openGallery(201)
            }
        }
    }

    /**
     * A permanent refusal only shows a toast for the matching code; nothing else changes on
     * screen.
     */
    override fun onPermissionsRefusedNever(requestCode: Int, permission: Array<String>, result: IntArray) {
        super.onPermissionsRefusedNever(requestCode, permission, result)
        when (requestCode) {
            200 -> ToastHelper.showToast("缺少访问相机的权限")
            201 -> ToastHelper.showToast("缺少读取相册的权限")
        }
    }

    /**
     * Code 201 lets onPermissionsAllowed open the gallery once access is granted.
     */
    private fun requestGalleryImage() {
        checkGalleryPermission(201)
    }

    /**
     * Restores the placeholder and hides the delete icon. Clearing the path means
     * saveDeviceDetails then sends no image.
     */
    private fun clearImage() {
        Glide.with(this).load(R.drawable.feedback_add).into(imageView)
        deleteImageView.visibility = View.INVISIBLE
        imagePath = null
    }

    /**
     * When checkPermissions returns true, the scan starts right here. Otherwise code 200 lets
     * onPermissionsAllowed start it after a grant.
     */
    private fun checkCameraPermission() {
        if (checkPermissions(200, arrayOf(Manifest.permission.CAMERA))) {
            startScan()
        }
    }

    /**
     * Only the name and IMEI are checked and passed to addDevice. Brand, number, production date
     * and the chosen image are saved to the added device by saveDeviceDetails.
     */
    private fun saveDevice() {
        // 获取设备名称
        val deviceName = findViewById<AppCompatEditText>(RecorderR.id.deviceName).text.toString().trim()

        // 获取 IMEI/序列号
        val deviceImei = findViewById<AppCompatEditText>(RecorderR.id.deviceSN).text.toString().trim()

        // 获取设备品牌
        val deviceBrand = findViewById<AppCompatEditText>(RecorderR.id.deviceBrand).text.toString().trim()

        // 获取设备编号
        val deviceNumber = findViewById<AppCompatEditText>(RecorderR.id.deviceNumber).text.toString().trim()

        // 获取生产日期
        val deviceDate = findViewById<TextView>(RecorderR.id.deviceByDate).text.toString().trim()

        // 验证设备名称
        if (TextUtils.isEmpty(deviceName)) {
            // Checks run in order, so with both fields empty only the name message shows. Trimming
            // makes input of spaces only count as empty.
            ToastHelper.showToast("请输入设备名称")
            return
        }

        // 验证 IMEI/序列号
        if (TextUtils.isEmpty(deviceImei)) {
            ToastHelper.showToast("请扫码或输入设备IMEI")
            return
        }

        // The dialog stays open until the addDeviceResult observer responds.
        loadingDialog.show()

        // 调用 ViewModel 的添加设备方法
        viewModel.addDevice(
            deviceImei,
            deviceName
        )
    }

    /** The added device is addressed by its code, which is its device_id. */
    private fun saveDeviceDetails() {
        // The fields are read again at this point, so the values sent are those on screen when the
        // add succeeds. The date goes from milliseconds to seconds; for example 86,400,000 ms
        // becomes 86,400.
        detailsViewModel.modifyDevice(
            findViewById<AppCompatEditText>(RecorderR.id.deviceSN).text.toString().trim(),
            findViewById<AppCompatEditText>(RecorderR.id.deviceName).text.toString().trim(),
            findViewById<AppCompatEditText>(RecorderR.id.deviceBrand).text.toString().trim(),
            findViewById<AppCompatEditText>(RecorderR.id.deviceNumber).text.toString().trim(),
            ((selectedDate?.time ?: 0L) / 1000).toInt(),
            imagePath
        )
    }

    /**
     * Trimmed text is checked, so whitespace alone keeps the button disabled. Both fields
     * non-empty gives white text and the click style; otherwise the button is disabled with grey
     * text.
     */
    private fun updateSaveButton() {
        val deviceName = findViewById<AppCompatEditText>(RecorderR.id.deviceName).text?.trim() ?: ""
        val deviceSN = findViewById<AppCompatEditText>(RecorderR.id.deviceSN).text?.trim() ?: ""
        val saveButton: TextView = findViewById(RecorderR.id.saveButton)
        if (deviceSN.isNotEmpty() && deviceName.isNotEmpty()) {
            saveButton.isEnabled = true
            saveButton.setTextColor(Color.WHITE)
            saveButton.setBackgroundResource(R.drawable.login_button_click_style)
        } else {
            saveButton.isEnabled = false
            saveButton.setTextColor(resources.getColor(R.color.color_8D97A3))
            saveButton.setBackgroundResource(R.drawable.login_button_style)
        }
    }

    /**
     * The picked date is stored in selectedDate, which is the value saveDeviceDetails sends; the
     * formatted text shown on screen is for display.
     */
    private fun showDatePicker() {
        DatePickerDialog(this).initPickers(DatePickerDialog.PickerMode.Year_Month_Day)
            .setOnDateSetListener { date, dialog ->
                selectedDate = date
                val selectedDateView = findViewById<TextView>(RecorderR.id.deviceByDate)
                selectedDateView.text = DateUtils.formatDate(date)
                dialog.dismissDialog()
            }
            .showWithGravity(Gravity.BOTTOM)
    }

    /**
     * Using the integrator's REQUEST_CODE sends the scan result to the matching branch in
     * onActivityResult.
     */
    private fun startScan() {
        val intent = IntentIntegrator(this).createScanIntent()
        startActivityForResult(intent, IntentIntegrator.REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, including a cancelled scan, returns here before the dispatch,
        // so a cancel shows no message.
        if (resultCode != Activity.RESULT_OK)  // RESULT_OK = -1
            return

        when(requestCode){
            // The picked image's Uri is handed to CropActivity under CROP_IMG_URI and requested
            // with 202, so the cropped result comes back in the next branch.
            201 -> {
                if (data != null) {
                    val intent = Intent(this, CropActivity::class.java)
                    intent.putExtra("CROP_IMG_URI", data.data)
                    startActivityForResult(intent, 202)
                }
            }
            202 -> {
                if (data != null) {
                    // The cropper returns its Uri under the same key. The resolved path is kept
                    // for saving, the preview is loaded, and the delete icon is shown.
                    val cropImgUri = data.getParcelableExtra<Uri>("CROP_IMG_URI")
                    imagePath = UriPathResolver.getPath(this, cropImgUri)
                    Glide.with(this).load(imagePath).into(imageView)
                    deleteImageView.visibility = View.VISIBLE
                }
            }
            IntentIntegrator.REQUEST_CODE -> {
                val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
                // When nothing is read, a toast is shown and the serial field is left as it was.
                if (scanResult == null || scanResult.contents == null) {
                    ToastHelper.showToast("未识别")
                    return
                }
                //获取扫描到的文本信息
                val result = scanResult.contents
                // Setting the text runs the serial field's watcher, which updates the save button.
                findViewById<AppCompatEditText>(RecorderR.id.deviceSN).setText(result)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // This reloads the list each time the screen resumes, including after returning from the
        // scanner or cropper. The list observer then fills in the default name only when the name
        // field is empty.
        viewModel.loadDeviceList()
    }
}
