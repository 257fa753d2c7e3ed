/*
 * Shows a paged list of messages from a view model, with pull-to-refresh, load-more, a manage mode
 * for deleting several messages at once, and taps that open a detail screen. LiveData from the
 * view model drive the screen. Each emitted list replaces the held copy and rebinds the adapter,
 * the loading flag ends the refresh or load-more gesture, and a true delete result leaves edit
 * mode and reloads page one. The action label's text doubles as the mode state: 管理 means browsing,
 * while 全选 and 取消全选 mean edit mode offering select-all or deselect-all.
 */
package driving.recorder.ui.msg;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LoadingDialog;

import com.android.model.msg.MessageV2;
import com.android.mvvm.base.BaseActivity;
import com.android.mvvm.base.BaseRecyclerAdapter;
import com.android.mvvm.base.OnItemClickListener;
import com.gaib.driving.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.ToastHelper;

import driving.recorder.ui.msg.detail.MsgDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.message.MessageAdapter;
import app.message.MessageViewModel;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.google.gson.Gson;

import statusbar.StatusBarHelper;

public final class MsgActivity extends BaseActivity<MessageViewModel> implements OnRefreshLoadMoreListener, OnItemClickListener<MessageV2> {
    /**
     * View lookups keyed by resource id and filled lazily by _$_findCachedViewById. An id that
     * findViewById cannot find is not stored, so it is looked up again on the next call.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();
    private MessageAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Holds the last emitted list. Selected positions from the adapter are turned into ids by
     * indexing into this list, so it must keep the same order as the rows.
     */
    private ArrayList<MessageV2> messages = new ArrayList<>();
    /**
     * Ids of the checked messages. updateSelectedIds rebuilds it from scratch, and cancel or a
     * successful delete empties it.
     */
    private final ArrayList<String> selectedIds = new ArrayList<>();
    private int page = 1;

    /**
     * A null list counts as 0. A first page of 7 messages returns false and disables load-more,
     * while 10 returns true.
     */
    private final boolean hasFullPage() {
        ArrayList<MessageV2> arrayList = getViewModel().getMessages().getValue();
        return (arrayList == null ? 0 : arrayList.size()) >= 10;
    }

    /**
     * Observer for the loading flag. True ends a pull-to-refresh and sets load-more from
     * hasFullPage. False ends a load-more. In both cases the dialog shown in onCreate is dismissed
     * and the empty view is updated from the held list.
     */
    private static final void onRefreshFinished(MsgActivity msgActivity, Boolean bool) {
        LoadingDialog loadingDialog = msgActivity.loadingDialog;
        loadingDialog.dismissDialog();
        msgActivity.updateEmptyState(msgActivity.messages);
        if (bool.booleanValue()) {
            int i = R.id.refreshLayout;
            ((SmartRefreshLayout) msgActivity._$_findCachedViewById(i)).finishRefresh();
            ((SmartRefreshLayout) msgActivity._$_findCachedViewById(i)).setEnableLoadMore(msgActivity.hasFullPage());
            return;
        }
        ((SmartRefreshLayout) msgActivity._$_findCachedViewById(R.id.refreshLayout)).finishLoadMore();
    }

    /**
     * A null list hides the action button so edit mode cannot be entered with nothing shown.
     * Otherwise the held list is replaced by the emitted one, which already holds every loaded page.
     */
    private static final void onMessagesLoaded(MsgActivity msgActivity, ArrayList arrayList) {
        if (arrayList == null) {
            ((TextView) msgActivity._$_findCachedViewById(R.id.tvAction)).setVisibility(View.INVISIBLE);
            return;
        }
        // Must run before showMessages, because selection and delete work on the held list.
        msgActivity.messages.clear();
        msgActivity.messages.addAll(arrayList);
        msgActivity.showMessages(arrayList);
        int i = R.id.tvAction;
        ((TextView) msgActivity._$_findCachedViewById(i)).setVisibility(View.VISIBLE);
        ((TextView) msgActivity._$_findCachedViewById(i)).setText("管理");
    }

