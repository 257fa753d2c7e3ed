/*
 * Shows one message's title, creation time and HTML body. The message is rebuilt with Gson from
 * the JSON that the list screen puts in the "Argument" extra. The header is titled 详情 and has a
 * white background.
 */
package driving.recorder.ui.msg.detail;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.model.msg.MessageV2;
import com.android.mvvm.base.HeaderActivity;
import com.gaib.driving.R;

import java.util.LinkedHashMap;
import java.util.Map;

import messagedetail.DetailViewModel;

import com.google.gson.Gson;

import statusbar.StatusBarHelper;

public final class MsgDetailActivity extends HeaderActivity<DetailViewModel> {
    /**
     * The same lazy view cache as the list screen: found views are stored, and ids that cannot be
     * found are not.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();


    /**
     * Returns without touching the views when the message is null. The body goes through
     * Html.fromHtml, so markup in it formats the text instead of being shown literally.
     */
    private final void showMessage(MessageV2 messageV2) {
        if (messageV2 == null) {
            return;
        }
        ((TextView) _$_findCachedViewById(R.id.msgTitle)).setText(messageV2.getTitile());
        ((TextView) _$_findCachedViewById(R.id.msgDate)).setText(messageV2.getCreateTime());
        ((TextView) _$_findCachedViewById(R.id.msgContent)).setText(Html.fromHtml(messageV2.getMsgContent()));
    }

    @Override
    public DetailViewModel createViewModel() {
        Application application = getApplication();
        return new DetailViewModel(application);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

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

    @Override
    public int getDisplayView() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarHelper.setStatusBarColor(this, R.color.white);
        setTitle("详情");
        setActionBarBackgroundColor(Color.WHITE);
        // When the extra is absent, Gson returns null and showMessage leaves the layout's default
        // text in place.
        showMessage( new Gson().fromJson(getIntent().getStringExtra("Argument"), MessageV2.class));
    }
}
