/*
 * Shows the user's feedback submissions in a pull-to-refresh list. onCreate wires the refresh
 * layout, shows a loading dialog and asks the view model to load, and each emission of the view
 * model's loading LiveData dismisses the dialog, ends the pending refresh or load-more gesture and
 * rebinds the list. The list is reloaded again on each onResume and on pull-to-refresh, while
 * load-more asks the view model for more. Tapping an entry opens FeedbackItemDetailsActivity with
 * that entry's id, and the header action opens FeedbackActivity.
 */
package driving.recorder.ui.settings.feedback;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import app.util.DisplayUtils;

import com.android.model.feedback.FeedbackDetail;
import com.android.mvvm.base.HeaderActivity;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.feedback.FeedbackAdapter;
import app.feedback.FeedbackViewModel;

import statusbar.StatusBarHelper;

public final class FeedbackDetailActivity extends HeaderActivity<FeedbackViewModel> implements OnRefreshLoadMoreListener {
    private LoadingDialog loadingDialog;
    private FeedbackAdapter adapter;
    /**
     * Maps layout ids to views found earlier; filled lazily by _$_findCachedViewById and emptied
     * by _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Builds the adapter on the first load and hands it the list on later ones, so the list is
     * replaced, not appended to, each time the loading LiveData fires, and keeps its scroll position.
     */
    private final void initAdapter(ArrayList<FeedbackDetail> arrayList) {
        // Later loads reuse the existing adapter, so the click listener and the RecyclerView
        // binding below are set up only once.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged(arrayList);
            updateEmptyState(arrayList);
            return;
        }
        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(this, arrayList, new OnItemClickListener<FeedbackDetail>() {
            @Override
            public void onItemClick(int position, FeedbackDetail model) {
                Intent intent = new Intent(FeedbackDetailActivity.this, FeedbackItemDetailsActivity.class);
                // FeedbackItemDetailsActivity reads this extra back and loads that single entry
                // with it.
                intent.putExtra("id", model.getId());
                FeedbackDetailActivity.this.startActivity(intent);
            }
        });
        this.adapter = feedbackAdapter;
        int recyclerViewId = R$id.recyclerView;
        ((RecyclerView) _$_findCachedViewById(recyclerViewId)).setAdapter(this.adapter);
        updateEmptyState(arrayList);
    }

    /**
     * When the value is true, the refresh spinner is finished and load-more is switched off;
     * otherwise only the load-more footer is finished. In both cases the dialog is dismissed and
     * the list is rebound from the view model's current feedback list.
     */
    private static final void onLoadingChanged(FeedbackDetailActivity activity, Boolean bool) {
        LoadingDialog loadingDialog = activity.loadingDialog;
        loadingDialog.dismissDialog();
        if (bool.booleanValue()) {
            int refreshLayoutId = R$id.refreshLayout;
            ((SmartRefreshLayout) activity._$_findCachedViewById(refreshLayoutId)).finishRefresh();
            ((SmartRefreshLayout) activity._$_findCachedViewById(refreshLayoutId)).setEnableLoadMore(false);
        } else {
            ((SmartRefreshLayout) activity._$_findCachedViewById(R$id.refreshLayout)).finishLoadMore();
        }
        // getValue can be null before any list is posted; updateEmptyState treats null the same as
        // an empty list.
        activity.initAdapter(activity.getViewModel().getFeedbackList().getValue());
    }

    /**
     * Only closes the loading dialog; the refresh layout and the list are left as they are.
     */
    private static final void onNetworkError(FeedbackDetailActivity activity, Boolean bool) {
        LoadingDialog loadingDialog = activity.loadingDialog;
        loadingDialog.dismissDialog();
    }

    private final void updateEmptyState(ArrayList<FeedbackDetail> feedbackList) {
        boolean hasItems = false;
        // Example: a null or zero-size list picks child 1, and a list of 3 picks child 0.
        if (feedbackList != null && !feedbackList.isEmpty()) {
            hasItems = true;
        }
        // First child when there are items, second child otherwise
        ((ViewSwitcher) _$_findCachedViewById(R$id.viewSwitcher)).setDisplayedChild(!hasItems ? 1 : 0);
    }

    @Override
    public FeedbackViewModel createViewModel() {
        Application application = getApplication();
        return new FeedbackViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_feedback_detail;
    }

    /**
     * Returning from FeedbackActivity triggers onResume, which reloads the list so a newly added
     * entry shows up.
     */
    @Override
    public void onAction() {
        super.onAction();
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, R.color.white);
        setTitle("意见反馈");
        showActionButton(true);
        setConfirmText("");
        setActionImage(R.drawable.icon_add);
        setActionBarBackgroundColor(Color.WHITE);
        ((RecyclerView) _$_findCachedViewById(R$id.recyclerView)).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                DisplayUtils.Companion companion = DisplayUtils.companion;
                // The first row gets 10dp above and below, and every other row gets 10dp below
                // only. Rows are therefore 10dp apart and the list starts 10dp from the top.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, (int) companion.dpToPx(FeedbackDetailActivity.this, 10.0f), 0, (int) companion.dpToPx(FeedbackDetailActivity.this, 10.0f));
                } else {
                    outRect.set(0, 0, 0, (int) companion.dpToPx(FeedbackDetailActivity.this, 10.0f));
                }
            }
        });
        ((SmartRefreshLayout) _$_findCachedViewById(R$id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        // Created before the loading observer and before loadFeedback, because onLoadingChanged
        // dismisses it when the first result arrives.
        this.loadingDialog = new LoadingDialog(this);
        getViewModel().getLoadingLiveData().observe(this, bool -> onLoadingChanged(this, bool));
        LoadingDialog loadingDialog = this.loadingDialog;
        loadingDialog.show();
        // onResume follows onCreate, so this load and the one in onResume both run when the screen
        // first opens.
        getViewModel().loadFeedback();
        getViewModel().getNetworkErrorLiveData().observe(this, bool -> onNetworkError(this, bool));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back to the foreground, for example after the user
        // adds feedback in FeedbackActivity.
        getViewModel().loadFeedback();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getViewModel().loadFeedback();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The layout calls this only while load-more is enabled; onLoadingChanged turns it off
        // after a true loading value.
        getViewModel().loadMore();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // A cache miss falls back to findViewById; a null result is not stored, so later calls
        // search again.
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }
}