    /**
     * The empty event is observed but changes nothing, so the empty view depends only on
     * updateEmptyState.
     */
    private static final void onEmptyEvent(Boolean bool) {
    }

    /**
     * Sends the ids already collected in selectedIds as one comma-joined string, so ids 12 and 34
     * become "12,34". The screen is reset later in onDeleteSucceeded. With no messages, or with
     * nothing selected, it shows a toast and sends nothing.
     */
    private static final void onDeleteClicked(MsgActivity msgActivity, View view) {
        String str;
        if (msgActivity.messages.isEmpty()) {
            str = "暂无可删除的消息";
        } else if (!msgActivity.selectedIds.isEmpty()) {
            MessageViewModel viewModel = msgActivity.getViewModel();
            str = TextUtils.join(",", msgActivity.selectedIds);
            viewModel.deleteMessages(str);
            return;
        } else {
            str = "请选择需要删除的消息";
        }
        ToastHelper.showToast(str);
    }

    /**
     * Moves the action label through its states. From 管理 it enters edit mode: it hides the arrow,
     * shows cancel and the delete bar, sets the adapter to edit mode and relabels to 全选. From 全选
     * it selects every row and relabels to 取消全选. From 取消全选 it clears the selection and returns to
     * 全选.
     */
    private static final void onActionClicked(MsgActivity msgActivity, View view) {
        MessageAdapter messageAdapter;
        int i = R.id.tvAction;
        if ("管理".equals(((TextView) msgActivity._$_findCachedViewById(i)).getText().toString())) {
            ((ImageView) msgActivity._$_findCachedViewById(R.id.arrow)).setVisibility(View.GONE);
            ((TextView) msgActivity._$_findCachedViewById(R.id.cancelText)).setVisibility(View.VISIBLE);
            ((TextView) msgActivity._$_findCachedViewById(i)).setText("全选");
            ((LinearLayoutCompat) msgActivity._$_findCachedViewById(R.id.llDelect)).setVisibility(View.VISIBLE);
            MessageAdapter messageAdapter2 = msgActivity.adapter;
            if (messageAdapter2 != null) {
                messageAdapter2.setEditMode(true);
            }
            messageAdapter = msgActivity.adapter;
            if (messageAdapter == null) {
                return;
            }
        } else {
            if ("全选".equals(((TextView) msgActivity._$_findCachedViewById(i)).getText().toString())) {
                // With no messages, select-all is refused and the label stays 全选.
                if (msgActivity.messages.isEmpty()) {
                    ToastHelper.showToast("暂无消息");
                    return;
                }
                MessageAdapter messageAdapter3 = msgActivity.adapter;
                if (messageAdapter3 != null) {
                    messageAdapter3.setSelectAll(true);
                }
                ((TextView) msgActivity._$_findCachedViewById(i)).setText("取消全选");
                messageAdapter = msgActivity.adapter;
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            } else {
                MessageAdapter messageAdapter4 = msgActivity.adapter;
                if (messageAdapter4 != null) {
                    messageAdapter4.setSelectAll(false);
                }
                ((TextView) msgActivity._$_findCachedViewById(i)).setText("全选");
                messageAdapter = msgActivity.adapter;
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
            // Runs after the adapter has applied select-all or deselect-all, so the ids match the
            // updated map.
            msgActivity.updateSelectedIds(msgActivity.messages);
            return;
        }
        // Only the 管理 branch reaches this point; it redraws the rows in edit mode.
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the browsing header, hides the delete bar, turns off edit mode and selection in the
     * adapter, and empties selectedIds so the next delete starts with nothing selected.
     */
    private static final void onCancelClicked(MsgActivity msgActivity, View view) {
        ((ImageView) msgActivity._$_findCachedViewById(R.id.arrow)).setVisibility(View.VISIBLE);
        ((TextView) msgActivity._$_findCachedViewById(R.id.cancelText)).setVisibility(View.GONE);
        ((TextView) msgActivity._$_findCachedViewById(R.id.tvAction)).setText("管理");
        ((LinearLayoutCompat) msgActivity._$_findCachedViewById(R.id.llDelect)).setVisibility(View.GONE);
        MessageAdapter messageAdapter = msgActivity.adapter;
        if (messageAdapter != null) {
            messageAdapter.setEditMode(false);
        }
        MessageAdapter messageAdapter2 = msgActivity.adapter;
        if (messageAdapter2 != null) {
            messageAdapter2.setSelectAll(false);
        }
        MessageAdapter messageAdapter3 = msgActivity.adapter;
        if (messageAdapter3 != null) {
            messageAdapter3.notifyDataSetChanged();
        }
        msgActivity.selectedIds.clear();
    }

    private static final void onBackClicked(MsgActivity msgActivity, View view) {
        msgActivity.onGoBack();
    }

    private final void onGoBack() {
        onBackPressed();
    }

    /**
     * The first emitted list creates the adapter and attaches it to the RecyclerView. Later lists
     * go to the adapter's notifyDataSetChanged(list), so the same adapter instance stays attached.
     */
    @SuppressLint({"NotifyDataSetChanged"})
    private final void showMessages(ArrayList<MessageV2> arrayList) {
        BaseRecyclerAdapter adapter = this.adapter;
        if (adapter == null) {
            this.adapter = new MessageAdapter(this, arrayList, this);
            ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setAdapter(this.adapter);
        } else {
            adapter.notifyDataSetChanged(arrayList);
        }
        updateEmptyState(arrayList);
    }

    /**
     * A null list and an empty list both switch to the empty view.
     */
    private final void updateEmptyState(ArrayList<MessageV2> arrayList) {
        boolean z = false;
        if (arrayList != null && !arrayList.isEmpty()) {
            z = true;
        }
        // child 0 shows the list, child 1 the empty view
        ((ViewSwitcher) _$_findCachedViewById(R.id.viewSwitcher)).setDisplayedChild(z ? 0 : 1);
    }

    /**
     * Walks positions from 0 and adds the id of each message whose entry in the adapter's selected
     * map is TRUE. Missing or false entries are skipped. For example, the map {0=true, 2=true}
     * over three messages yields the ids of messages 0 and 2.
     */
    private final void updateSelectedIds(ArrayList<MessageV2> arrayList) {
        Log.d("123456Hashmap", String.valueOf(this.adapter == null ? null : this.adapter.getSelectedMap()));
        // Cleared first so deselected rows drop out, because the ids are recomputed in full rather
        // than toggled.
        this.selectedIds.clear();
        int size = arrayList.size();
        if (size < 0) {
            return;
        }
        int i = 0;
        while (true) {
            int i2 = i + 1;
            MessageAdapter messageAdapter = this.adapter;
            HashMap<Integer, Boolean> selectedMap = messageAdapter == null ? null : messageAdapter.getSelectedMap();
            if (Objects.equals(selectedMap.get(Integer.valueOf(i)), Boolean.TRUE)) {
                this.selectedIds.add(arrayList.get(i).getId());
            }
            if (i == size) {
                return;
            } else {
                i = i2;
            }
        }
    }

    /**
     * Binds the four header and footer views to their handlers. onCreate calls this last, after
     * the first load is requested.
     */
    private final void bindClickListeners() {
        final MsgActivity activity = this;
        ((ImageView) _$_findCachedViewById(R.id.arrow)).setOnClickListener(view -> onBackClicked(activity, view));

        ((TextView) _$_findCachedViewById(R.id.cancelText)).setOnClickListener(view -> onCancelClicked(activity, view));

        ((TextView) _$_findCachedViewById(R.id.tvAction)).setOnClickListener(view -> onActionClicked(activity, view));

        ((LinearLayoutCompat) _$_findCachedViewById(R.id.llDelect)).setOnClickListener(view -> onDeleteClicked(activity, view));

    }

    @Override
    public MessageViewModel createViewModel() {
        Application application = getApplication();
        return new MessageViewModel(application);
    }

    /**
     * In browsing mode (label 管理), a tap first asks the view model to mark an unread message
     * (readFlag 0) as read. It then opens the detail screen with the id under "msg_id" and the
     * whole message as JSON under "Argument". In edit mode a tap only recomputes selectedIds from
     * the adapter's map.
     */
    @Override
    public void onItemClick(int i, MessageV2 messageV2) {
        if ("管理".equals(((TextView) _$_findCachedViewById(R.id.tvAction)).getText().toString())) {
            if (messageV2.getReadFlag() == 0) {
                getViewModel().markAsRead(messageV2.getId());
            }
            Intent intent = new Intent(this, MsgDetailActivity.class);
            intent.putExtra("msg_id", messageV2.getId());
            intent.putExtra("Argument", new Gson().toJson(messageV2));
            startActivity(intent);
            return;
        }
        updateSelectedIds(this.messages);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view for the id, or looks it up with findViewById and caches a non-null
     * result. A null result is returned without being cached.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View viewFindViewById = findViewById(i);
            if (viewFindViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), viewFindViewById);
            view = viewFindViewById;
        }
        return view;
    }

