/*
 * Base for MVVM activities: it obtains the screen's ViewModel when the activity is created, and it
 * wraps the runtime-permission flow and the gallery pickers. A picker call first goes through
 * checkPermissions. If anything is missing, the system dialog answers in
 * onRequestPermissionsResult, which routes to one of three open callbacks that subclasses
 * override. The same requestCode is used for the permission request and for the picker result, so
 * a subclass can match both by it.
 */
package com.android.mvvm.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * MVVM架构Activity基类
 * */
abstract class BaseActivity<VM: BaseViewModel>: AppCompatActivity() {

    /**
     * Set by init during onCreate, after super.onCreate; reading it earlier throws because the
     * property is lateinit.
     */
    lateinit var viewModel: VM

    private fun createViewModel(owner: ViewModelStoreOwner, viewModel: VM): VM {
        // Only the runtime class of the passed instance is used. The provider returns the
        // ViewModel already stored for that class in the owner, or creates one with its default
        // factory, so the object from the abstract createViewModel() is not the one kept.
        return ViewModelProvider(owner).get(viewModel::class.java)
    }

    private fun init() {
        viewModel = createViewModel(this, createViewModel())
    }

    /**
     * Subclasses return an instance of their ViewModel type; it serves only to name the class to
     * fetch.
     */
    abstract fun createViewModel(): VM

    open fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    open fun `_$_clearFindViewByIdCache`() {}

    //[start]--------------------------------【权限管理】----------------------------------------------------------------

    open fun goToAppSettingsPage() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Opens this app's system details page, where permissions refused for good can still be
        // granted by hand.
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    open fun checkPermissions(requestCode: Int, permissions: Array<String>): Boolean {
        // Below Android 6.0 permissions are granted at install, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 收集没有申请的权限
            val unPermissions = mutableListOf<String>()
            permissions.forEach { permission ->
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    unPermissions.add(permission)
                }
            }
            // 存在未授权的权限时发起申请
            if (unPermissions.size > 0) {
                // Only the missing permissions are requested, so onRequestPermissionsResult
                // receives this subset. For example, with READ granted and WRITE missing,
                // permissions there is [WRITE]. false tells the caller to wait for that callback.
                requestPermissions(unPermissions.toTypedArray(), requestCode)
                return false
            }
        }
        return true;
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasAllPermissionsGranted(grantResults)) {
            onPermissionsAllowed(requestCode, permissions, grantResults)// 所有请求的权限都允许
        } else {
            // The first denied permission decides between the two refusal callbacks.
            if (!shouldShowRequestPermissionRationale(permissions[grantResults.indexOf(PackageManager.PERMISSION_DENIED)])) {
                // No rationale after a denial is read as the user having chosen not to be asked
                // again.
                onPermissionsRefusedNever(requestCode, permissions, grantResults)// 永久禁止申请权限
            } else {
                // Rationale allowed: the user refused this time but can still be asked again.
                onPermissionsRefused(requestCode, permissions, grantResults)
            }
        }
    }

    open fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        // An empty grantResults array holds no denial, so it counts as all granted.
        grantResults.forEach { grantResult ->
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false // 只要有一个权限禁止，返回false，不执行后面代码
            }
        }
        return true;
    }

    /**
     * Empty hooks for subclasses; each receives the request code and the arrays as the system
     * passed them.
     */
    open fun onPermissionsAllowed(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
    open fun onPermissionsRefused(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
    open fun onPermissionsRefusedNever(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    //[end]----------------------------------------------------------------------------------------------------------------

    //[start]--------------------------------【以下为一些常用处理】----------------------------------------------------------------

    protected open fun checkGalleryPermission(requestCode: Int) {
        // If all are granted the picker opens at once; otherwise the subclass must open it from
        // onPermissionsAllowed for this requestCode.
        val b = checkPermissions(requestCode, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
        if (b) {// 全部允许，才开始打开相册
            openGallery(requestCode)
        }
    }

    protected open fun checkGalleryVideoPermission(requestCode: Int) {
        val b = checkPermissions(requestCode, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
        if (b) {// 全部允许，才开始打开相册
            openGalleryVideo(requestCode)
        }
    }

    /**
     * 用于在相册中选择图片
     * */
    protected open fun openGallery(requestCode: Int, title: String = "选择图片") {
        val intent: Intent
        // Before KitKat a generic content request with an image MIME type is used; later versions
        // pick straight from the external images collection of MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        // Single selection only; EXTRA_LOCAL_ONLY false lets providers offer items that are not
        // yet on the device.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)
        // The chooser shows title, and the chosen item comes back in onActivityResult under
        // requestCode.
        startActivityForResult(Intent.createChooser(intent, title) , requestCode)
    }

    /**
     * 用于在相册中选择视频
     * */
    protected open fun openGalleryVideo(requestCode: Int, title: String = "选择视频") {
        val intent: Intent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent()
            intent.type = "video/*"
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent = Intent(Intent.ACTION_PICK)
            // Same flow as openGallery, but for the external video collection.
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)
        startActivityForResult(Intent.createChooser(intent, title) , requestCode)
    }

    //[end]----------------------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.addActivity(this)
        // init runs after super.onCreate, so viewModel is ready once a subclass's onCreate has
        // called super.
        init()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this)
    }
}
