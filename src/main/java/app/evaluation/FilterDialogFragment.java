/*
 * Presents a bottom-sheet filter with five toggleable entries in a three-column grid and a
 * start/end date range, and reports the range to a SearchListener. onCreate sets the sheet style,
 * and onCreateDialog inflates the layout and calls initViews, which builds the FilterDetail list
 * and FilterAdapter and wires every button. Chosen dates live in startDate and endDate and are
 * mirrored in the two date labels. Each picker is created once and re-armed on each open, and a
 * pick that would put the start after the end is refused. Reset and close both clear the dates and
 * restore the placeholder labels; reset also deselects every entry, while close dismisses the
 * sheet.
 */
package app.evaluation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import app.util.ToastHelper;

import app.dialog.BaseDialog;
import app.dialog.DatePickerDialog;

import com.android.model.device.FilterDetail;
import com.android.mvvm.base.OnItemClickListener;
import com.solrino.recorder.ids.R$id;
import com.gaib.driving.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import util.DateUtils;

public final class FilterDialogFragment extends BottomSheetDialogFragment {

    /**
     * Created in initViews. The row click listener and resetFilters both reach the list through
     * this field, so they depend on initViews having run.
     */
    private FilterAdapter adapter;
    /**
     * Set by setSearchListener. It must be non-null before the search button is tapped, because
     * onSearchClick checks it with checkNotNull.
     */
    private SearchListener searchListener;

