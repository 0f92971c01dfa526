/*
 * Each field view is built once for its field's type, then rebuildLayout applies the hidden and
 * disabled state and fills the controls. Values move in two directions: takeTypedValue copies the
 * typed text into the field's ZCRecordValue on every keystroke, and refreshFieldValue writes the
 * value back into the controls while isSettingValue is set, so their listeners do not take that
 * write as user input. Which views exist depends on the type, so many members stay null and each
 * method checks for them. Picked values and audio recordings are handled in FormFragment, which is
 * asked through onFieldValueClicked.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of one form field: its label (with a star when the field is mandatory), the control
 * its type takes a value with, and the error shown under it. Typed values go straight into the
 * field's ZCRecordValue; values picked in another screen (choices, dates, files, addresses,
 * subform rows) are asked of the FormFragment, which starts that screen and calls
 * refreshFieldValue when it returns. Leaving a changed field reports it to the fragment, which
 * runs the form's rules and the field's on-user-input script.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    /**
     * One row of a field's option list (take a photo, choose from gallery, remove...): the text
     * and the icon glyph shown before it.
     */
    public static class ValueAndIconPair {
        private String value;
        private String iconValue;

        public ValueAndIconPair(String value, String iconValue) {
            this.value = value;
            this.iconValue = iconValue;
        }

        public String getValue() {
            return value;
        }

        public String getIconValue() {
            return iconValue;
        }
    }

    private FormFragment fragment = null;
    private ZCField zcField = null;
    /**
     * Screen density, used to turn dp into pixels: 12 dp at density 2 gives 24 px, truncated by
     * the int cast.
     */
    private float scale = 1f;

    private ProximaNovaTextView labelView = null;
    private ProximaNovaTextView errorView = null;
    /**
     * Stays null for a section field, since constructFieldLayout returns before creating it.
     */
    private LinearLayout valueLayout = null;
    /**
     * The typed controls, in the order of the value's parts (one for plain fields, first and last
     * name for a name field, the lines of an address).
     */
    private List<EditText> editTexts = new ArrayList<EditText>();
    /**
     * One slot with different uses by type: the tappable picked value, an address's country, the
     * scanner prompt of a single-line field, the audio record prompt, or the plain text of a
     * read-only field.
     */
    private ProximaNovaTextView valueTextView = null;
    /**
     * Set only for a phone number field.
     */
    private ProximaNovaTextView dialCodeView = null;
    private CheckBox decisionCheckBox = null;
    private ImageView imageView = null;
    /**
     * Set while the value is written into the controls, so their watchers do not take it as user
     * input.
     */
    private boolean isSettingValue = false;
    /**
     * Set by any typed change and cleared when a control of this field loses focus; it is shared
     * by all of the field's controls, so in a name field leaving the first name already runs the
     * script.
     */
    private boolean isValueChangedSinceFocus = false;

    /**
     * constructFieldLayout must run first, as rebuildLayout enables the views it creates and then
     * fills them through refreshFieldValue.
     */
    public ZCFieldlLayoutAndroid(Context context, FormFragment fragment, ZCField zcField) {
        super(context);
        this.fragment = fragment;
        this.zcField = zcField;
        this.scale = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        // 12 dp on the sides and 8 dp above and below.
        int padding = (int) (12 * scale);
        setPadding(padding, (int) (8 * scale), padding, (int) (8 * scale));
        constructFieldLayout();
        rebuildLayout();
    }

    public FormFragment getFragment() {
        return fragment;
    }

    public ZCField getZCField() {
        return zcField;
    }

    /**
     * A value changed outside the form screen (the audio recorder) arms the exit alert of the form.
     */
    public void setExitAlertInZCFieldLayoutAndroid(boolean exitAlert) {
        fragment.setExitFormWithAlert(exitAlert);
    }

    private void constructFieldLayout() {
        Context context = getContext();
        ZCFieldType type = zcField.getType();

        labelView = new ProximaNovaTextView(context, null);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The theme gives the color as hex without the leading "#"; Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        labelView.setTextColor(Color.parseColor("#" + ZCTheme.getFieldNameColor()));
        String label = zcField.getDisplayName();
        if (zcField.isRequired()) {
            label = label + " *";
        }
        labelView.setText(label);
        if (type == ZCFieldType.SECTION) {
            labelView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        addView(labelView);
        // A section has only its label, so it gets neither a value layout nor an error view, and
        // showError, clearError and isErrorShown check errorView for null.
        if (type == ZCFieldType.SECTION) {
            return;
        }

        valueLayout = new LinearLayout(context);
        // Only a phone number is laid out in a row, so the dial code sits left of the number.
        valueLayout.setOrientation(type == ZCFieldType.PHONE_NUMBER ? HORIZONTAL : VERTICAL);
        valueLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(valueLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        switch (type) {
            case SINGLE_LINE:
                addEditText(InputType.TYPE_CLASS_TEXT, null);
                if (FormFragment.isScannerField(zcField)) {
                    // the code may also be read by the scanner
                    ZCUserInput userInput = zcField.getZCUserInput();
                    // Not QR gives the barcode label, even when the field is neither QR nor
                    // barcode; QR without barcode gives the QR label; both give the combined
                    // label.
                    addValueTextView(context.getString(!userInput.isQRCode() ? R.string.form_qrandbarcodescanner_label_barcode
                            : (!userInput.isBarCode() ? R.string.form_qrandbarcodescanner_label_qrcode : R.string.form_qrandbarcodescanner_label_barandqr)));
                }
                break;
            case MULTI_LINE:
            case RICH_TEXT:
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, null);
                break;
            case EMAIL:
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, null);
                break;
            case URL:
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, null);
                break;
            case NUMBER:
                addEditText(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, null);
                break;
            case DECIMAL:
            case PERCENTAGE:
            case CURRENCY:
                addEditText(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
                        type == ZCFieldType.CURRENCY ? zcField.getCurrencySymbol() : (type == ZCFieldType.PERCENTAGE ? "%" : null));
                break;
            case PHONE_NUMBER:
                dialCodeView = new ProximaNovaTextView(context, null);
                dialCodeView.setPadding(0, 0, (int) (8 * scale), 0);
                dialCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dialCodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the dial code lets the fragment pick a country, which comes back
                        // through refreshFieldValue.
                        fragment.onFieldValueClicked(ZCFieldlLayoutAndroid.this);
                    }
                });
                valueLayout.addView(dialCodeView);
                addEditText(InputType.TYPE_CLASS_PHONE, null);
                break;
            case NAME:
                // The order sets the indexes: 0 is the first name and 1 the last name, as read by
                // textOf and written by setText.
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, zcField.getFirstNameLabelName());
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, zcField.getLastNameLabelName());
                break;
            case ADDRESS:
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, zcField.getAddressLine1LabelName());
                addEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, zcField.getAddressLine2LabelName());
                addEditText(InputType.TYPE_CLASS_TEXT, zcField.getDistrictCityLabelName());
                addEditText(InputType.TYPE_CLASS_TEXT, zcField.getStateProvinceLabelName());
                addEditText(InputType.TYPE_CLASS_TEXT, zcField.getPostalCodeLabelName());
                addValueTextView(context.getString(R.string.mapview_label_selectaddress));
                break;
            case DECISION_CHECK_BOX:
                decisionCheckBox = new CheckBox(context);
                decisionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setChecked in refreshFieldValue also fires this listener; without the
                        // guard, showing a value would mark the form changed and run the script
                        // again.
                        if (!isSettingValue) {
                            // Stored as "true" or "false" and read back in refreshFieldValue with
                            // Boolean.parseBoolean.
                            zcField.getRecordValue().setValue(Boolean.toString(isChecked));
                            fragment.setExitFormWithAlert(true);
                            // A checkbox takes no focus to leave, so the script runs on the change
                            // itself.
                            fragment.checkAndCallOnUserInput(zcField);
                        }
                    }
                });
                valueLayout.addView(decisionCheckBox);
                break;
            case IMAGE:
            case SIGNATURE:
                imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                // At most 160 dp tall; adjustViewBounds keeps the bitmap's aspect ratio within
                // that height.
                imageView.setMaxHeight((int) (160 * scale));
                // Stays hidden until refreshFieldValue finds a bitmap for the field.
                imageView.setVisibility(GONE);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.onFieldValueClicked(ZCFieldlLayoutAndroid.this);
                    }
                });
                valueLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                addValueTextView(context.getString(R.string.form_label_choose));
                break;
            case AUDIO:
                constructAudioLayout(context);
                break;
            case AUTO_NUMBER:
            case FORMULA:
            case UNKNOWN:
                // Read-only types get no click listener or hint, and rebuildLayout always disables
                // them.
                valueTextView = new ProximaNovaTextView(context, null);
                valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                valueTextView.setTextColor(Color.parseColor("#" + ZCTheme.getFieldValueColor()));
                valueLayout.addView(valueTextView);
                break;
            default:
                // choices, lookups, dates, files, videos and subforms are picked in another
                // screen or dialog
                addValueTextView(context.getString(R.string.form_label_choose));
                break;
        }

        // Added last, so the error shows below the value.
        errorView = new ProximaNovaTextView(context, null);
        errorView.setTextColor(Color.RED);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        errorView.setVisibility(GONE);
        addView(errorView);
    }

    private void addEditText(int inputType, String hint) {
        final EditText editText = new ProximaNovaEditText(getContext(), null);
        editText.setInputType(inputType);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(Color.parseColor("#" + ZCTheme.getFieldValueColor()));
        if (hint != null) {
            editText.setHint(hint);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke is stored at once, so the record value is current even before
                // focus leaves.
                if (!isSettingValue) {
                    takeTypedValue();
                    isValueChangedSinceFocus = true;
                    fragment.setExitFormWithAlert(true);
                    // An error shown for the field is hidden as soon as the user types.
                    clearError();
                }
            }
        });
        // the rules and the on-user-input script run once the user leaves a changed field
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus lost with no typed change runs nothing.
                if (!hasFocus && isValueChangedSinceFocus) {
                    isValueChangedSinceFocus = false;
                    fragment.checkAndCallOnUserInput(zcField);
                }
            }
        });
        editTexts.add(editText);
        // In a row the width is 0 with weight 1, so the number takes the width left beside the
        // dial code; in a column it fills the width.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        if (valueLayout.getOrientation() == HORIZONTAL) {
            params.weight = 1;
        } else {
            params.width = LayoutParams.MATCH_PARENT;
        }
        valueLayout.addView(editText, params);
    }

    /**
     * Each call replaces valueTextView; every case in the switch makes at most one call, so one
     * text view is kept.
     */
    private void addValueTextView(String hint) {
        valueTextView = new ProximaNovaTextView(getContext(), null);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        valueTextView.setTextColor(Color.parseColor("#" + ZCTheme.getFieldValueColor()));
        valueTextView.setHint(hint);
        valueTextView.setPadding(0, (int) (10 * scale), 0, (int) (10 * scale));
        valueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onFieldValueClicked(ZCFieldlLayoutAndroid.this);
            }
        });
        valueLayout.addView(valueTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The audio field's views that AudioRecordActivity drives while it records: the prompt shown
     * before a recording exists, and the play-back row with the recorded duration.
     */
    private void constructAudioLayout(Context context) {
        // The ids let refreshFieldValue and rebuildLayout find these views with findViewById.
        RelativeLayout beforeSelect = new RelativeLayout(context);
        beforeSelect.setId(R.id.fieldValueBeforeSelect);
        valueTextView = new ProximaNovaTextView(context, null);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        valueTextView.setHint(context.getString(R.string.ui_label_record));
        valueTextView.setPadding(0, (int) (10 * scale), 0, (int) (10 * scale));
        beforeSelect.addView(valueTextView);
        beforeSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onFieldValueClicked(ZCFieldlLayoutAndroid.this);
            }
        });
        valueLayout.addView(beforeSelect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout playBackLayoutContainer = new LinearLayout(context);
        playBackLayoutContainer.setId(R.id.playBackLayoutContainer);
        // Hidden until refreshFieldValue finds a recorded file.
        playBackLayoutContainer.setVisibility(GONE);
        LinearLayout playBackLayout = new LinearLayout(context);
        playBackLayout.setId(R.id.playBackLayout);
        playBackLayout.setOrientation(HORIZONTAL);
        ProximaNovaTextView durationTextview = new ProximaNovaTextView(context, null);
        durationTextview.setId(R.id.durationTextview);
        durationTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        playBackLayout.addView(durationTextview);
        playBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onFieldValueClicked(ZCFieldlLayoutAndroid.this);
            }
        });
        playBackLayoutContainer.addView(playBackLayout);
        valueLayout.addView(playBackLayoutContainer);
    }

    /**
     * Takes what is typed into the controls into the field's value. A name or an address is
     * replaced by a new value built from its parts (an address keeps its picked country and
     * location).
     */
    void takeTypedValue() {
        // Picked and read-only fields have no typed control, so their value is left as it is.
        if (editTexts.isEmpty()) {
            return;
        }
        ZCRecordValue recordValue = zcField.getRecordValue();
        ZCFieldType type = zcField.getType();
        if (type == ZCFieldType.NAME) {
            // Prefix and suffix are not typed here, so they are carried over from the previous
            // value, or "" when there is none.
            ZCRecordValue nameValue = new ZCRecordValue(zcField, recordValue == null ? "" : recordValue.getPrefixValue(),
                    textOf(0), textOf(1), recordValue == null ? "" : recordValue.getSuffixValue());
            // The field gets a new object, so a reference to the previous value held elsewhere
            // does not see the new text.
            zcField.setRecordValue(nameValue);
        } else if (type == ZCFieldType.ADDRESS) {
            String country = recordValue == null ? "" : recordValue.getCountryValue();
            // With no previous value the location is 0, 0.
            double latitude = recordValue == null ? 0 : recordValue.getLatitude();
            double longitude = recordValue == null ? 0 : recordValue.getLongitude();
            zcField.setRecordValue(new ZCRecordValue(zcField, textOf(0), textOf(1), textOf(2), textOf(3), textOf(4), country, latitude, longitude));
        } else if (type == ZCFieldType.PHONE_NUMBER) {
            // With no value object, a typed phone number is not stored.
            if (recordValue != null) {
                // The fragment joins the current dial code and the typed digits; refreshFieldValue
                // strips the dial code again when it shows the number.
                recordValue.setValue(FormFragment.getPhoneNumberValue(recordValue.getDialCode(), textOf(0)));
            }
        } else if (recordValue != null) {
            // Every other typed type, numbers included, is stored as the text as typed.
            recordValue.setValue(textOf(0));
        }
    }

    private String textOf(int index) {
        // The index must be below the count of controls the type created: 1, 2 for a name or 5 for
        // an address.
        return editTexts.get(index).getText().toString();
    }

    /**
     * Shows the field's current value in its controls.
     */
    public void refreshFieldValue() {
        ZCRecordValue recordValue = zcField.getRecordValue();
        ZCFieldType type = zcField.getType();
        // Reset in finally, so a getter that throws does not leave every listener muted.
        isSettingValue = true;
        try {
            if (type == ZCFieldType.NAME) {
                setText(0, recordValue == null ? "" : recordValue.getFirstNameValue());
                setText(1, recordValue == null ? "" : recordValue.getLastNameValue());
            } else if (type == ZCFieldType.ADDRESS) {
                setText(0, recordValue == null ? "" : recordValue.getAddressLine1Value());
                setText(1, recordValue == null ? "" : recordValue.getAddressLine2Value());
                setText(2, recordValue == null ? "" : recordValue.getDistrictCityValue());
                setText(3, recordValue == null ? "" : recordValue.getStateProvinceValue());
                setText(4, recordValue == null ? "" : recordValue.getPostalCodeValue());
                valueTextView.setText(recordValue == null ? "" : recordValue.getCountryValue());
            } else if (type == ZCFieldType.PHONE_NUMBER) {
                String dialCode = recordValue == null ? null : recordValue.getDialCode();
                // With no dial code, the dropdown glyph is shown so the view still has something
                // to tap.
                dialCodeView.setText(dialCode == null || dialCode.isEmpty() ? getContext().getString(R.string.icon_dropdown) : dialCode);
                setText(0, FormFragment.getPhoneNumberWithoutDialCode(dialCode, recordValue == null ? "" : recordValue.getValue()));
            } else if (!editTexts.isEmpty()) {
                setText(0, recordValue == null ? "" : recordValue.getValue());
            } else if (decisionCheckBox != null) {
                // Checked only when the value parses as true, case ignored; a null value or any
                // other text leaves it unchecked.
                decisionCheckBox.setChecked(recordValue != null && Boolean.parseBoolean(recordValue.getValue()));
            } else if (valueTextView != null) {
                valueTextView.setText(FormFragment.getDisplayValueForField(getContext(), zcField));
                if (imageView != null) {
                    // The bitmap comes from the fragment's map keyed by field name; with none, the
                    // image is hidden and only the choose text shows.
                    Bitmap bitmap = fragment.getBitMapHashMap().get(zcField.getFieldName());
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(bitmap == null ? GONE : VISIBLE);
                }
                if (type == ZCFieldType.AUDIO) {
                    View playBack = findViewById(R.id.playBackLayoutContainer);
                    // With a recording, the playback row shows the file name and the record prompt
                    // is hidden; without one it is the other way round.
                    boolean hasRecording = recordValue != null && recordValue.isFileSelected();
                    playBack.setVisibility(hasRecording ? VISIBLE : GONE);
                    findViewById(R.id.fieldValueBeforeSelect).setVisibility(hasRecording ? GONE : VISIBLE);
                    ((ProximaNovaTextView) findViewById(R.id.durationTextview)).setText(hasRecording ? recordValue.getFileName() : "");
                }
            }
        } finally {
            isSettingValue = false;
        }
    }

    private void setText(int index, String text) {
        EditText editText = editTexts.get(index);
        // setText is skipped when the text is the same, as it would reset the cursor and fire the
        // watcher while the user types.
        if (!editText.getText().toString().equals(text)) {
            editText.setText(text);
        }
    }

    /**
     * Applies what the rules set on the field: hidden fields are gone, disabled ones take no
     * input. The value is shown again, as a rule or a script may have set it.
     */
    public void rebuildLayout() {
        setVisibility(zcField.isHidden() ? GONE : VISIBLE);
        // Formula and auto number fields never take input, even when the field is not disabled.
        boolean isEnabled = !zcField.isDisabled() && zcField.getType() != ZCFieldType.FORMULA && zcField.getType() != ZCFieldType.AUTO_NUMBER;
        for (EditText editText : editTexts) {
            editText.setEnabled(isEnabled);
        }
        if (valueTextView != null) {
            valueTextView.setEnabled(isEnabled);
        }
        if (dialCodeView != null) {
            dialCodeView.setEnabled(isEnabled);
        }
        if (zcField.getType() == ZCFieldType.AUDIO) {
            findViewById(R.id.fieldValueBeforeSelect).setEnabled(isEnabled);
            findViewById(R.id.playBackLayout).setEnabled(isEnabled);
        }
        if (decisionCheckBox != null) {
            decisionCheckBox.setEnabled(isEnabled);
        }
        if (imageView != null) {
            imageView.setEnabled(isEnabled);
        }
        if (valueLayout != null) {
            // The whole value area is drawn at half opacity while disabled.
            valueLayout.setAlpha(isEnabled ? 1f : 0.5f);
        }
        refreshFieldValue();
        // Cleared only after the value has been shown again.
        zcField.setRebuildRequired(false);
    }

    public void showError(String message) {
        if (errorView != null) {
            errorView.setText(message);
            errorView.setVisibility(VISIBLE);
        }
    }

    public void clearError() {
        // Hiding is only done when the error is shown, so clearing a field with no error changes
        // nothing.
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
    }

    public boolean isErrorShown() {
        return errorView != null && errorView.getVisibility() == VISIBLE;
    }

    /**
     * The first typed control, so the form can move the focus to a field in error.
     */
    public View getFocusableView() {
        // A field with no typed control returns the layout itself.
        return editTexts.isEmpty() ? this : editTexts.get(0);
    }
}