    /**
     * setContentView must come before any view lookup. The refresh listener and the observers are
     * attached before the first loadMessages call.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_msg);

        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        getViewModel().getLoading().observe(this, (Boolean bool)-> onRefreshFinished(this,bool));
        getViewModel().getMessages().observe(this,(ArrayList<MessageV2> arrayList) -> onMessagesLoaded(this,arrayList));

        getViewModel().getEmptyEvent().observe(this,(Boolean bool)->onEmptyEvent(bool));

        getViewModel().getDeleteResult().observe(this,(Boolean bool) ->onDeleteSucceeded(this,bool));
        // Created before the first load request, because onRefreshFinished dismisses this dialog
        // when loading reports.
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.show();
        getViewModel().loadMessages(this.page);
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the first launch issues two
        // loads. Each reload starts again from the first page and replaces the held list.
        this.page = 1;
        getViewModel().loadMessages(this.page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.page = 1;
        getViewModel().loadMessages(this.page);
    }

    /**
     * Load-more increments page before the request. A later refresh, resume or post-delete reload
     * sets it back to the first page.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        MessageViewModel viewModel = getViewModel();
        int i = this.page + 1;
        this.page = i;
        viewModel.loadMoreMessages(i);
    }

    /**
     * On a true result, leaves edit mode, clears the selection and reloads the first page. On
     * false nothing changes, and the UI stays in edit mode.
     */
    private static final void onDeleteSucceeded(MsgActivity msgActivity, Boolean bool) {
        if (bool.booleanValue()) {
            ToastHelper.showToast("删除成功");
            ((ImageView) msgActivity._$_findCachedViewById(R.id.arrow)).setVisibility(View.VISIBLE);
            ((TextView) msgActivity._$_findCachedViewById(R.id.cancelText)).setVisibility(View.GONE);
            ((TextView) msgActivity._$_findCachedViewById(R.id.tvAction)).setText("管理");
            ((LinearLayoutCompat) msgActivity._$_findCachedViewById(R.id.llDelect)).setVisibility(View.GONE);
            MessageAdapter messageAdapter = msgActivity.adapter;
            if (messageAdapter != null) {
                messageAdapter.setEditMode(false);
            }
            MessageAdapter messageAdapter2 = msgActivity.adapter;
            if (messageAdapter2 != null) {
                messageAdapter2.setSelectAll(false);
            }
            // The adapter is not notified here, because the rows are redrawn when the reload
            // reaches showMessages.
            msgActivity.selectedIds.clear();
            msgActivity.page = 1;
            msgActivity.getViewModel().loadMessages(msgActivity.page);
        }
    }
}
