// Stand-in for Android-PickerView's TimePickerView (not served by any registry): a dialog of platform NumberPickers for a date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * One wheel per field chosen in setType (year, month, day, hour, minute, second), kept inside
 * the range; days follow the chosen month.
 */
public class TimePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private final Calendar start;
    private final Calendar end;
    /**
     * The date the wheels show; fields without a wheel keep the value of the initial date.
     */
    private final Calendar current;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        start = copyOrDefault(options.startDate, 1900, 0, 1);
        end = copyOrDefault(options.endDate, 2100, 11, 31);
        current = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        clampToRange(current);

        rootView = new FrameLayout(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup wheelsParent = null;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = id != 0 ? custom.findViewById(id) : null;
            if (holder instanceof ViewGroup) {
                wheelsParent = (ViewGroup) holder;
            }
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        }
        if (wheelsParent == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wheelsParent = row;
        }
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Here the centre text colour is applied only from API level 29, where
            // NumberPicker.setTextColor exists; the library's own wheel applies textColorCenter on
            // every version.
            if (options.textColorCenter != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(options.textColorCenter);
            }
            final int index = i;
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    onWheelChanged(index, newVal);
                }
            });
            pickers[i] = picker;
            wheelsParent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshWheels();

        if (options.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * The dialog the picker lives in, or null when it was not built with isDialog(true).
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The box holding the custom layout and the wheels, a child of a FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /**
     * Hands the date on the wheels to the OnTimeSelectListener.
     */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }

    public void dismiss() {
        // Without a dialog this stub does nothing, whereas the library's dismiss also removes a
        // picker that was shown inside the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onWheelChanged(int index, int value) {
        if (index == 2) {
            current.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // Set the day to 1 first, so that moving to a shorter month does not roll over.
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], index == 1 ? value - 1 : value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampToRange(current);
        refreshWheels();
    }

    /**
     * Sets each wheel's bounds from the range and the fields above it, then its value.
     */
    private void refreshWheels() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) {
                continue;
            }
            int min;
            int max;
            if (i == 0) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else {
                boolean atStart = sameUpTo(current, start, i);
                boolean atEnd = sameUpTo(current, end, i);
                int lowest = i == 1 ? 1 : (i == 2 ? 1 : 0);
                int highest = i == 1 ? 12 : (i == 2 ? current.getActualMaximum(Calendar.DAY_OF_MONTH) : (i == 3 ? 23 : 59));
                min = atStart ? value(start, i) : lowest;
                max = atEnd ? value(end, i) : highest;
            }
            // With isCenterLabel true, the library draws the unit once beside the centre row; this
            // stub then shows no unit at all.
            setRange(pickers[i], min, max, options.isCenterLabel ? "" : LABELS[i]);
            pickers[i].setValue(value(current, i));
        }
    }

    private static void setRange(NumberPicker picker, int min, int max, String label) {
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        String[] values = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            values[v - min] = v + label;
        }
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
    }

    /**
     * The value of field i as the wheel shows it (months from 1).
     */
    private static int value(Calendar calendar, int i) {
        return i == 1 ? calendar.get(Calendar.MONTH) + 1 : calendar.get(FIELDS[i]);
    }

    private static boolean sameUpTo(Calendar a, Calendar b, int i) {
        for (int k = 0; k < i; k++) {
            if (a.get(FIELDS[k]) != b.get(FIELDS[k])) {
                return false;
            }
        }
        return true;
    }

    private void clampToRange(Calendar calendar) {
        if (calendar.before(start)) {
            calendar.setTimeInMillis(start.getTimeInMillis());
        } else if (calendar.after(end)) {
            calendar.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private static Calendar copyOrDefault(Calendar calendar, int year, int month, int day) {
        if (calendar != null) {
            return (Calendar) calendar.clone();
        }
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }
}
