/*
 * Hosts a video list and a picture list as child fragments in one container, switched by two
 * mutually exclusive radio buttons. It also toggles a selection mode that changes the top action
 * and cancel buttons, the host MainActivity's bottom menu and each child's selection state.
 * showFragment adds each child lazily and hands selectMode only to the visible one. EventBus
 * string events show or hide the action button, and this fragment posts its own "全选" and "取消"
 * events. onViewCreated sets mainActivity, which onAction needs.
 */
package app.media.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.AnimationUtils
import com.android.model.file.FileType
import com.android.mvvm.base.BaseFragment
import com.gaib.driving.R
import driving.recorder.ui.MainActivity
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MediaV2Fragment : BaseFragment<MediaV2FileViewModel>() {

    private var rootView: View? = null
    private var selectMode = false // 当前选择模式（是否可以删除）
    /**
     * Index 0 is video and 1 is picture, and showFragment relies on exactly these two. The
     * instances live as long as this fragment, so they are reused when its view is recreated.
     */
    private val fragments: List<FileListFragment> = listOf(
        FileListFragment(FileType.VIDEO),
        FileListFragment(FileType.PICTURE)
    ) // 封装好的碎片
    private lateinit var mainActivity: MainActivity

    private fun showFragment(index: Int) {
        val transaction = childFragmentManager.beginTransaction() // 获取碎片事务

        val pageFragment = fragments[index]
        if (pageFragment.isAdded) {
            transaction.show(pageFragment) // 已添加到容器，直接显示

            // The fade-in runs only when an already added child is shown again, not on its first
            // add.
            AnimationUtils.companion.animateAlpha(pageFragment.view, 0.8f, 1f)

        } else {
            // Both children are added under the same tag, so the tag cannot tell them apart.
            transaction.add(
                R.id.mediaContainer,
                pageFragment,
                FileListFragment::class.java.name
            ) // 未添加到容器，动态添加
        }

        val pageFragmentHidden = fragments[if (index == 0) 1 else 0]
        if (pageFragmentHidden.isAdded) {
            transaction.hide(pageFragmentHidden) // 如果对应碎片已添加，隐藏
        }

        // The hidden child always leaves selection mode, while the shown one takes the current
        // selectMode.
        pageFragmentHidden.setSelectionMode(false)
        pageFragment.setSelectionMode(selectMode)

        transaction.commit() // commit 操作
    }

    private fun initState() {
    }

    // 切换选择模式（是否可以删除）
    private fun onAction() {
        // Toggles selection mode. The action text doubles as the mode marker read by the action
        // click handler: "全选" (select all) while selecting and "选择" otherwise.
        selectMode = !selectMode
        // 更新顶部导航栏按钮
        val action = requireView().findViewById<TextView>(R.id.action)
        val cancel = requireView().findViewById<TextView>(R.id.cancel)
        if (selectMode) {
            action.text = "全选"
            cancel.visibility = View.VISIBLE
        } else {
            action.text = "选择"
            cancel.visibility = View.GONE
        }

        requireView().findViewById<FrameLayout>(R.id.fl_file).visibility =
            if (selectMode) View.GONE else View.VISIBLE
        // The text was just set from selectMode, so either branch calls updateBottomMenu(4) on
        // entering selection mode and updateBottomMenu(5) on leaving it.
        if ("全选" == requireView().findViewById<TextView>(R.id.action).text) {
            if (selectMode) {
                mainActivity.updateBottomMenu(4)
            } else {
                mainActivity.updateBottomMenu(5)
            }
        } else {
            if (selectMode) {
                mainActivity.updateBottomMenu(4)
            } else {
                mainActivity.updateBottomMenu(5)
            }
        }
        for (fragment in fragments) {
            fragment.setSelectionMode(selectMode)
        }
        // Disables the click layouts while selecting, so tapping them no longer switches tabs.
        requireView().findViewById<FrameLayout>(R.id.radioImageLayout).isEnabled = !selectMode
        requireView().findViewById<FrameLayout>(R.id.radioVideoLayout).isEnabled = !selectMode
    }

    private fun refreshFragments() {
        for (fragment in fragments) {
            if (!fragment.isHidden) {
                // onAction is passed as the callback, so each call the child makes to it toggles
                // selection mode.
                fragment.showDeleteConfirm(::onAction)
            }
        }
    }

    // 处理RadioButton样式
    private fun updateRadioButtons() {
        // Everything follows radioVideo: when it is checked, the video icon is coloured and its
        // text uses primary, and the image button gets the opposite pair.
        val videoIsChecked = requireView().findViewById<RadioButton>(R.id.radioVideo).isChecked

        val videoDrawResId =
            if (videoIsChecked) R.drawable.file_video_color else R.drawable.file_video
        val imageDrawResId =
            if (videoIsChecked) R.drawable.file_image else R.drawable.file_image_color
        val videoTextColor =
            if (videoIsChecked) R.color.primary else R.color.primaryAlpha
        val imageTextColor =
            if (videoIsChecked) R.color.primaryAlpha else R.color.primary
        requireView().findViewById<RadioButton>(R.id.radioVideo)
            .setTextColor(ContextCompat.getColor(requireContext(), videoTextColor))
        requireView().findViewById<RadioButton>(R.id.radioVideo)
            .setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), videoDrawResId),
                null,
                null,
                null
            )
        requireView().findViewById<RadioButton>(R.id.radioImage)
            .setTextColor(ContextCompat.getColor(requireContext(), imageTextColor))
        requireView().findViewById<RadioButton>(R.id.radioImage)
            .setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(requireContext(), imageDrawResId),
                null,
                null,
                null
            )
    }

    override fun createViewModel(): MediaV2FileViewModel {
        return requireActivity().application
            .run { MediaV2FileViewModel(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached and returned again on later onCreateView calls.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_mediav2, container, false)
        }
        // Registration here is matched by unregistration in onDestroyView.
        EventBus.getDefault().register(this)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    // 订阅注册的EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        for (fragment in fragments) {
            // Only "show" and "hide" change anything; the "全选" and "取消" strings this fragment
            // posts itself also arrive here and are ignored.
            if ("show" == event) {
                requireView().findViewById<TextView>(R.id.action).visibility = View.VISIBLE
            } else if ("hide" == event) {
                requireView().findViewById<TextView>(R.id.action).visibility = View.GONE
            }
        }
    }

    // 视图创建
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置布局的点击事件
        requireView().findViewById<FrameLayout>(R.id.radioVideoLayout)
            .setOnClickListener { view: View? ->
                requireView().findViewById<RadioButton>(R.id.radioVideo).isChecked = true
            }
        // 设置布局的点击事件
        requireView().findViewById<FrameLayout>(R.id.radioImageLayout)
            .setOnClickListener { view: View? ->
                requireView().findViewById<RadioButton>(R.id.radioImage).isChecked = true
            }

        // 设置RadioButton的选择监听器
        requireView().findViewById<RadioButton>(R.id.radioVideo)
            .setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
                requireView().findViewById<RadioButton>(R.id.radioImage).isChecked = !isChecked
                updateRadioButtons()
                showFragment(0)
            }

        // Checking one button unchecks the other, whose listener then also runs. So a tap on image
        // calls showFragment(0) and then showFragment(1), and the tapped index is shown last.
        // Setting a button to the state it already has fires no listener, which stops the chain.
        requireView().findViewById<RadioButton>(R.id.radioImage)
            .setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
                requireView().findViewById<RadioButton>(R.id.radioVideo).isChecked = !isChecked

                updateRadioButtons()
                showFragment(1)
            }

        // 默认显示VideoFragment
        showFragment(0)


        requireView().findViewById<TextView>(R.id.action).setOnClickListener {
            // If already in selection mode, this selects every child and posts "全选" for
            // subscribers; otherwise it enters selection mode.
            if ("全选" == requireView().findViewById<TextView>(R.id.action).text) {
                for (fragment in fragments) {
                    fragment.setSelectionMode(true)
                }
                EventBus.getDefault().post("全选")
            } else {
                onAction()
            }
        }
        // Cancel is visible only in selection mode, so after clearing the children and posting
        // "取消", onAction switches the mode off.
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            for (fragment in fragments) {
                fragment.setSelectionMode(false)
            }
            EventBus.getDefault().post("取消")
            onAction()
        }

        // Throws ClassCastException unless the host is MainActivity. The bottom sheet listener is
        // set again on each view creation, replacing the previous one.
        mainActivity =  getActivity() as MainActivity
        mainActivity.findViewById<FrameLayout>(R.id.bottomSheet).setOnClickListener { refreshFragments() }
        initState()
    }

}
