/*
 * Runs the settings screen's account, phone, password, upload and feedback requests through the
 * repository and publishes each outcome into its own LiveData, which the screens read through
 * getter methods. All requests but one are RxJava chains that run on the IO scheduler and are
 * observed on the main thread. On failure they mostly toast the server message, and on success
 * they post data or a flag. Account fields are read from and written back to the UserPrefs store
 * on each call, so the store holds the current account. changePhone instead runs a blocking
 * repository call in a coroutine on the IO dispatcher.
 */
package app.settings.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.android.model.ResponseInfo
import com.android.model.feedback.FeedbackDetail
import com.android.model.feedback.ImageAndMediaInfo
import com.android.model.feedback.UploadFileResult
import com.android.model.user.UserInfo
import com.android.mvvm.base.BaseObserver
import com.android.mvvm.base.BaseViewModel
import app.util.ToastHelper
import app.util.UserPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class SettingsViewModel(application: Application) : BaseViewModel(application) {

    // LiveData for observing state
    private val _uploadStatus = MutableLiveData<Boolean>()
    /**
     * Filled only by a successful uploadFile whose list is non-null; _uploadStatus is the matching
     * success flag.
     */
    private val _uploadedFiles = MutableLiveData<ArrayList<UploadFileResult>>()
    private val _feedbackDetail = MutableLiveData<FeedbackDetail>()
    private val _avatarUpdated = MutableLiveData<Boolean>()
    private val _avatarUrl = MutableLiveData<String>()
    private val _userInfo = MutableLiveData<UserInfo>()
    private val _profileInfo = MutableLiveData<UserInfo>()
    /**
     * Written by updateEmail: a partial UserInfo on success, null on failure.
     */
    private val _sessionUserInfo = MutableLiveData<UserInfo>()
    /**
     * Written by changePhone: the server's user on success, null on failure.
     */
    private val _modifiedUser = MutableLiveData<UserInfo?>()
    private val _phoneCodeSent = MutableLiveData<Boolean>()
    private val _passwordResult = MutableLiveData<Int?>()
    private val _feedbackSent = MutableLiveData<Boolean>()
    /**
     * Receives only the constant 1 on success; a failed check leaves the previous value in place.
     */
    private val _otpVerified = MutableLiveData<Int>()
    private val _phoneChanged = MutableLiveData<Int>()

    // Main Thread Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs loadUserInfo on construction, so _userInfo gets a value from the local store before any
     * request is made.
     */
    init {
        loadUserInfo()
    }

    // ------------------------ User/Profile ------------------------ //

    fun loadUserInfo() {
        // Built from the stored account alone, with no request. The alias is passed through
        // takeUnless, so both null and "" fall back to the fixed placeholder text: "" becomes
        // null, the elvis picks the placeholder, and "Ann" stays "Ann".
        val info = UserInfo(
            getAccountStore().userId,
            getAccountStore().alias?.takeUnless { it.isEmpty() } ?: "暂无",
            getAccountStore().avatar,
            null,
            getAccountStore().phone,
            getAccountStore().email, null, null, null
        )
        // postValue lets this be called from any thread, and observers receive the value on the
        // main thread.
        _userInfo.postValue(info)
    }

    fun updateAlias(alias: String) {
        val token = getAccountStore().token
        val prevPhone = getAccountStore().phone
        // Sends the stored phone unchanged next to the new alias, with null in the third position.
        repository.modifyUserInfo(token, prevPhone, null, alias)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                override fun onNext(response: ResponseInfo<Any>) {
                    if (!response.isOK()) {
                        // The callback already runs on the main thread; posting to mainHandler
                        // queues the toast on the main looper instead of showing it inside the
                        // callback.
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    } else {
                        // The store is written before loadUserInfo rebuilds from it. In the other
                        // order, the refresh would emit the old alias.
                        getAccountStore().alias = alias
                        loadUserInfo() // Refresh
                    }
                }
            })
    }

    fun loadUserAvatar() {
        repository.queryUerUserAvatar()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                override fun onNext(response: ResponseInfo<Any>) {
                    if (!response.isOK()) {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    } else {
                        // The payload is converted with toString, so the posted URL is the string
                        // form of whatever data the server returned.
                        _avatarUrl.postValue(response.data.toString())
                    }
                }
            })
    }

    fun updateAvatar(url: String) {
        repository.updateUerUserAvatar(url)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadFileResult>> {
                override fun onNext(response: ResponseInfo<UploadFileResult>) {
                    if (!response.isOK()) {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    } else {
                        // Posted only in the success branch, so the value is always true; a
                        // failure posts nothing here and only toasts.
                        _avatarUpdated.postValue(response.isOK())
                    }
                }
            })
    }

    fun getProfileInfo(): MutableLiveData<UserInfo> {
        return _profileInfo
    }

    fun getPhoneChanged(): MutableLiveData<Int> {
        return _phoneChanged
    }

    fun getSessionUserInfo(): MutableLiveData<UserInfo> {
        return _sessionUserInfo
    }

    fun getFeedbackDetail(): MutableLiveData<FeedbackDetail> {
        return _feedbackDetail
    }

    fun getFeedbackSent(): MutableLiveData<Boolean> {
        return _feedbackSent
    }

    fun getModifiedUser(): MutableLiveData<UserInfo?> {
        return _modifiedUser
    }

    fun getPasswordResult(): MutableLiveData<Int?> {
        return _passwordResult
    }

    fun getAvatarUrl(): MutableLiveData<String> {
        return _avatarUrl
    }

    fun getPhoneCodeSent(): MutableLiveData<Boolean> {
        return _phoneCodeSent
    }

    /**
     * Looks the store up through UserPrefs.Companion.obtain with the application on every call; no
     * reference is kept in a field.
     */
    fun getAccountStore(): UserPrefs {
        return UserPrefs.Companion.obtain(getApplication())
    }

    fun getAvatarUpdated(): MutableLiveData<Boolean> {
        return _avatarUpdated
    }

    fun getUploadedFiles(): MutableLiveData<ArrayList<UploadFileResult>> {
        return _uploadedFiles
    }

    fun getUploadStatus(): MutableLiveData<Boolean> {
        return _uploadStatus
    }

    fun getUserInfo(): MutableLiveData<UserInfo> {
        return _userInfo
    }

    fun getOtpVerified(): MutableLiveData<Int> {
        return _otpVerified
    }

    /**
     * Sends the address through the same user-info update as the alias. On success it is kept in
     * the store and a user carrying it is emitted; on failure the message is shown and null emitted.
     */
    fun updateEmail(email: String) {
        // Uses the named email argument, so the parameters left out take their declared defaults.
        repository.modifyUserInfo(getAccountStore().token, getAccountStore().phone, email = email)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                override fun onNext(response: ResponseInfo<Any>) {
                    if (!response.isOK()) {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                        _sessionUserInfo.postValue(null)
                    } else {
                        getAccountStore().setEmailValue(email)
                        // Only the id, phone and email are filled in; observers cannot read the
                        // alias or avatar from this object.
                        _sessionUserInfo.postValue(UserInfo(getAccountStore().userId, null, null, null, getAccountStore().phone, email, null, null, null))
                    }
                }
            })
    }

    // ------------------------ Feedback/Messaging ------------------------ //

    fun submitFeedback(feedbackType: String, content: String, images: ArrayList<ImageAndMediaInfo>, src: String) {
        // Alias and phone are turned into text with toString, so a null stored value is sent as
        // the text "null".
        repository.addFeedback(
            getAccountStore().userId,
            getAccountStore().alias.toString(),
            getAccountStore().phone.toString(),
            feedbackType,
            content,
            src
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Boolean>> {
                override fun onNext(response: ResponseInfo<Boolean>) {
                    // Toasts directly, with no mainHandler, on both outcomes: a fixed confirmation
                    // text on success or the server message on failure. The flag is then posted
                    // either way.
                    ToastHelper.showToast(if (response.isOK()) "已发送" else response.msg)
                    _feedbackSent.postValue(response.isOK())
                }
            })
    }

    fun loadFeedbackDetail(id: String) {
        repository.feedbackDetails(id)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<FeedbackDetail>> {
                override fun onNext(response: ResponseInfo<FeedbackDetail>) {
                    if (!response.isOK()) {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    } else {
                        _feedbackDetail.postValue(response.data)
                    }
                }
            })
    }

    // ------------------------ Authentication/Password ------------------------ //

    fun sendSmsCode(mobile: String, type: Int) {
        // type is passed to the repository unchanged; its meaning is decided there.
        repository.sendSms(mobile, type)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>> {
                override fun onNext(response: ResponseInfo<Any>) {
                    if (!response.isOK()) {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    }
                    // Posted on both outcomes, unlike verifyOtp, so observers receive false after
                    // a failed send.
                    _phoneCodeSent.postValue(response.isOK())
                }
            })
    }

    fun verifyOtp(otp: String, phone: String) {
        repository.verifyOtp(otp, phone)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Int>> {
                override fun onNext(response: ResponseInfo<Int>) {
                    if (response.isOK()) {
                        // The Int payload of the response is ignored; observers only learn that
                        // the check passed.
                        _otpVerified.postValue(1)
                    } else {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    }
                }
            })
    }

    fun changePhoneBind(otp: String, phone: String) {
        repository.changePhone(otp, phone)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Int>> {
                override fun onNext(response: ResponseInfo<Int>) {
                    if (response.isOK()) {
                        // Same pattern as verifyOtp: 1 on success, and a failure produces only a
                        // toast.
                        _phoneChanged.postValue(1)
                    } else {
                        mainHandler.post {
                            ToastHelper.showToast(response.msg)
                        }
                    }
                }
            })
    }

    fun changePhone(old: String, new: String, code: String) {
        // modifyPhone is called synchronously, so it runs on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            // The blocking call runs on an IO thread, so both LiveData writes below must use
            // postValue rather than setValue.
            val response = repository.modifyPhone(getAccountStore().token, old, new, code)
            if (!response.isOK()) {
                mainHandler.post {
                    ToastHelper.showToast(response.msg)
                }
                // Null tells observers the change failed, after the toast has been queued.
                _modifiedUser.postValue(null)
            } else {
                // Requires data to be a UserInfo, or the cast throws. The store is saved before
                // the emit, so an observer that reads the store sees the new user.
                getAccountStore().saveUserInfo(response.data as UserInfo)
                _modifiedUser.postValue(response.data as UserInfo?)
            }
        }
    }

    // ------------------------ Helpers ------------------------ //

    fun hasPassword(): Boolean {
        // True only when the stored pwd is non-null and non-empty: null compares as not true and
        // gives false, and "" gives false.
        return getAccountStore().pwd?.isNotEmpty() == true
    }

    fun resetPassword(otp: String, phone: String, new: String) {
        repository.modifyPwd(otp, phone, new)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Int>> {
                override fun onNext(response: ResponseInfo<Int>) {
                    // On failure the server message is toasted and null is posted; on success the
                    // server's Int payload is posted with no toast.
                    if (!response.isOK()) {
                        val msg = if (hasPassword()) "密码修改成功" else "密码设置成功"
                        mainHandler.post {
                            ToastHelper.showToast(if (!response.isOK()) response.msg else msg)
                        }
                        _passwordResult.postValue(null)
                    } else {
                        _passwordResult.postValue(response.data)
                    }
                }
            })
    }

    fun uploadFile(file: File) {
        // A missing file returns silently: no request is sent and no status is posted, so
        // observers see no change.
        if (!file.exists()) return

        repository.uploadFile(file)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<ArrayList<UploadFileResult>>> {
                override fun onNext(response: ResponseInfo<ArrayList<UploadFileResult>>) {
                    // Success needs both an OK response and a non-null list; the return skips the
                    // failure path below.
                    if (response.isOK()) {
                        val list = response.data
                        if (list != null) {
                            _uploadedFiles.postValue(list)
                            _uploadStatus.postValue(response.isOK())
                            return
                        }
                    }
                    // Reached when the response is not OK, or when it is OK but carries a null
                    // list. In both cases the server message is toasted and false is posted.
                    mainHandler.post {
                        ToastHelper.showToast(response.msg)
                    }
                    _uploadStatus.postValue(false)
                }
            })
    }
}
