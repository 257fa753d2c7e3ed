/*
 * Fragment counterpart of the activity base: it fetches its ViewModel when attached and offers the
 * same permission check, result routing and gallery pickers. requestPermissions and
 * startActivityForResult are called on the fragment, so the permission answer and the picker
 * result return to this fragment's own callbacks, not the host activity's. checkPermissions needs
 * the fragment to be attached because it dereferences context with !!.
 */
package com.android.mvvm.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * MVVM架构Fragment基类
 * */
abstract class BaseFragment<VM: BaseViewModel>: Fragment() {

    /**
     * Assigned in onAttach, so it is usable from onCreate onward.
     */
    lateinit var viewModel: VM

    private fun createViewModel(owner: ViewModelStoreOwner, viewModel: VM): VM {
        // The owner is the fragment itself, so the ViewModel lives in the fragment's own store and
        // is not shared with the host activity or sibling fragments. As in the activity, the
        // argument only supplies the class.
        return ViewModelProvider(owner).get(viewModel::class.java)
    }

    private fun init() {
        viewModel = createViewModel(this, createViewModel())
    }

    abstract fun createViewModel(): VM

    /**
     * Returns null when the fragment has no view, for example before onCreateView or after
     * onDestroyView.
     */
    open fun `_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

    open fun `_$_clearFindViewByIdCache`() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // init runs after super.onAttach, so the ViewModel exists before onCreate.
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //[start]--------------------------------【权限管理】----------------------------------------------------------------

    open fun goToAppSettingsPage() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package name is taken from the attached context.
        intent.data = Uri.parse("package:${context?.packageName}")
        startActivity(intent)
    }

    open fun checkPermissions(requestCode: Int, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 收集没有申请的权限
            val unPermissions = mutableListOf<String>()
            permissions.forEach { permission ->
                if (ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED) {
                    unPermissions.add(permission)
                }
            }
            // 存在未授权的权限时发起申请
            if (unPermissions.size > 0) {
                // This is the fragment's requestPermissions, so the answer comes to this
                // fragment's onRequestPermissionsResult with this requestCode and only the missing
                // permissions.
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
                // No rationale after a denial is treated as a permanent refusal; when a rationale
                // is allowed, onPermissionsRefused runs instead.
                onPermissionsRefusedNever(requestCode, permissions, grantResults)// 永久禁止申请权限
            } else {
                onPermissionsRefused(requestCode, permissions, grantResults)
            }
        }
    }

    open fun hasAllPermissionsGranted(grantResults: IntArray): Boolean {
        // Stops at the first PERMISSION_DENIED; an empty array returns true.
        grantResults.forEach { grantResult ->
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false // 只要有一个权限禁止，返回false，不执行后面代码
            }
        }
        return true;
    }

    /**
     * Unlike the activity's hooks, onPermissionsAllowed and onPermissionsRefusedNever take
     * nullable, out-projected arrays, so overrides must match these signatures.
     */
    open fun onPermissionsAllowed(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {}
    open fun onPermissionsRefused(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
    open fun onPermissionsRefusedNever(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {}

    //[end]----------------------------------------------------------------------------------------------------------------

    //[start]--------------------------------【以下为一些常用处理】----------------------------------------------------------------

    protected open fun checkGalleryPermission(requestCode: Int) {
        // If anything is missing, nothing opens here; the subclass opens the picker from
        // onPermissionsAllowed.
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
        // Pre-KitKat devices get a generic image content request; later ones pick from the
        // external images in MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent = Intent(Intent.ACTION_PICK)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)
        // The result is delivered to this fragment's onActivityResult with requestCode.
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
            // Video variant of openGallery, with the same extras and chooser.
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false)
        startActivityForResult(Intent.createChooser(intent, title) , requestCode)
    }

    //[end]----------------------------------------------------------------------------------------------------------------
}
