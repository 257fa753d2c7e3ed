/*
 * Screen view model that adds nothing to what BaseViewModel provides.
 */
package app.alarmdetail

import android.app.Application
import com.android.mvvm.base.BaseViewModel

class AlarmDetailViewModel(application: Application) : BaseViewModel(application)
