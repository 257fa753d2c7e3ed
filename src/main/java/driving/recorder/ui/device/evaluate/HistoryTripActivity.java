/*
 * Screen that lists trips with pull-to-refresh and load-more paging in pages of 10, narrowed by a
 * start/end time and event-type codes picked in a filter dialog. onCreate wires the views,
 * registers one observer on the view model's loading LiveData and starts the first refresh.
 * refreshTrips and loadMoreTrips pass the current filter fields to the view model. Each loading
 * emission stops the matching refresh or load-more animation and rebuilds the list from the view
 * model's trips LiveData. A search in the filter dialog rewrites the filter fields and refreshes,
 * and tapping a trip opens TripDetailActivity with that trip's code.
 */
package driving.recorder.ui.device.evaluate;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import app.evaluation.FilterDialogFragment;
import app.evaluation.TripAdapter;
import app.evaluation.TripListViewModel;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.util.DisplayUtils;

import com.android.model.device.FilterDetail;
import com.android.model.trip.TripInfoEntity;
import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.google.android.material.card.MaterialCardView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SpreadBuilder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import statusbar.StatusBarHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class HistoryTripActivity extends BaseActivity<TripListViewModel>
    implements OnRefreshLoadMoreListener {
    /**
     * Memo of views found by id, filled on demand by _$_findCachedViewById and emptied by
     * _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> viewCache;
    private TripAdapter tripAdapter;
    private String startTime;
    private String endTime;
    /**
     * Combined event-type codes sent with every page request; the four arrays below hold one
     * selected code each and are concatenated into this one.
     */
    private Integer[] selectedTypes;
    private Integer[] rapidAccelTypes;
    private Integer[] rapidDecelTypes;
    private Integer[] sharpTurnTypes;
    private Integer[] fatigueTypes;
    /**
     * Created on the first getFilterDialog call and reused afterwards, so every filter tap reopens
     * the same dialog with its earlier selections.
     */
    private final Lazy filterDialog$delegate;
    private LoadingDialog loadingDialog;

    public HistoryTripActivity() {
        viewCache = new LinkedHashMap<>();
        startTime = "";
        endTime = "";
        // All filter arrays start empty, so the first request goes out with no type codes and
        // empty times.
        selectedTypes = new Integer[0];
        rapidAccelTypes = new Integer[0];
        rapidDecelTypes = new Integer[0];
        sharpTurnTypes = new Integer[0];
        fatigueTypes = new Integer[0];
        filterDialog$delegate = LazyKt.lazy(FilterDialogFactory.instance);
    }

    @Override
    public TripListViewModel createViewModel() {
        Application application = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        return new TripListViewModel(application);
    }

    public final FilterDialogFragment getFilterDialog() {
        return (FilterDialogFragment)this.filterDialog$delegate.getValue();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        // Only non-null lookups are stored, so an id missing from the layout is searched again on
        // every call instead of being remembered.
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                view = null;
            } else {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history_trip);
        StatusBarHelper.setStatusBarColor(this, R.color.white);
        ((MaterialCardView)this._$_findCachedViewById(R$id.backButton)).setOnClickListener((v) -> {
            HistoryTripActivity.onBackButtonClick(this, v);
        });
        ((MaterialCardView)this._$_findCachedViewById(R$id.containerButton)).setOnClickListener((v) -> {
            HistoryTripActivity.onFilterButtonClick(this, v);
        });
        ((RecyclerView)this._$_findCachedViewById(R$id.recyclerView)).addItemDecoration(
            new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    Intrinsics.checkNotNullParameter(outRect, "outRect");
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(parent, "parent");
                    Intrinsics.checkNotNullParameter(state, "state");
                    // The first row gets 10dp above and below it; every other row gets only 10dp
                    // below, so rows have even gaps and the list has a top margin.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        int marginStart = (int)DisplayUtils.companion.dpToPx(HistoryTripActivity.this, 10.0F);
                        int marginEnd = (int)DisplayUtils.companion.dpToPx(HistoryTripActivity.this, 10.0F);
                        outRect.set(0, marginStart, 0, marginEnd);
                    }
                    else {
                        int marginStart = (int)DisplayUtils.companion.dpToPx(HistoryTripActivity.this, 10.0F);
                        outRect.set(0, 0, 0, marginStart);
                    }
                }
            }
        );
        ((SmartRefreshLayout)this._$_findCachedViewById(R$id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        // Must be created before the loading observer is registered, because the observer
        // dismisses this dialog on every emission.
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setCancelable(true);
        this.getViewModel().getLoading().observe(this, it -> {
            LoadingDialog loading = HistoryTripActivity.this.loadingDialog;
            if (loading == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loading");
                loading = null;
            }

            loading.dismissDialog();
            Intrinsics.checkNotNullExpressionValue(it, "it");
            // A true value closes the pull-to-refresh animation and a false one closes load-more.
            // Load-more stays enabled only when the list holds at least a full page.
            if (it) {
                ((SmartRefreshLayout)HistoryTripActivity.this._$_findCachedViewById(R$id.refreshLayout)).finishRefresh();
                ((SmartRefreshLayout)HistoryTripActivity.this._$_findCachedViewById(R$id.refreshLayout)).setEnableLoadMore(HistoryTripActivity.this.hasFullPage());
            }
            else {
                ((SmartRefreshLayout)HistoryTripActivity.this._$_findCachedViewById(R$id.refreshLayout)).finishLoadMore();
            }

            // A new adapter is built from the current trips on every loading emission, which also
            // updates the empty-state view.
            HistoryTripActivity.this.setupAdapter(HistoryTripActivity.this.getViewModel().getTrips().getValue());
        });
        LoadingDialog dialog = this.loadingDialog;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
            dialog = null;
        }
        // The dialog is shown before the first refresh and closed by the first loading emission.
        dialog.show();
        this.refreshTrips();
    }

    private static final void onBackButtonClick(HistoryTripActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onGoBack();
    }

    private static final void onFilterButtonClick(HistoryTripActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showFilterDialog();
    }

    private final void showFilterDialog() {
        // The listener is set again on every opening and replaces the previous one.
        this.getFilterDialog().show(this.getSupportFragmentManager(), "filterDialog");
        this.getFilterDialog().setSearchListener(new FilterDialogFragment.SearchListener() {
            @Override
            public void onSearch(String end, String start) {
                Intrinsics.checkNotNullParameter(end, "end");
                Intrinsics.checkNotNullParameter(start, "start");
                HistoryTripActivity.this.getFilterDialog().dismiss();
                // If the returned value equals the fixed label string, an empty string is stored
                // instead; start is handled the same way on the next line.
                HistoryTripActivity.this.endTime = Intrinsics.areEqual("终止时间", end) ? "" : end;
                HistoryTripActivity.this.startTime = Intrinsics.areEqual("起始时间", start) ? "" : start;
                // The selected types are read from the dialog's adapter data. A null adapter gives
                // a null list to applyFilter.
                BaseRecyclerAdapter adapter = HistoryTripActivity.this.getFilterDialog().getAdapter();
                ArrayList filters = adapter == null ? null : (ArrayList)adapter.getData();
                HistoryTripActivity.this.applyFilter(filters);
                // Reloads from the first page so the new filter replaces the current list rather
                // than being appended.
                HistoryTripActivity.this.refreshTrips();
                ((MaterialCardView)HistoryTripActivity.this._$_findCachedViewById(R$id.containerButton)).setCardBackgroundColor(HistoryTripActivity.this.getResources().getColor(R.color.color_e1edff));
                ((ImageView)HistoryTripActivity.this._$_findCachedViewById(R$id.choose)).setImageResource(R.drawable.ic_filter_blue);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        this.loadMoreTrips();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        this.refreshTrips();
    }

    private final void loadMoreTrips() {
        // Uses the same times, page size and type codes as refreshTrips, so the next page keeps
        // the current filter.
        this.getViewModel().loadNextPage(this.endTime, 10, this.startTime, this.selectedTypes);
    }

    private final void refreshTrips() {
        this.getViewModel().refreshTrips(this.endTime, 10, this.startTime, this.selectedTypes);
    }

    private final void applyFilter(ArrayList list) {
        // Every array is cleared first, so types left over from an earlier search never carry into
        // this one.
        this.selectedTypes = new Integer[0];
        this.rapidAccelTypes = new Integer[0];
        this.rapidDecelTypes = new Integer[0];
        this.sharpTurnTypes = new Integer[0];
        this.fatigueTypes = new Integer[0];

        for(int i = 0; i < list.size(); ++i) {
            if (((FilterDetail)list.get(i)).isSelected()) {
                // Selecting the all item sets every code 1 to 4. The items are scanned in order,
                // so a selected specific item that comes after it replaces that set with the
                // concatenation of the four category arrays.
                if ("全部".equals(((FilterDetail)list.get(i)).getTitle())) {
                    this.selectedTypes = new Integer[]{1, 2, 3, 4};
                }
                else {
                    String title = ((FilterDetail)list.get(i)).getTitle();
                    // Each known title fills its own array with its code. An unknown title leaves
                    // the arrays as they are but still rebuilds selectedTypes.
                    switch(title) {
                    case "急加速":
                        this.rapidAccelTypes = new Integer[]{1};
                        break;
                    case "急减速":
                        this.rapidDecelTypes = new Integer[]{2};
                        break;
                    case "急转弯":
                        this.sharpTurnTypes = new Integer[]{3};
                        break;
                    case "疲劳驾驶":
                        this.fatigueTypes = new Integer[]{4};
                        break;
                    default:
                        break;
                    }

                    // Rebuilds selectedTypes after each selected item. For example, with the
                    // acceleration and sharp-turn items selected, it is {1} after the first and
                    // {1, 3} after the second; empty category arrays add nothing.
                    SpreadBuilder builder = new SpreadBuilder(4);
                    builder.addSpread(this.rapidAccelTypes);
                    builder.addSpread(this.rapidDecelTypes);
                    builder.addSpread(this.sharpTurnTypes);
                    builder.addSpread(this.fatigueTypes);
                    this.selectedTypes = (Integer[])builder.toArray(new Integer[builder.size()]);
                }
            }
        }

    }

    private final void setupAdapter(ArrayList list) {
        this.tripAdapter = new TripAdapter(this, list, new OnItemClickListener<TripInfoEntity>() {
            @Override
            public void onItemClick(int position, TripInfoEntity model) {
                Intrinsics.checkNotNullParameter(model, "model");
                HistoryTripActivity.this.openTripDetail(model.getTripCode());
            }
        });
        ((RecyclerView)this._$_findCachedViewById(R$id.recyclerView)).setAdapter(this.tripAdapter);
        this.updateEmptyState(list);
    }

    /**
     * The page size of 10 matches the size passed in refreshTrips and loadMoreTrips. For example,
     * 7 loaded trips gives false, so load-more is turned off because the last page was short.
     */
    private final boolean hasFullPage() {
        ArrayList<TripInfoEntity> trips = this.getViewModel().getTrips().getValue();
        int count = trips != null ? trips.size() : 0;
        return count >= 10;
    }

    private final void updateEmptyState(ArrayList list) {
        boolean hasTrips = list != null && !list.isEmpty();
        ((ViewSwitcher)this._$_findCachedViewById(R$id.viewSwitcher)).setDisplayedChild(hasTrips ^ true ? 1 : 0);
    }

    private final void openTripDetail(String tripCode) {
        Intent intent = new Intent(this, TripDetailActivity.class);
        intent.putExtra("tripCode", tripCode);
        this.startActivity(intent);
    }

    private final void onGoBack() {
        // Calls the superclass back handling directly, so any onBackPressed override in this class
        // is bypassed.
        super.onBackPressed();
    }
}
