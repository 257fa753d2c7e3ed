/*
 * Keeps three tab fragments in one container and switches between them by hiding and showing
 * instead of replacing, so a tab keeps its state once it has been created. The bottom navigation
 * turns menu ids into tab indexes 0 to 2. showFragment creates a tab the first time it is chosen
 * and finds it by tag after that. updateBottomMenu swaps the navigation bar for the delete bar and
 * back.
 */
package driving.recorder.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.media.file.MediaV2Fragment
import app.profile.ProfileFragment
import com.android.mvvm.base.BaseActivity
import com.gaib.driving.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import device.home.DeviceHomeFragment
import main.MainViewModel

/**
 * Home screen: the dashboard, files on the phone and profile tabs, with a delete bar that takes
 * the tabs' place while files are being selected.
 */
class MainActivity : BaseActivity<MainViewModel>() {

    /**
     * The array order must match the indexes used by createFragment and by the navigation
     * listener. The tags are also how findFragmentByTag finds a tab again after the activity is
     * recreated.
     */
    private val tabTags = arrayOf("device", "file", "profile")

    override fun createViewModel(): MainViewModel {
        return MainViewModel(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The dashcam's socket and its heartbeat, which every dashcam screen reads through.
        App.requireInstance().startHeartbeat()
        findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.setOnItemSelectedListener { item ->
            showFragment(
                when (item.itemId) {
                    R.id.device -> 0
                    R.id.file -> 1
                    else -> 2
                }
            )
            // Returning true lets the bar mark the tapped item as selected.
            true
        }
        // Only a fresh start needs the first tab shown by hand. After recreation, the fragment
        // manager restores the added tabs with their shown or hidden state.
        if (savedInstanceState == null) {
            showFragment(0)
        }
    }

    private fun createFragment(index: Int): Fragment {
        return when (index) {
            0 -> DeviceHomeFragment()
            1 -> MediaV2Fragment()
            else -> ProfileFragment()
        }
    }

    private fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Each existing tab other than the chosen one is hidden, so one tab is visible. For
        // example, the first showFragment(1) hides "device", adds "file" and skips "profile"
        // because it does not exist yet.
        tabTags.forEachIndexed { i, tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.container, createFragment(i), tag)
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        transaction.commit()
    }

    /** 4: selection mode (the delete bar replaces the tabs); 5: normal. */
    fun updateBottomMenu(mode: Int) {
        // Any mode other than 4 counts as normal, not just 5.
        val selecting = mode == 4
        findViewById<View>(R.id.bottomSheet)!!.visibility = if (selecting) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bottomNavigation)!!.visibility = if (selecting) View.GONE else View.VISIBLE
    }
}
