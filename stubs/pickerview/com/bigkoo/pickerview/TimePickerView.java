/*
 * Stand-in for com.bigkoo.pickerview.TimePickerView of Android-PickerView 3.x (no registry serves
 * it). It keeps the 3.x calls this app makes (Builder(Context, OnTimeSelectListener), its setters,
 * build(), show(View)) and picks the date with Android's own DatePickerDialog, then, when the type
 * shows hours or minutes, the time with TimePickerDialog. The chosen Date goes to the listener
 * together with the view given to show(View). Fields the type hides keep the value of the current
 * date, as the hidden wheels of the library do; seconds have no platform picker and keep theirs
 * too. The picked date becomes the current date of the next show. The wheel's looks (labels,
 * divider colour, text size, centred labels, decor view, dialog or bottom sheet) have no
 * counterpart in the platform pickers and are accepted unused.
 */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private Calendar current;
    private View clickView;

    private TimePickerView(Builder builder) {
        this.context = builder.context;
        this.timeSelectListener = builder.timeSelectListener;
        this.type = builder.type;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.current = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
    }

    /**
     * Opens the pickers; v is handed back to the listener.
     */
    public void show(View v) {
        clickView = v;
        final Calendar picked = (Calendar) current.clone();
        if (startDate != null && picked.before(startDate)) {
            picked.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && picked.after(endDate)) {
            picked.setTimeInMillis(endDate.getTimeInMillis());
        }
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    picked.set(Calendar.YEAR, year);
                    picked.set(Calendar.MONTH, month);
                    picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (type[3] || type[4]) {
                        showTime(picked);
                    } else {
                        deliver(picked);
                    }
                }
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            if (startDate != null) {
                dialog.getDatePicker().setMinDate(startDate.getTimeInMillis());
            }
            if (endDate != null) {
                dialog.getDatePicker().setMaxDate(endDate.getTimeInMillis());
            }
            dialog.show();
        } else if (type[3] || type[4]) {
            showTime(picked);
        }
    }

    private void showTime(final Calendar picked) {
        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                if (type[4]) {
                    picked.set(Calendar.MINUTE, minute);
                }
                deliver(picked);
            }
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
    }

    private void deliver(Calendar picked) {
        if (startDate != null && picked.before(startDate)) {
            picked.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && picked.after(endDate)) {
            picked.setTimeInMillis(endDate.getTimeInMillis());
        }
        current = picked;
        if (timeSelectListener != null) {
            Date date = picked.getTime();
            timeSelectListener.onTimeSelect(date, clickView);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /**
         * Which of year, month, day, hour, minute, second are picked.
         */
        public Builder setType(boolean[] type) {
            if (type != null && type.length == 6) {
                this.type = type.clone();
            }
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
