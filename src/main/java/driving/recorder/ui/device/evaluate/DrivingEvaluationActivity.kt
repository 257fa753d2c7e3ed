/*
 * Shows a device's driving evaluation screen: summary counts, a score line chart and a trip list
 * that pages. onCreate sets up the chart, the LiveData observers and the listeners. Each resume or
 * pull-to-refresh calls loadEvaluation, and its result fills the summary, the chart and at most
 * three trips. Load-more calls loadTripList with the next page number, and each page it returns
 * goes to the adapter. The shared pageIndex is reset to 1 by resume and refresh and raised by
 * load-more; the loading flag from the view model decides whether load-more stays enabled.
 */
package driving.recorder.ui.device.evaluate

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.evaluation.EvaluationViewModel
import app.evaluation.TripAdapter
import statusbar.StatusBarHelper
import app.util.DisplayUtils
import com.android.model.device.ChartData
import com.android.model.device.EvaluationModel
import com.android.model.trip.TripInfoEntity
import com.android.mvvm.base.BaseActivity
import com.android.mvvm.base.OnItemClickListener
import com.solrino.recorder.R.id
import com.gaib.driving.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class DrivingEvaluationActivity : BaseActivity<EvaluationViewModel>(),
    OnChartValueSelectedListener, OnRefreshLoadMoreListener {

    private var tripAdapter: TripAdapter? = null
    /**
     * Page number of the trip list. Load-more pre-increments it, so after a reset the first
     * load-more asks for page 2 and the next for page 3.
     */
    private var pageIndex = 1
    /**
     * Replaced in onCreate by the "deviceCode" extra, which is null when the intent has none. The
     * empty initial value is never sent, because onCreate runs before onResume.
     */
    private var deviceCode: String? = ""

    override fun createViewModel() = EvaluationViewModel(application)

    /**
     * Narrows the platform result to non-null with !!, so a missing view id throws a
     * NullPointerException at the lookup itself. Every view lookup in this class goes through this
     * override.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.setup(this)
        setContentView(R.layout.activity_driving_evaluation)
        deviceCode = intent.getStringExtra("deviceCode")

        // setupChart installs an empty styled data set before any evaluation arrives; the
        // observers registered next draw into it.
        setupChart()
        observeViewModel()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from trip detail or history refreshes the screen
        // and paging starts over. A null deviceCode is sent as the text "null".
        pageIndex = 1
        viewModel.loadEvaluation(deviceCode.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        viewModel.loadEvaluation(deviceCode.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter is incremented before the call, so the view model receives the new page
        // number.
        viewModel.loadTripList(++pageIndex)
    }

    private fun setupChart() {
        findViewById<LineChart>(id.chart).setBackgroundColor(Color.WHITE)
        findViewById<LineChart>(id.chart).description.isEnabled = false
        findViewById<LineChart>(id.chart).setTouchEnabled(true)
        findViewById<LineChart>(id.chart).setOnChartValueSelectedListener(this)
        findViewById<LineChart>(id.chart).setDrawGridBackground(false)

        //设置是否可以拖动 和是否可以缩放。
        findViewById<LineChart>(id.chart).setDragEnabled(false)
        findViewById<LineChart>(id.chart).setScaleEnabled(false)
        //假设设置X轴方向设置可缩放，Y轴方向不可以缩放，可以设置XY方向
        findViewById<LineChart>(id.chart).setPinchZoom(false)

        findViewById<LineChart>(id.chart).legend.isEnabled = false

        val xAxis = findViewById<LineChart>(id.chart).xAxis
        // Dash pattern of 10 on, 10 off, starting at phase 0.
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.isEnabled = false                       // 设置x轴是否显示
        xAxis.position = XAxis.XAxisPosition.BOTTOM   // 设置x轴位置,下方显示

        val axisLeft = findViewById<LineChart>(id.chart).axisLeft
        val axisRight = findViewById<LineChart>(id.chart).axisRight
        axisRight.isEnabled = false
        axisLeft.enableGridDashedLine(10f, 10f, 0f)
        axisLeft.spaceTop = 10f
        // Pins the bottom of the score axis at zero; the fill formatter in setChartData reads this
        // value back.
        axisLeft.axisMinimum = 0f

        // An empty list leaves the chart with zero entries, so the first real setChartData call
        // builds a fresh styled set rather than updating this one.
        setChartData(ArrayList())
    }

    /**
     * Required by OnChartValueSelectedListener. Both callbacks are empty, so selecting a point
     * runs no code here.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
    }

    override fun onNothingSelected() {

    }

    private fun observeViewModel() {
        // The flag picks which refresh action just ended: true closes a pull-to-refresh (the
        // evaluation load), false closes a load-more. Load-more stays enabled only while the last
        // result held at least 10 trips, so a shorter page ends paging.
        viewModel.loading.observe(this) { isRefresh ->
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(id.refreshLayout).setEnableLoadMore(hasFullTripListInModel())
            } else {
                findViewById<SmartRefreshLayout>(id.refreshLayout).finishLoadMore()
                findViewById<SmartRefreshLayout>(id.refreshLayout).setEnableLoadMore(hasFullTripList())
            }
        }
        // A null evaluation is skipped, so the values already on screen stay.
        viewModel.evaluation.observe(this) { data ->
            data?.let { bindEvaluation(it) }
        }
        viewModel.tripList.observe(this) {
            // Each page loaded by loadTripList is handed to the adapter's own insert method.
            tripAdapter?.notifyItemRangeInserted(it)
        }
    }

    private fun setupListeners() {
        findViewById<ImageButton>(id.btn_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(id.layout_all_trip).setOnClickListener {
            startActivity(
                Intent(
                    this, HistoryTripActivity::class.java
                )
            )
        }

        val rv = findViewById<RecyclerView>(id.rv_trip)
        // Adds a 10 dp gap below every trip card, converted to pixels for the device density. The
        // other three sides get no offset.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                //上下左右
                outRect.set(0, 0, 0, DisplayUtils.companion.dpToPx(this@DrivingEvaluationActivity, 10f).toInt())
            }
        })

        // Starts empty and is filled by bindEvaluation. A tap opens the detail screen for that
        // trip's tripCode.
        tripAdapter = TripAdapter(this, ArrayList(), object : OnItemClickListener<TripInfoEntity> {
            override fun onItemClick(position: Int, model: TripInfoEntity) {
                navigateToTripDetail(model.tripCode)
            }
        })
        rv.adapter = tripAdapter

        // This activity handles both gestures, which route to onRefresh and onLoadMore.
        findViewById<SmartRefreshLayout>(id.refreshLayout).setOnRefreshLoadMoreListener(this)
    }

    /**
     * The four totals show "-" when null. The four event counts show "0" in the neutral color when
     * null; any non-null value, even 0, shows in a highlight color. For example, addSpeedCount = 0
     * shows "0" in color_FFA932, and a fatigue count uses color_EB0A1E instead.
     */
    private fun bindSummary(data: EvaluationModel) {
        if (data.scoreCount == null) {
            findViewById<TextView>(id.tv_score).text = "-"
        } else {
            findViewById<TextView>(id.tv_score).text = data.scoreCount.toString()
        }
        if (data.timeCount == null) {
            findViewById<TextView>(id.tv_total_duration).text = "-"
        } else {
            findViewById<TextView>(id.tv_total_duration).text = data.timeCount.toString()
        }
        if (data.tripCount == null) {
            findViewById<TextView>(id.tv_amount).text = "-"
        } else {
            findViewById<TextView>(id.tv_amount).text = data.tripCount.toString()
        }
        if (data.mileageCount == null) {
            findViewById<TextView>(id.tv_distance).text = "-"
        } else {
            findViewById<TextView>(id.tv_distance).text = data.mileageCount.toString()
        }
        if (data.addSpeedCount == null) {
            findViewById<TextView>(id.tv_jiasu).text = "0"
            findViewById<TextView>(id.tv_jiasu).setTextColor(resources.getColor(R.color.color_12171F))
        } else {
            findViewById<TextView>(id.tv_jiasu).text = data.addSpeedCount.toString()
            findViewById<TextView>(id.tv_jiasu).setTextColor(resources.getColor(R.color.color_FFA932))
        }
        if (data.downSpeedCount == null) {
            findViewById<TextView>(id.tv_jiansu).text = "0"
            findViewById<TextView>(id.tv_jiansu).setTextColor(resources.getColor(R.color.color_12171F))
        } else {
            findViewById<TextView>(id.tv_jiansu).text = data.downSpeedCount.toString()
            findViewById<TextView>(id.tv_jiansu).setTextColor(resources.getColor(R.color.color_FFA932))
        }
        if (data.turnCount == null) {
            findViewById<TextView>(id.tv_zhuanwan).text = "0"
            findViewById<TextView>(id.tv_zhuanwan).setTextColor(resources.getColor(R.color.color_12171F))
        } else {
            findViewById<TextView>(id.tv_zhuanwan).text = data.turnCount.toString()
            findViewById<TextView>(id.tv_zhuanwan).setTextColor(resources.getColor(R.color.color_FFA932))
        }
        if (data.fatigueDrivingCount == null) {
            findViewById<TextView>(id.tv_tired_drive).text = "0"
            findViewById<TextView>(id.tv_tired_drive).setTextColor(resources.getColor(R.color.color_12171F))
        } else {
            findViewById<TextView>(id.tv_tired_drive).text = data.fatigueDrivingCount.toString()
            findViewById<TextView>(id.tv_tired_drive).setTextColor(resources.getColor(R.color.color_EB0A1E))
        }

        // The !! throws if the evaluation has no chart data, so the chart is only reached with a
        // list.
        setChartData(data.chartData!!)

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindEvaluation(data: EvaluationModel) {
        bindSummary(data)

        // The !! throws when tripList is null. With more than three trips only indices 0 to 2 are
        // shown; for example, 10 trips show the first three. With three or fewer, the whole list
        // is shown.
        val srcList = data.tripList!!
        if (srcList.size > 3) {
            val tempTripList = ArrayList<TripInfoEntity>()
            for (i in 0..2) {
                tempTripList.add(srcList[i])
            }
            tripAdapter?.notifyDataSetChanged(tempTripList)
        } else {
            tripAdapter?.notifyDataSetChanged(data.tripList)
        }
    }

    /**
     * Decides load-more after a page load. Elvis binds tighter than >=, so this reads (size or 0)
     * >= 10. A page of 7 gives false, which disables further paging; a null list also counts as 0.
     */
    private fun hasFullTripList(): Boolean {
        val tripList: ArrayList<TripInfoEntity>? = viewModel.tripList.value
        return tripList?.size ?: 0 >= 10
    }

    /**
     * Decides load-more after a refresh. It counts the evaluation's full tripList, not the three
     * trips shown; for example, 12 trips gives true.
     */
    private fun hasFullTripListInModel(): Boolean {
        val data: EvaluationModel? = viewModel.evaluation.value
        return (data?.tripList?.size ?: 0) >= 10
    }

    /**
     * The detail screen receives the trip only through the "tripCode" extra.
     */
    private fun navigateToTripDetail(tripCode: String) {
        startActivity(Intent(this, TripDetailActivity::class.java).apply {
            putExtra("tripCode", tripCode)
        })
    }

    /**
     * Each ChartData becomes an Entry whose x is its index and whose y is its score, carrying the
     * circle drawable. For example, scores 80 and 92 give (0, 80) and (1, 92). An exception inside
     * the loop is caught, and the entries built before it are kept.
     */
    private fun setChartData(srclist: ArrayList<ChartData>) {
        val values = ArrayList<Entry>()
        try {
            val length = srclist.size
            for (i in 0..<length) {
                values.add(
                    Entry(i.toFloat(), srclist[i].score.toFloat(), ContextCompat.getDrawable(
                        this, R.drawable.chart_circle
                    )
                    )
                );
            }
        } catch (e: Exception) {
        }

        // When the chart already holds entries, the first data set is refilled in place, and both
        // the data and the chart are notified before the redraw. Otherwise a new styled set is
        // built, which happens on the first call and whenever the current set has zero entries.
        if ((findViewById<LineChart>(id.chart).data != null) && (findViewById<LineChart>(id.chart).data as LineData).entryCount > 0) {
            val set1 =
                (findViewById<LineChart>(id.chart).data as LineData).getDataSetByIndex(0) as LineDataSet
            set1.setValues(values)
            (findViewById<LineChart>(id.chart).data as LineData).notifyDataChanged()
            findViewById<LineChart>(id.chart).notifyDataSetChanged()
            findViewById<LineChart>(id.chart).invalidate()
        } else {
            val set1 = LineDataSet(values, "");
            // Points and value labels are hidden and the circle color is transparent, so only the
            // blue line is drawn.
            set1.setDrawCircles(false)
            set1.setDrawValues(false)
            set1.setColor(resources.getColor(R.color.color_0077FF))
            set1.setCircleColor(resources.getColor(R.color.zxing_transparent))
            set1.setLineWidth(1f)
            set1.setCircleRadius(0f)
            set1.setDrawCircleHole(false)
            set1.setHighlightLineWidth(1.0f)
            set1.setFormLineDashEffect(DashPathEffect(floatArrayOf(10f, 5f), 0f))
            set1.setFormSize(15f)
            set1.setValueTextSize(9f)
            set1.enableDashedHighlightLine(10f, 5f, 0f)
            set1.setDrawHorizontalHighlightIndicator(false) // 水平指示线

            // Returns the left axis minimum, which setupChart sets to 0, as the baseline of the
            // fill area.
            set1.setFillFormatter { dataSet, dataProvider ->
                findViewById<LineChart>(id.chart).axisLeft.axisMinimum
            }
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)
            val data = LineData(dataSets)
            // Replaces any existing data with the single new set, so later calls find it at index
            // 0.
            findViewById<LineChart>(id.chart).setData(data)
        }
    }
}
