/*
 * Stand-in for com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment (SwitchDateTimePicker,
 * modified fork, not served by Maven Central). Written from the project's callers: a support
 * DialogFragment that shows a date picker and, for date-time values, a time picker after it; the
 * header shows the picked value in the given format, an error line can be shown under it, and the
 * buttons hand the picked date to the listener. The positive button does not close the dialog by
 * itself: the caller dismisses it once it accepts the value.
 */
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    /** Thrown when the header format lacks the month or the day. */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        public SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_COLOR = "color";

    private final Calendar mDateTime = Calendar.getInstance();
    private OnButtonClickListener mListener;
    private int mAlertStyle;
    private boolean mStartAtCalendarView;
    private boolean mIs24Hours;
    private boolean mDateField;
    private boolean mShowError;
    private SimpleDateFormat mHeaderFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
    private String mPositiveButtonText;

    private TextView mHeaderView;
    private TextView mErrorTextView;
    private LinearLayout mContentView;
    private FrameLayout mPickerContainer;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private boolean mShowingTime;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveButton, String negativeButton, int themeColor) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_POSITIVE, positiveButton);
        args.putString(KEY_NEGATIVE, negativeButton);
        args.putInt(KEY_COLOR, themeColor);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAlertStyle(int styleId) {
        mAlertStyle = styleId;
    }

    /** The dialog opens on the date (calendar) page. */
    public void startAtCalendarView() {
        mStartAtCalendarView = true;
    }

    public void set24HoursMode(boolean is24Hours) {
        mIs24Hours = is24Hours;
        if (mTimePicker != null) {
            mTimePicker.setIs24HourView(is24Hours);
        }
    }

    /** A date value only: there is no time page. */
    public void setDateField(boolean dateField) {
        mDateField = dateField;
    }

    public void setDefaultDateTime(Date date) {
        mDateTime.setTime(date);
        showValueInPickers();
        updateHeader();
    }

    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        String pattern = format.toPattern();
        if (pattern.indexOf('M') < 0 && pattern.indexOf('L') < 0 || pattern.indexOf('d') < 0) {
            throw new SimpleDateMonthAndDayFormatException("The format must show the month and the day: " + pattern);
        }
        mHeaderFormat = format;
        updateHeader();
    }

    /** Whether the error line under the header is part of the dialog. */
    public void setShowError(boolean showError) {
        mShowError = showError;
        if (mErrorTextView != null && !showError) {
            mErrorTextView.setVisibility(View.GONE);
        }
    }

    public TextView getErrorTextView() {
        if (mErrorTextView == null) {
            mErrorTextView = new TextView(getActivity());
            mErrorTextView.setTextColor(Color.RED);
            mErrorTextView.setGravity(Gravity.CENTER);
            mErrorTextView.setVisibility(View.GONE);
        }
        return mErrorTextView;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public String getPositiveButtonText() {
        if (mPositiveButtonText == null && getArguments() != null) {
            mPositiveButtonText = getArguments().getString(KEY_POSITIVE);
        }
        return mPositiveButtonText;
    }

    public void setPositiveButtonText(String text) {
        mPositiveButtonText = text;
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setText(text);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int themeColor = args.getInt(KEY_COLOR, Color.DKGRAY);
        mContentView = new LinearLayout(getActivity());
        mContentView.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new TextView(getActivity());
        mHeaderView.setBackgroundColor(themeColor);
        mHeaderView.setTextColor(Color.WHITE);
        mHeaderView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(padding, padding, padding, padding);
        mContentView.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView error = getErrorTextView();
        if (error.getParent() instanceof ViewGroup) {
            ((ViewGroup) error.getParent()).removeView(error);
        }
        mContentView.addView(error, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPickerContainer = new FrameLayout(getActivity());
        mContentView.addView(mPickerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDatePicker = new DatePicker(getActivity());
        mDatePicker.init(mDateTime.get(Calendar.YEAR), mDateTime.get(Calendar.MONTH), mDateTime.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mDateTime.set(year, monthOfYear, dayOfMonth);
                        updateHeader();
                    }
                });
        mTimePicker = new TimePicker(getActivity());
        mTimePicker.setIs24HourView(mIs24Hours);
        mTimePicker.setHour(mDateTime.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mDateTime.get(Calendar.MINUTE));
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mDateTime.set(Calendar.MINUTE, minute);
                updateHeader();
            }
        });
        mPickerContainer.addView(mDatePicker);
        mPickerContainer.addView(mTimePicker);
        showPage(!mDateField && !mStartAtCalendarView);
        updateHeader();

        AlertDialog.Builder builder = mAlertStyle != 0 ? new AlertDialog.Builder(getActivity(), mAlertStyle) : new AlertDialog.Builder(getActivity());
        String title = args.getString(KEY_TITLE);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setView(mContentView);
        // The positive click is set again in onStart so that it does not close the dialog.
        builder.setPositiveButton(getPositiveButtonText(), null);
        builder.setNegativeButton(args.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onNegativeButtonClick(mDateTime.getTime());
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog) {
            Button positive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPositiveClick();
                    }
                });
            }
        }
    }

    private void onPositiveClick() {
        // For a date-time value the date page leads on to the time page.
        if (!mDateField && !mShowingTime) {
            showPage(true);
        }
        if (mListener != null) {
            mListener.onPositiveButtonClick(mDateTime.getTime());
        }
    }

    private void showPage(boolean time) {
        mShowingTime = time;
        if (mDatePicker != null) {
            mDatePicker.setVisibility(time ? View.GONE : View.VISIBLE);
        }
        if (mTimePicker != null) {
            mTimePicker.setVisibility(time ? View.VISIBLE : View.GONE);
        }
    }

    private void showValueInPickers() {
        if (mDatePicker != null) {
            mDatePicker.updateDate(mDateTime.get(Calendar.YEAR), mDateTime.get(Calendar.MONTH), mDateTime.get(Calendar.DAY_OF_MONTH));
        }
        if (mTimePicker != null) {
            mTimePicker.setHour(mDateTime.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setMinute(mDateTime.get(Calendar.MINUTE));
        }
    }

    private void updateHeader() {
        if (mHeaderView != null) {
            mHeaderView.setText(mHeaderFormat.format(mDateTime.getTime()));
        }
        if (mErrorTextView != null && !mShowError) {
            mErrorTextView.setVisibility(View.GONE);
        }
    }
}
