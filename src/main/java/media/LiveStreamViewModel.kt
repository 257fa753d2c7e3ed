/*
 * Adds nothing to BaseViewModel; it only passes the application through.
 */
package media

import android.app.Application
import com.android.mvvm.base.BaseViewModel

class LiveStreamViewModel(application: Application) : BaseViewModel(application)
