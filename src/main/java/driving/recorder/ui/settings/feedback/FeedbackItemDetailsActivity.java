/*
 * Shows one feedback entry whose id arrives as the "id" intent extra. onCreate asks the settings
 * view model to load that entry and observes its detail LiveData. Each non-null value is bound
 * into the text views, the status label, the reply section and an image list. The image source
 * string is split on commas into URLs for an ImageUrlAdapter, and tapping one opens a video or
 * image viewer depending on the URL text.
 */
package driving.recorder.ui.settings.feedback;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feedback.ImageUrlAdapter;

import app.settings.viewmodel.SettingsViewModel;

import com.android.model.feedback.FeedbackDetail;
import com.android.mvvm.base.HeaderActivity;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;

import driving.recorder.ui.media.image.MediaImageActivity;
import driving.recorder.ui.mediav2.video.MediaV2VideoViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;

import statusbar.StatusBarHelper;

public final class FeedbackItemDetailsActivity extends HeaderActivity<SettingsViewModel> {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Replaced in onCreate by the intent extra, which can be null there; requireNonNull then
     * throws before any load starts.
     */
    private String feedbackId = "";

    private final void bindDetail(FeedbackDetail feedbackDetail) {
        ((TextView) _$_findCachedViewById(R$id.tvContent)).setText(feedbackDetail.getContents());
        ((TextView) _$_findCachedViewById(R$id.tvDate)).setText(feedbackDetail.getCreateTime());
        String feedbackType = feedbackDetail.getFeedbackType();
        int typeViewId = R$id.tvType;
        // A type code not listed here falls to the default branch and leaves tvType showing the
        // text it had from the layout or an earlier bind.
        switch (feedbackType) {
            case "APP_USE":
                ((TextView) _$_findCachedViewById(typeViewId)).setText("APP使用");
                break;
            case "INSTALLATION":
                ((TextView) _$_findCachedViewById(typeViewId)).setText("设备安装");
                break;
            case "OTHER":
                ((TextView) _$_findCachedViewById(typeViewId)).setText("其他");
                break;
            case "DEVICE_USE":
                ((TextView) _$_findCachedViewById(typeViewId)).setText("设备使用");
                break;
            default:
                break;
        }
        // Only status 0 counts as unprocessed; every other value, not just 1, is shown as
        // processed with the second color.
        if (feedbackDetail.getStatus() == 0) {
            ((TextView) _$_findCachedViewById(R$id.tvStatus)).setText("未处理");
            ((TextView) _$_findCachedViewById(R$id.tvStatus)).setTextColor(getResources().getColor(R.color.color_ffc300));
        } else {
            ((TextView) _$_findCachedViewById(R$id.tvStatus)).setText("已处理");
            ((TextView) _$_findCachedViewById(R$id.tvStatus)).setTextColor(getResources().getColor(R.color.color_02d16b));
        }
        // The reply block is hidden only when all three reply fields are null. If any one of them
        // is set, the block is shown and the remaining null fields are passed to setText as they
        // are.
        if (feedbackDetail.getUpdateBy() == null && feedbackDetail.getUpdateTime() == null && feedbackDetail.getAnswer() == null) {
            _$_findCachedViewById(R$id.noReply).setVisibility(View.VISIBLE);
            ((LinearLayoutCompat) _$_findCachedViewById(R$id.llReply)).setVisibility(View.GONE);
        } else {
            _$_findCachedViewById(R$id.noReply).setVisibility(View.GONE);
            ((LinearLayoutCompat) _$_findCachedViewById(R$id.llReply)).setVisibility(View.VISIBLE);
            ((TextView) _$_findCachedViewById(R$id.tvReply)).setText(feedbackDetail.getUpdateBy());
            ((TextView) _$_findCachedViewById(R$id.tvReplyDate)).setText(feedbackDetail.getUpdateTime());
            ((TextView) _$_findCachedViewById(R$id.tvReplyAnswer)).setText(feedbackDetail.getAnswer());
        }
        boolean hasImages = false;
        // An empty image string skips the adapter entirely, so the RecyclerView keeps any adapter
        // from an earlier bind.
        if (feedbackDetail.getImageSrc().length() > 0) {
            hasImages = true;
        }
        if (hasImages) {
            ArrayList arrayList = new ArrayList();
            // Any exception while splitting is swallowed, which leaves arrayList empty and shows
            // no images.
            try {
                // Image sources are a comma-separated list of URLs
                if (StringsKt.contains(feedbackDetail.getImageSrc(), ",", false)) {
                    // Example: "a.jpg,b.mp4" gives ["a.jpg", "b.mp4"]. Kotlin's split keeps empty
                    // pieces, so a trailing comma adds an empty string as a last item.
                    arrayList = (ArrayList) StringsKt.split(feedbackDetail.getImageSrc(), new String[]{","}, false, 0);
                } else {
                    // A string with no comma becomes a one-element list.
                    arrayList.add(feedbackDetail.getImageSrc());
                }
            } catch (Exception ignored) {
            }
            ImageUrlAdapter imageUrlAdapter = new ImageUrlAdapter(this, arrayList, new OnItemClickListener<String>() {
                @Override
                public void onItemClick(int position, String model) {
                    FeedbackItemDetailsActivity.this.openMedia(model);
                }
            });
            ((RecyclerView) _$_findCachedViewById(R$id.recyclerView)).setAdapter(imageUrlAdapter);
        }
    }

    private final void openMedia(String url) {
        Intent intent;
        String extraKey;
        // Matches a case-sensitive substring anywhere in the URL. "clip.MP4" opens the image
        // viewer, while any URL that merely contains "avi" opens the video viewer.
        if (StringsKt.contains(url, "mp4", false) || StringsKt.contains(url, "3gp", false) || StringsKt.contains(url, "avi", false)) {
            intent = new Intent(this, MediaV2VideoViewActivity.class);
            extraKey = "video_url";
        } else {
            intent = new Intent(this, MediaImageActivity.class);
            // Only the image viewer gets show_location=false; the video intent carries only the
            // URL.
            intent.putExtra("show_location", false);
            extraKey = "image_url";
        }
        intent.putExtra(extraKey, url);
        startActivity(intent);
    }

    private static final void onDetailChanged(FeedbackItemDetailsActivity feedbackItemDetailsActivity, FeedbackDetail feedbackDetail) {
        // Null values from the LiveData are ignored, so the screen keeps whatever it showed
        // before.
        if (feedbackDetail != null) {
            feedbackItemDetailsActivity.bindDetail(feedbackDetail);
        }
    }

    @Override
    public SettingsViewModel createViewModel() {
        Application application = getApplication();
        return new SettingsViewModel(application);
    }

    @Override
    public int getDisplayView() {
        return R.layout.activity_feedback_item_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        StatusBarHelper.setStatusBarColor(this, R.color.white);
        setActionBarBackgroundColor(Color.WHITE);
        showActionButton(false);
        // This is the id that FeedbackDetailActivity put in when an entry was tapped.
        this.feedbackId = getIntent().getStringExtra("id");
        SettingsViewModel viewModel = getViewModel();
        String id = this.feedbackId;
        Objects.requireNonNull(id);
        viewModel.loadFeedbackDetail(id);
        // The observer is added after the load starts. LiveData hands an active observer its
        // latest value, so a result that arrives early is still bound.
        getViewModel().getFeedbackDetail().observe(this, detail -> onDetailChanged(this, detail));
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // Same lazy lookup as the list screen: on a miss it calls findViewById, and only non-null
        // views are stored.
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
