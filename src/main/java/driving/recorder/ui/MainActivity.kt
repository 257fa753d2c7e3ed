package driving.recorder.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.android.mvvm.base.BaseActivity
import com.gaib.driving.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import main.MainViewModel

class MainActivity : BaseActivity<MainViewModel>() {

    private val fragments: List<Fragment> = listOf()

    override fun createViewModel(): MainViewModel {
        return MainViewModel(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        navigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.device -> showFragment(0)
                R.id.file -> showFragment(1)
                else -> showFragment(2)
            }
            true
        }
        showFragment(0)
    }

    private fun showFragment(index: Int) {
        if (index >= fragments.size) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) {
                if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.container, fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        transaction.commit()
    }

    /** 4: selection mode (delete bar instead of the tabs); 5: normal. */
    fun updateBottomMenu(mode: Int) {
        val selecting = mode == 4
        findViewById<View>(R.id.bottomSheet)!!.visibility = if (selecting) View.VISIBLE else View.GONE
        findViewById<View>(R.id.bottomNavigation)!!.visibility = if (selecting) View.GONE else View.VISIBLE
    }
}