    /**
     * Null until a date is picked, and null again after reset or close. The date callbacks compare
     * against these two fields to keep the start no later than the end.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Each picker is built on its first open and reused afterwards; every later open replaces its
     * date-set listener.
     */
    private DatePickerDialog startPicker;
    private DatePickerDialog endPicker;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @SuppressLint("NotifyDataSetChanged")
    private final void initViews(View view) {
        ((RecyclerView) view.findViewById(R$id.recyclerView)).setLayoutManager(new GridLayoutManager(getContext(), 3));
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        String str = getString(R.string.all);
        Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.all)");
        String string = getString(R.string.rapid_acceleration);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.rapid_acceleration)");
        String string2 = getString(R.string.rapid_deceleration);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.rapid_deceleration)");
        String string3 = getString(R.string.sharp_turn);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.sharp_turn)");
        String string4 = getString(R.string.fatigue_driving);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.fatigue_driving)");
        // Order matters: index 0 is the "all" entry and starts selected, and both FilterAdapter
        // and the listener below treat position 0 as "all".
        ArrayList<FilterDetail> filters = CollectionsKt.arrayListOf(new FilterDetail(str, true), new FilterDetail(string, false), new FilterDetail(string2, false), new FilterDetail(string3, false), new FilterDetail(string4, false));
        OnItemClickListener<FilterDetail> onItemClickListener = new OnItemClickListener<FilterDetail>() {

            @Override
            public void onItemClick(int i, FilterDetail filterDetail) {
                Intrinsics.checkNotNullParameter(filterDetail, "model");
                // Toggles here, and a picked type clears "all". notifyDataSetChanged rebinds every
                // row, and FilterAdapter's bind applies the all-versus-specific rule.
                filterDetail.setSelected(!filterDetail.isSelected());
                if (i != 0 && filterDetail.isSelected()) {
                    filters.get(0).setSelected(false);
                }
                // getAdapter resolves to the fragment's method and returns the field assigned just
                // after this listener is built. By the time a row can be clicked, that field is
                // set.
                RecyclerView.Adapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        FilterDialogFragment filterDialogFragment = this;
        this.adapter = new FilterAdapter(context, filters, onItemClickListener);
        ((RecyclerView) view.findViewById(R$id.recyclerView)).setAdapter(this.adapter);
        // If startDate is already set when initViews runs, the label shows it formatted and marked
        // selected instead of the layout's placeholder.
        if (this.startDate != null) {
            ((TextView) view.findViewById(R$id.tv_start)).setText(DateUtils.formatDate(this.startDate));
            ((TextView) view.findViewById(R$id.tv_start)).setSelected(true);
        }
        ((TextView) view.findViewById(R$id.tv_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FilterDialogFragment.onStartClick(filterDialogFragment, view2);
            }
        });
        if (this.endDate != null) {
            ((TextView) view.findViewById(R$id.tv_end)).setText(DateUtils.formatDate(this.endDate));
            ((TextView) view.findViewById(R$id.tv_end)).setSelected(true);
        }
        ((TextView) view.findViewById(R$id.tv_end)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FilterDialogFragment.onEndClick(filterDialogFragment, view2);
            }
        });
        ((ImageButton) view.findViewById(R$id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FilterDialogFragment.onCloseClick(view, filterDialogFragment, view2);
            }
        });
        ((TextView) view.findViewById(R$id.btn_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FilterDialogFragment.onResetClick(FilterDialogFragment.this, view, view2);
            }
        });
        ((TextView) view.findViewById(R$id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                FilterDialogFragment.onSearchClick(FilterDialogFragment.this, view, view2);
            }
        });
    }

    private static final void onStartClick(FilterDialogFragment filterDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        filterDialogFragment.showStartPicker(view);
    }

    private static final void onEndClick(FilterDialogFragment filterDialogFragment, View view) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        filterDialogFragment.showEndPicker(view);
    }

    /**
     * Clears both dates and restores the placeholder labels before dismissing. Entry selections
     * are left as they are.
     */
    private static final void onCloseClick(View view, FilterDialogFragment filterDialogFragment, View view2) {
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        ((TextView) view.findViewById(R$id.tv_start)).setText(filterDialogFragment.getString(R.string.start_time));
        ((TextView) view.findViewById(R$id.tv_start)).setSelected(false);
        filterDialogFragment.startDate = null;
        ((TextView) view.findViewById(R$id.tv_end)).setText(filterDialogFragment.getString(R.string.end_time));
        ((TextView) view.findViewById(R$id.tv_end)).setSelected(false);
        filterDialogFragment.endDate = null;
        filterDialogFragment.dismiss();
    }

    private static final void onResetClick(FilterDialogFragment filterDialogFragment, View view, View view2) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        filterDialogFragment.resetFilters(view);
    }

    /**
     * Passes the label texts rather than the Date fields: the end label first and the start label
     * second. When no date was picked, these are the placeholder strings. The sheet stays open
     * after the callback.
     */
    private static final void onSearchClick(FilterDialogFragment filterDialogFragment, View view, View view2) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        SearchListener searchListener = filterDialogFragment.searchListener;
        // Throws if setSearchListener was never called.
        Intrinsics.checkNotNull(searchListener);
        searchListener.onSearch(((TextView) view.findViewById(R$id.tv_end)).getText().toString(), ((TextView) view.findViewById(R$id.tv_start)).getText().toString());
    }

    @SuppressLint("NewApi")
    private final void showEndPicker(View view) {
        // The first open builds a year-month-day picker. Later opens reuse it but swap in a
        // listener bound to the current view, so a pick always updates the label passed here.
        DatePickerDialog datePickerDialog = this.endPicker;
        if (datePickerDialog == null) {
            this.endPicker = new DatePickerDialog((AppCompatActivity) requireActivity()).initPickers(DatePickerDialog.PickerMode.Year_Month_Day).setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(Date date, DatePickerDialog picker) {
                    FilterDialogFragment.onEndDatePicked(FilterDialogFragment.this, view, date, picker);
                }
            });
        } else {
            Intrinsics.checkNotNull(datePickerDialog);
            datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(Date date, DatePickerDialog picker) {
                    FilterDialogFragment.onEndDatePickedAgain(FilterDialogFragment.this, view, date, picker);
                }
            });
        }
        BaseDialog datePickerDialog2 = this.endPicker;
        Intrinsics.checkNotNull(datePickerDialog2);
        // Shown anchored to the bottom on every call, whether the picker was just created or
        // reused.
        datePickerDialog2.showWithGravity(Gravity.BOTTOM);
    }

    private static final void onEndDatePicked(FilterDialogFragment filterDialogFragment, View view, Date date, DatePickerDialog datePickerDialog) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        // Compares by calendar day: both dates are formatted with DateUtils.formatDate and parsed
        // back as yyyy-MM-dd. This drops the time of day and requires formatDate to produce that
        // pattern, or LocalDate.parse throws. A start later than the end is refused, and the same
        // day passes.
        Date date3 = filterDialogFragment.startDate;
        if (date3 != null) {
            LocalDate parse = LocalDate.parse(DateUtils.formatDate(date), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            LocalDate parse2 = LocalDate.parse(DateUtils.formatDate(date3), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            if (parse2.isAfter(parse)) {
                // On refusal, dismissDialog below is skipped, so the picker stays open and endDate
                // keeps its old value.
                ToastHelper.showToast("终止时间不早于起始时间");
                return;
            }
        }
        // On acceptance, the date is stored first, then shown in the label marked selected, and
        // then the picker closes.
        filterDialogFragment.endDate = date;
        ((TextView) view.findViewById(R$id.tv_end)).setText(DateUtils.formatDate(date));
        ((TextView) view.findViewById(R$id.tv_end)).setSelected(true);
        datePickerDialog.dismissDialog();
    }

    /**
     * Same check and updates as onEndDatePicked; this one runs for every open after the first.
     */
    private static final void onEndDatePickedAgain(FilterDialogFragment filterDialogFragment, View view, Date date, DatePickerDialog datePickerDialog) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        Date date3 = filterDialogFragment.startDate;
        if (date3 != null) {
            LocalDate parse = LocalDate.parse(DateUtils.formatDate(date), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            LocalDate parse2 = LocalDate.parse(DateUtils.formatDate(date3), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            if (parse2.isAfter(parse)) {
                ToastHelper.showToast("终止时间不早于起始时间");
                return;
            }
        }
        filterDialogFragment.endDate = date;
        ((TextView) view.findViewById(R$id.tv_end)).setText(DateUtils.formatDate(date));
        ((TextView) view.findViewById(R$id.tv_end)).setSelected(true);
        datePickerDialog.dismissDialog();
    }

    @SuppressLint("NewApi")
    private final void showStartPicker(View view) {
        DatePickerDialog datePickerDialog = this.startPicker;
        if (datePickerDialog == null) {
            this.startPicker = new DatePickerDialog((AppCompatActivity) requireActivity()).initPickers(DatePickerDialog.PickerMode.Year_Month_Day).setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(Date date, DatePickerDialog picker) {
                    FilterDialogFragment.onStartDatePicked(FilterDialogFragment.this, view, date, picker);
                }
            });
        } else {
            Intrinsics.checkNotNull(datePickerDialog);
            datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(Date date, DatePickerDialog picker) {
                    FilterDialogFragment.onStartDatePickedAgain(FilterDialogFragment.this, view, date, picker);
                }
            });
        }
        BaseDialog datePickerDialog2 = this.startPicker;
        Intrinsics.checkNotNull(datePickerDialog2);
        datePickerDialog2.showWithGravity(Gravity.BOTTOM);
    }

    private static final void onStartDatePicked(FilterDialogFragment filterDialogFragment, View view, Date date, DatePickerDialog datePickerDialog) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        // Mirror of the end check: refused when the end date's day is before the picked start's
        // day, so equal days are allowed. With no end date set, any start is accepted.
        Date date2 = filterDialogFragment.endDate;
        if (date2 != null) {
            LocalDate parse = LocalDate.parse(DateUtils.formatDate(date2), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            LocalDate parse2 = LocalDate.parse(DateUtils.formatDate(date), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            if (parse.isBefore(parse2)) {
                ToastHelper.showToast("起始时间不晚于终止时间");
                return;
            }
        }
        filterDialogFragment.startDate = date;
        ((TextView) view.findViewById(R$id.tv_start)).setText(DateUtils.formatDate(date));
        ((TextView) view.findViewById(R$id.tv_start)).setSelected(true);
        // Reached only on acceptance, so a refused pick leaves the picker open for another try.
        datePickerDialog.dismissDialog();
    }

    /**
     * Same as onStartDatePicked; this one is used by the reused picker.
     */
    private static final void onStartDatePickedAgain(FilterDialogFragment filterDialogFragment, View view, Date date, DatePickerDialog datePickerDialog) {
        Intrinsics.checkNotNullParameter(filterDialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        Date date2 = filterDialogFragment.endDate;
        if (date2 != null) {
            LocalDate parse = LocalDate.parse(DateUtils.formatDate(date2), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            LocalDate parse2 = LocalDate.parse(DateUtils.formatDate(date), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            if (parse.isBefore(parse2)) {
                ToastHelper.showToast("起始时间不晚于终止时间");
                return;
            }
        }
        filterDialogFragment.startDate = date;
        ((TextView) view.findViewById(R$id.tv_start)).setText(DateUtils.formatDate(date));
        ((TextView) view.findViewById(R$id.tv_start)).setSelected(true);
        datePickerDialog.dismissDialog();
    }

    @SuppressLint("NotifyDataSetChanged")
    private final void resetFilters(View view) {
        FilterAdapter filterAdapter = this.adapter;
        // Deselects every entry, including "all", so after a reset no entry is selected until one
        // is tapped. checkNotNull throws if initViews has not created the adapter.
        ArrayList<FilterDetail> data = filterAdapter == null ? null : filterAdapter.getData();
        Intrinsics.checkNotNull(data);
        for (FilterDetail filterDetail : data) {
            filterDetail.setSelected(false);
        }
        RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
        ((TextView) view.findViewById(R$id.tv_start)).setText(getString(R.string.start_time));
        ((TextView) view.findViewById(R$id.tv_start)).setSelected(false);
        // The sheet stays open after a reset, unlike close, and both date fields return to null so
        // the next pick is unchecked.
        this.startDate = null;
        ((TextView) view.findViewById(R$id.tv_end)).setText(getString(R.string.end_time));
        ((TextView) view.findViewById(R$id.tv_end)).setSelected(false);
        this.endDate = null;
    }

    /**
     * Null until initViews runs.
     */
    public final FilterAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Rejects null. Must be called before the search button is used.
     */
    public final void setSearchListener(SearchListener searchListener) {
        Intrinsics.checkNotNullParameter(searchListener, "searchClickListener");
        this.searchListener = searchListener;
    }

    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Replaces the default content with the filter layout, inflated without a parent, and
        // wires it through initViews before returning the dialog.
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_trip_filter, null);
        onCreateDialog.setContentView(view);
        // Touching outside the sheet does not cancel it.
        onCreateDialog.setCanceledOnTouchOutside(false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        initViews(view);
        return onCreateDialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is DialogFragment.STYLE_NORMAL. The theme has to be set here in onCreate, before
        // onCreateDialog builds the dialog.
        setStyle(0, R.style.BottomSheetDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public interface SearchListener {
        /**
         * Called from onSearchClick with the end label text as str and the start label text as
         * str2.
         */
        void onSearch(String str, String str2);
    }
}
