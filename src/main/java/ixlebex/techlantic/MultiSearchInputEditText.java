/*
 * Turns an editable text field into a list of values. Each committed value is a chip marked by a
 * transparent BackgroundColorSpan and followed by a two-character separator, whose first character
 * carries a black ForegroundColorSpan. The text after the last chip is the entry still being
 * typed. Enter, Done or two trailing spaces commit that entry through triggerEnterAction and
 * createChipIfAvailable. onTextChanged, onSelectionChanged and the delete-handling input
 * connection keep the cursor and edits away from separators and drop chips that become blank. Once
 * maxCountLimit chips exist, the last separator becomes the terminator, isMaxCountReached is set
 * and further typed text is removed, while getValues reads the values back from the spans.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every chip-building path keeps one layout. A chip "red, " at offset 0 has its background span
 * from 0 to 4, covering "red," but not the space, and its separator span from 3 to 4, covering
 * only the comma. So a chip span end plus one is where the next chip or the pending entry starts.
 */
public class MultiSearchInputEditText extends ProximaNovaEditText implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {

    private List<String> stringList = new ArrayList<String>();
    private Context context = null;
    /**
     * isScrolling and initialY work with mTouchSlop in the non-editable touch mode. initialY is
     * recorded on ACTION_DOWN, and vertical movement beyond the slop marks the gesture as a
     * scroll, not a tap.
     */
    private boolean isScrolling = false;
    private int initialY = -1;
    private float mTouchSlop = 0;
    /**
     * Set only while the delete wrapper edits around a chip. This keeps onTextChanged, at the
     * limit, from deleting the character the wrapper inserts after the last chip.
     */
    private boolean isForBackSpaceKeyHandling = false;
    /**
     * seperator and valueTerminatior must both stay two characters long. seperatorLength is
     * derived from seperator alone but is used for both, and updateValueSeperation swaps one for
     * the other in place.
     */
    private String seperator = ", ";
    private String valueTerminatior = ". ";
    /**
     * The number of chips allowed. The chip that brings the count to this number ends with
     * valueTerminatior instead of seperator.
     */
    private int maxCountLimit = 6;
    private int seperatorLength = seperator.length();
    /**
     * When false, Enter and Done go to donePressedListener, no chips are created and onTextChanged
     * skips all chip handling.
     */
    private boolean isMultipleValueInput = true;
    private OnTextClickListener onTextClickListener = null;
    /**
     * True gives normal EditText touch handling. False makes touches only report taps on chips to
     * onTextClickListener.
     */
    private boolean isEdittextBehaviour = true;
    /**
     * Reused by every getValues call, which clears it, refills it and returns this same instance.
     * A list a caller keeps therefore changes on the next call.
     */
    private List<String> valueList = new ArrayList<>();
    private OnLimitExceedListener limitExceedListener = null;
    private OnDonePressedListener donePressedListener = null;
    /**
     * Scratch set shared by getListWithoutDuplicateValues and isDuplicateValuesPresent; each of
     * them clears it first.
     */
    private Set<String> tempInternalSet = new HashSet<String>();
    private List<String> tempInternalList = new ArrayList<>();
    /**
     * While true, onTextChanged strips any text typed after the last chip. setMaxCountReached
     * updates it and notifies maxCountChangeListener, while updateValueSeperation writes it
     * directly without notifying.
     */
    private boolean isMaxCountReached = false;
    /**
     * Set when a rejected or duplicate value is reported on Enter. While it is set, every text
     * change calls onUserInteractionStarted, and only setIsErrorDisplayed clears it.
     */
    private boolean isErrorDisplayed = false;
    private boolean isNeedToHandleSelection = false;
    /**
     * Set by the delete wrapper after it selects a chip value, so the next hardware backspace in
     * onKeyDown deletes that selection. Any later selection change clears it.
     */
    private boolean isInTextSelectionMode = false;
    /**
     * Created in onCreateInputConnection; onKeyDown routes hardware backspace through it.
     */
    private DeleteHandledInputConnectionWrapper deleteHandledInputConnectionWrapper;
    private InputMethodManager inputMethodManager;
    private OnMaxCountChangeListener maxCountChangeListener;
    private KeyBoardHideListener keyBoardHideListener;

    public MultiSearchInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /*
        * Description: Initializes the context, input method manager and touch slop.
        * Input: Context
        * Output: Empty.
        * Side Effects: Registers this view as its own editor action listener.
    */
    private void initialize(Context context) {
        this.context = context;
        inputMethodManager =
                (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The distance in pixels a touch may move before onTouchEvent treats it as a scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registering this view makes onEditorAction receive the keyboard's Done action and Enter
        // key events.
        this.setOnEditorActionListener(this);
    }

    /*
        * Description: Listener for edittext done pressed.
        * Input: TextView, int actionId, KeyEvent event.
        * Output: boolean
        * Side Effects: Done is handled by the listener.
    */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Accepts either the IME Done action or a hardware Enter key. In multi-value mode
        // triggerEnterAction handles it and donePressedListener is skipped. In single-value mode
        // the listener runs and its boolean result is not read. Either way the event is consumed.
        if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
            if(!triggerEnterAction()){
                if(donePressedListener != null){
                    donePressedListener.onDonePressed();
                }
            }
            return true;
        }
        return false;
    }

    /*
        * Description: Triggers the enter action programmatically.
        * Input: void
        * Output: boolean, true if handled as multiple value input
        * Side Effects: None
    */
    public boolean triggerEnterAction(){
        // getValues(false) reads only committed chips, and that shared list is passed on to
        // createChipIfAvailable. Example with limit 6: with 3 chips the pending entry becomes a
        // fourth chip. With 6 chips nothing is added, and only a duplicate check among the
        // existing chips runs. Multi-value mode returns true whether or not a chip was made.
        if(isMultipleValueInput){
            List<String> temp = getValues(false);
            if(temp != null) {
                if(temp.size() < maxCountLimit) {
                    createChipIfAvailable(temp);
                }
                else {
                    checkForDuplicateEntries(temp, true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Called when the focus state of this view changes.
     *
     * @param gainFocus Whether the view now has focus.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdittextBehaviour) {
            return super.onTouchEvent(event);
        } else {
            // Without a click listener, the non-editable mode does not consume touches.
            if (onTextClickListener == null) {
                return false;
            } else {
                boolean retVal = true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Only vertical distance from the ACTION_DOWN point is compared, so
                        // horizontal drift still counts as a tap.
                        if (Math.abs(event.getY() - initialY) > mTouchSlop) {
                            isScrolling = true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isScrolling = false;
                        initialY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isScrolling) {

                            // The tap point is mapped to a text offset that is stepped back over
                            // spaces onto a chip. A tap outside every chip returns false.
                            int offset = putOffsetInRange(event.getX(), event.getY());
                            BackgroundColorSpan span = findChip(offset);
                            if (span != null) {
                                Editable text = getText();
                                int start = text.getSpanStart(span);
                                int end = text.getSpanEnd(span);
                                ForegroundColorSpan[] foreSpanArr = text.getSpans(start, end, ForegroundColorSpan.class);
                                String data = null;
                                // With a separator span, the value drops the separator. Example:
                                // chip span 0 to 4 over "red," gives substring(0, 4 - 2 + 1) =
                                // "red". A chip without a separator span covers all but its last
                                // character, so end + 1 restores that character: span 5 to 8 gives
                                // substring(5, 9) = "blue".
                                if (foreSpanArr.length > 0) {
                                    data = text.toString().substring(start, (end - seperatorLength) + 1);
                                } else {
                                    data = text.toString().substring(start, end + 1);
                                }
                                onTextClickListener.onTextClick(this, data);
                            } else {
                                retVal = false;
                            }

                        } else {
                            isScrolling = false;
                        }

                        break;
                    default:
                        break;
                }
                return retVal;
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // No connection from the superclass means no wrapper, and null is returned.
        if (inputConnection == null)
            return null;
        // Kept in a field because onKeyDown sends hardware backspace through the same wrapper.
        deleteHandledInputConnectionWrapper = new DeleteHandledInputConnectionWrapper(inputConnection, true);
        // let the keyboard show its enter action
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return deleteHandledInputConnectionWrapper;
    }

    /**
     * Returns where the pending entry starts: the end of the last span that getSpans returns, plus
     * one to skip the space the chip span leaves out. Example: "red, blue" with the chip span
     * ending at 4 gives 5. With no chips it returns 0. It can exceed the text length when the last
     * chip span reaches the text end, so callers compare it with the length.
     */
    private int getChipStartIndex() {
        Editable text = getText();
        if (text == null) {
            return 0;
        }
        int chipStartIndex = 0;
        BackgroundColorSpan[] spanArray = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        int length = spanArray.length;
        if (length > 0) {
            chipStartIndex = text.getSpanEnd(spanArray[length - 1]);
            ++chipStartIndex;
        }

        return chipStartIndex;
    }


    /*
        * Description: checks for existence of valid value
        * Input: SpannableStringBuilder value, List<String> valueList, boolean isOnEnter
        * Output: boolean
        * Side Effects: None
    */
    private boolean isValidString(SpannableStringBuilder value, List<String> valueList, boolean isOnEnter) {
        // Null or empty values are never valid. With a listener, isValidValue decides against
        // valueList. A rejection is reported as an error only when isOnEnter is true:
        // isErrorDisplayed is set and onValueAlreadyAdded is called. Without a listener any
        // non-empty value passes.
        if (value != null && value.length() > 0) {
            if (limitExceedListener != null) {
                if (!limitExceedListener.isValidValue(value.toString(), valueList)) {
                    if (isOnEnter) {
                        isErrorDisplayed = true;
                        limitExceedListener.onValueAlreadyAdded();
                    }
                    return false;
                }
                else {
                    return true;
                }
            }
            else {
                return true;
            }

        }
        return false;
    }


    /*
        * Description: checks for existence of duplicated values
        * Input: List<String>
        * Output: boolean
        * Side Effects: None
    */
    private boolean checkForDuplicateEntries(List<String> valueList, boolean isOnEnter) {

        // True means some value occurs twice by String equality. The error is reported only on
        // Enter, and only when a limit listener is set.
        if (isDuplicateValuesPresent(valueList)) {
            if (isOnEnter && limitExceedListener != null) {
                isErrorDisplayed = true;
                limitExceedListener.onValueAlreadyAdded();
            }
            return true;
        } else {

            return false;
        }

    }


    /*
    * Description: checks for existence of valid value
    * Input: SpannableStringBuilder value, List<String> valueList
    * Output: boolean
    * Side Effects: None
    */
    private boolean isValidString(SpannableStringBuilder value, List<String> valueList) {
        return isValidString(value, valueList, false);
    }

    /*
        * Description: checks for existence of valid value
        * Input: String value, List<String> valueList
        * Output: boolean
        * Side Effects: None
    */
    private boolean isValidString(String value, List<String> valueList) {
        return isValidString(new SpannableStringBuilder(value), valueList);
    }

    /**
     * Maps a touch point to a text offset. It uses TextView.getOffsetForPosition on API 14 and
     * later and the local fallback below that, then adjusts the result with putOffsetInRange(int).
     */
    private int putOffsetInRange(final float x, final float y) {
        int offset;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            offset = getOffsetForPosition(x, y);
        } else {
            offset = supportGetOffsetForPosition(x, y);
        }
        return putOffsetInRange(offset);
    }

    /**
     * Moves an offset back over spaces until it lands on a non-space character or inside a chip.
     * Offsets at or past the last non-space character are returned unchanged. Example: in "red,
     * blue", offset 4 is a space, but findChip(4) matches the chip spanning 0 to 4, so 4 is
     * returned. The loop can end at -1 when only spaces outside chips come before the offset.
     */
    private int putOffsetInRange(final int offset) {
        int newOffset = offset;
        final Editable text = getText();

        int textLength = text.length();

        // Trailing spaces are not counted, so a tap in the blank area after the text keeps its raw
        // offset.
        for (int index = textLength - 1; index >= 0 && text.charAt(index) == ' '; index--) {
            --textLength;
        }

        if (newOffset >= textLength) {
            newOffset = offset;
        } else {
            final Editable editable = getText();

            // step back over spaces until a character or a chip is hit
            while (newOffset >= 0) {
                int selectionStart = findText(editable, newOffset);
                if (selectionStart != -1)
                    break;

                BackgroundColorSpan span = findChip(newOffset);
                if (span != null) {
                    return newOffset;
                }
                newOffset--;
            }
        }

        return newOffset;
    }

    /**
     * Returns the offset when the character there is not a space, otherwise -1. The offset must
     * lie inside the text.
     */
    private static int findText(final Editable text, final int offset) {
        if (text.charAt(offset) != ' ') {
            return offset;
        }
        return -1;
    }

    /**
     * Returns the first chip span whose range holds offset with both ends included, so the
     * position right after a chip's comma still counts as that chip. Returns null when no chip
     * matches.
     */
    private BackgroundColorSpan findChip(final int offset) {

        Editable text = getText();
        BackgroundColorSpan[] spanArray = getText().getSpans(0, getText().length(), BackgroundColorSpan.class);
        int length = spanArray.length;
        for (int index = 0; index < length; index++) {
            BackgroundColorSpan span = spanArray[index];
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (offset >= start && offset <= end) {
                return span;
            }
        }
        return null;
    }

    /**
     * Fallback offset lookup: returns -1 without a layout, otherwise finds the line under y, then
     * the offset under x on that line.
     */
    private int supportGetOffsetForPosition(float x, float y) {
        if (getLayout() == null)
            return -1;
        final int line = supportGetLineAtCoordinate(y);
        return supportGetOffsetAtCoordinate(line, x);
    }

    /**
     * Converts a view X coordinate to a layout X coordinate: padding is removed, the value is
     * clamped to the content width, then horizontal scroll is added.
     */
    private float supportConvertToLocalHorizontalCoordinate(float x) {
        x -= getTotalPaddingLeft();
        // Clamp the position to inside of the view.
        x = Math.max(0.0f, x);
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        x += getScrollX();
        return x;
    }

    /**
     * Same conversion for Y, returning the layout line at that height.
     */
    private int supportGetLineAtCoordinate(float y) {
        y -= getTotalPaddingTop();
        // Clamp the position to inside of the view.
        y = Math.max(0.0f, y);
        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);
        y += getScrollY();
        return getLayout().getLineForVertical((int) y);
    }

    private int supportGetOffsetAtCoordinate(int line, float x) {
        x = supportConvertToLocalHorizontalCoordinate(x);
        return getLayout().getOffsetForHorizontal(line, x);
    }


    /**
     * Commits the pending entry as a chip when it is non-empty and isValidString accepts it
     * against value, the chips already committed. Example with limit 6: with 5 chips, the new chip
     * gets ". " and the limit state is set; with fewer, it gets ", ".
     */
    private void createChipIfAvailable(List<String> value) {
        int startIndex = getChipStartIndex();
        Editable editable = getText();
        int length = editable.length();
        if (startIndex >= 0 && startIndex < length) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(editable.subSequence(startIndex, length));
            if (isValidString(spanBuilder, value, true)) {
                String sep = seperator;
                if (value.size() == maxCountLimit - 1) {
                    sep = valueTerminatior;
                }

                spanBuilder = spanBuilder.append(sep);
                // The separator span covers only the separator's first character, and the chip
                // span covers everything but the trailing space, matching the layout setText
                // builds.
                spanBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spanBuilder.length() - seperatorLength, spanBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.TRANSPARENT);
                spanBuilder.setSpan(backgroundColorSpan, 0, spanBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // The separator is appended, then the range from startIndex to the new end, which
                // is the pending text plus that separator, is replaced by spanBuilder. spanBuilder
                // already holds both, so the separator ends up in the text once.
                editable = editable.append(sep);
                editable = editable.replace(startIndex, editable.length(), spanBuilder);

                if (value.size() == maxCountLimit - 1) {
                    //value.size() -- currently not added in the value array so we are checking array size is one less than the max limit
                    setMaxCountReached(true);
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {

        // Cleared on every selection change. The delete wrapper sets it again only after its own
        // setSelection has returned.
        isInTextSelectionMode = false;
        int selectionStart = Selection.getSelectionStart(getText());
        int selectionEnd = Selection.getSelectionEnd(getText());
        if (selStart >= 0 && selEnd >= 0) {
            // At the limit, moving the selection before the last character reports
            // onUserInteractionStarted.
            if (selEnd < getText().length() - 1) {
                if (isMaxCountReached && limitExceedListener != null) {
                    limitExceedListener.onUserInteractionStarted();
                }
            }

            Editable text = getText();
            // A range ending inside a chip is clamped to that chip's value: the start is raised to
            // the chip start and the end is lowered to the separator start. Example: in "red,
            // blue", selecting 1 to 4 becomes 1 to 3.
            if (selEnd != selStart) {
                BackgroundColorSpan span = findChip(selectionEnd);
                if (span != null) {
                    int chipStartPostion = text.getSpanStart(span);
                    int chipEndPosition = text.getSpanEnd(span);
                    ForegroundColorSpan[] foreColorSPanArr = text.getSpans(chipStartPostion, chipEndPosition, ForegroundColorSpan.class);

                    if (foreColorSPanArr.length == 1) {
                        int start = text.getSpanStart(foreColorSPanArr[0]);
                        boolean isNeedToHandlSelectionChange = false;
                        if (selStart < chipStartPostion) {
                            isNeedToHandlSelectionChange = true;
                            selStart = chipStartPostion;
                        }
                        if (selEnd > start) {
                            isNeedToHandlSelectionChange = true;
                            selEnd = start;
                        }
                        if (isNeedToHandlSelectionChange)
                            setSelection(selStart, selEnd);
                    }
                } else {
                    // A range ending outside any chip has its start raised to the pending entry's
                    // start. setSelection then runs this method again with the clamped range.
                    int startindex = getChipStartIndex();
                    if (selStart < startindex) {
                        selStart = startindex;
                    }
                    setSelection(selStart, selEnd);
                }

            } else {
                // A collapsed cursor right at the end of the last separator span before it,
                // between the comma and the space, moves back one place, before the comma.
                // Example: in "red, " the cursor at 4 moves to 3.
                ForegroundColorSpan[] foreColorSPans = text.getSpans(0, selEnd, ForegroundColorSpan.class);
                if (foreColorSPans.length > 0) {
                    int chipEndPosition = text.getSpanEnd(foreColorSPans[foreColorSPans.length - 1]);
                    if (selEnd == chipEndPosition) {
                        if (selStart > 0) {
                            --selStart;
                        }
                        setSelection(selStart);
                        selEnd = selStart;

                    }
                }
            }

            // The superclass receives the adjusted selection values.
            super.onSelectionChanged(selStart, selEnd);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    public void setIsMultipleValueInput(boolean isMultipleValueInput) {
        this.isMultipleValueInput = isMultipleValueInput;
    }

    public boolean isMultipleValueInput() {
        return this.isMultipleValueInput;
    }

    /**
     * Rebuilds the whole text in the chip layout; null clears it. Each value gets a separator
     * except the last one when isTriggeredFromSetValues is false. Once the list reaches
     * maxCountLimit, values from index maxCountLimit - 1 on get the terminator. Example with limit
     * 3: ["a","b","c"] with true gives "a, b, c. ". This method leaves isMaxCountReached
     * unchanged.
     */
    public void setText(List<String> value, boolean isTriggeredFromSetValues) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if (value == null) {
            super.setText(builder);

            return;
        }

        for (int index = 0; index < value.size(); index++) {
            boolean isSeperator = true;

            if (!isTriggeredFromSetValues && index == value.size() - 1) {
                // do not append seperators for the last added value
                isSeperator = false;
            }
            String separat = seperator;
            if (value.size() >= maxCountLimit && index + 1 >= maxCountLimit) {
                separat = valueTerminatior;
            }
            String textValue = isSeperator ? value.get(index) + separat : value.get(index);
            builder.append(textValue);
            int end = builder.length();
            // replace the comma with color black
            if (isSeperator)
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), end - separat.length(), end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // now set the back ground transp to separate chip
            BackgroundColorSpan backgroundColorSpan1 = new BackgroundColorSpan(Color.TRANSPARENT);
            // The chip span runs from the value start to one short of the end. For a value without
            // a separator, that leaves out its last character.
            builder.setSpan(backgroundColorSpan1, end - textValue.length(), end - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        super.setText(builder);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextView calls this on every text change, including the replacements made below, which
        // therefore run this method again.
        if (isErrorDisplayed && limitExceedListener != null) {
            limitExceedListener.onUserInteractionStarted();
        }
        if (isMultipleValueInput) {
            Editable editable = null;
            // At the limit, text after the last chip is deleted. With a listener set,
            // onMaxCountLimitExceed(true) is called and the rest of this method is skipped.
            if (isMaxCountReached && !isForBackSpaceKeyHandling) {
                int startindex = getChipStartIndex();
                editable = getText();
                int length = editable.length();

                if (startindex >= 0 && startindex < length) {
                    editable.replace(startindex, editable.length(), "");
                    if (limitExceedListener != null) {
                        limitExceedListener.onMaxCountLimitExceed(true);
                        return;
                    }
                }
            } else {
                int startindex = getChipStartIndex();
                editable = getText();
                int length = editable.length();

                if (startindex >= 0 && startindex < length) {
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(editable.subSequence(startindex, getText().length()));
                    String editableText = spanBuilder.toString();
                    // Two spaces at the end of the pending entry commit it: the spaces are removed
                    // and triggerEnterAction runs. Example: "red, blue  " turns "blue" into a
                    // chip.
                    if (editableText != null && editableText.length() >= 2 && editableText.subSequence(editableText.length() - 2, editableText.length()).toString().equals("  ")) {
                        editable.replace(editable.length() - 2, editable.length(), "");
                        triggerEnterAction();
                    }
                }
            }

            // Next the chip at the cursor is checked. A chip whose value is blank once its
            // separator is removed is deleted, along with its spans.
            editable = getText();
            int cursorPosition = Selection.getSelectionEnd(editable);
            BackgroundColorSpan span = findChip(cursorPosition);
            if (span != null) {
                int chipStartPostion = editable.getSpanStart(span);
                int chipEndPosition = editable.getSpanEnd(span);
                ForegroundColorSpan[] foreGroundSPans = editable.getSpans(chipStartPostion, chipEndPosition, ForegroundColorSpan.class);
                if (foreGroundSPans.length == 1) {
                    ForegroundColorSpan currentForeGroundSPan = foreGroundSPans[0];
                    String text = editable.toString().substring(chipStartPostion, (chipEndPosition - seperatorLength) + 1);
                    if (text.trim().isEmpty()) {
                        // this chip has no value associated
                        editable.removeSpan(span);
                        editable.removeSpan(currentForeGroundSPan);
                        // chipEndPosition + 1 also removes the trailing space that the chip span
                        // leaves out.
                        editable.replace(chipStartPostion, chipEndPosition + 1, "");
                        // Removing a chip drops the count below the limit, so the limit is cleared
                        // and the new last chip's terminator turns back into a separator.
                        if (isMaxCountReached) {
                            setMaxCountReached(false);
                            updateValueSeperation(false);
                        }

                    }
                }
            }
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Sets the edit text behaviour of the textView
     *
     * @param isEdittextBehaviour sets the behaviour as edit text or textview
     *                            <p>
     *                            true: editable edit text
     *                            false: disabled edit text (text view behaviour)
     */
    public void setEditableText(boolean isEdittextBehaviour) {
        this.isEdittextBehaviour = isEdittextBehaviour;
    }

    public void onClick(View v) {
        // Reports user interaction in multi-value mode when a limit listener is set.
        if (isMultipleValueInput) {
            if (limitExceedListener != null) {
                limitExceedListener.onUserInteractionStarted();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware backspace: after the delete wrapper has selected a chip value, default handling
        // deletes that selection. Otherwise the key goes through deleteSurroundingText(1, 0) for
        // chip-aware deletion, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (isInTextSelectionMode) {
                isInTextSelectionMode = false;
                return super.onKeyDown(keyCode, event);
            } else {
                deleteHandledInputConnectionWrapper.deleteSurroundingText(1, 0);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * True when cursorLocation lies inside the last separator span found before it, with start <
     * cursorLocation <= end. Example: for "red, " with the separator at 3 to 4, 4 gives true and 3
     * gives false. With no separator span before it, the result is false.
     */
    private boolean isCursorAtSeperator(int cursorLocation) {

        Editable editable = getText();

        ForegroundColorSpan spanArray[] = editable.getSpans(0, cursorLocation, ForegroundColorSpan.class);
        if (spanArray.length < 1) {
            return false;
        }

        ForegroundColorSpan foreColoerSpan = spanArray[spanArray.length - 1];
        if (foreColoerSpan != null) {
            int chipTextEndIndex = editable.getSpanEnd(foreColoerSpan);

            int chipTextStartIndex = editable.getSpanStart(foreColoerSpan);

            if (chipTextStartIndex < cursorLocation && cursorLocation <= chipTextEndIndex)
                return true;
        }
        return false;
    }

    /**
     * Finds the chip containing seperatorEndIndex, with both ends included. It then moves the
     * start of the next span in the returned array back to that chip's start, joining the two
     * ranges, and returns the found chip. Returns null when no chip contains the index.
     */
    private BackgroundColorSpan getChipWithEndIndexAndJoinSpan(int seperatorEndIndex) {

        Editable text = getText();
        int length = text.length();
        BackgroundColorSpan[] chipsBackgroundSpan = text.getSpans(0, length, BackgroundColorSpan.class);
        if (chipsBackgroundSpan.length < 1) {
            return null;
        }
        BackgroundColorSpan currentChipSpan = null;
        boolean isFound = false;
        for (int i = 0; i < chipsBackgroundSpan.length; i++) {
            BackgroundColorSpan span = chipsBackgroundSpan[i];
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (isFound && currentChipSpan != null) {
                int spanStart = text.getSpanStart(currentChipSpan);

                text.setSpan(span, spanStart, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                break;
            } else if (seperatorEndIndex >= start && end >= seperatorEndIndex) {
                currentChipSpan = span;
                isFound = true;
            }
        }

        return currentChipSpan;
    }

    /**
     * Gets the number of properly extracted values
     *
     * @param needToLimitTo true if the text after the last chip is also taken as a value
     * @return List<String> values LIst
     */
    public List<String> getValues(boolean needToLimitTo) {

        return getValues(needToLimitTo, false);
    }

    /**
     * Gets the number of properly extracted values
     *
     * @param needToLimitTo true if the text after the last chip is also taken as a value
     * @param isStringEmpty true if that text is added whenever it is not empty, without validation
     * @return List<String> values LIst
     */
    public List<String> getValues(boolean needToLimitTo, boolean isStringEmpty) {
        if (valueList == null) {
            valueList = new ArrayList<>();
        }
        valueList.clear();


        Editable text = getText();
        int length = text.length();
        BackgroundColorSpan[] chipSpans = text.getSpans(0, length, BackgroundColorSpan.class);
        for (int i = 0; i < chipSpans.length; i++) {
            BackgroundColorSpan backgroundColorSpan = chipSpans[i];

            if (backgroundColorSpan != null) {
                int start = getText().getSpanStart(backgroundColorSpan);
                int end = getText().getSpanEnd(backgroundColorSpan);


                // Same trimming as in the click path: end + 1 - seperatorLength strips the
                // two-char separator from a chip that has one, a chip without a separator span is
                // taken whole, and empty or blank chips are skipped.
                ForegroundColorSpan[] foreSpanArr = getText().getSpans(start, end, ForegroundColorSpan.class);
                String chipValue = foreSpanArr.length > 0
                        ? getText().toString().substring(start, end + 1 - seperatorLength)
                        : getText().toString().substring(start, end + 1);

                if (chipValue != null && !chipValue.trim().isEmpty()) {
                    valueList.add(chipValue);
                }
            }

        }

        // With needToLimitTo, the pending entry after the last chip is also added. With
        // isStringEmpty it is added whenever non-empty; otherwise only if isValidString accepts it
        // against the chips read so far, without reporting an error.
        if (needToLimitTo) {
            int startindex = getChipStartIndex();

            // Skips the pending entry when the start index passes the text end, which happens when
            // the last chip span reaches the end of the text.
            if (startindex <= getText().toString().length()) {

                String chipValue = getText().toString().substring(startindex, getText().toString().length());

                if (isStringEmpty) {
                    if (chipValue != null && !chipValue.isEmpty()) {
                        valueList.add(chipValue);
                    }
                } else if (isValidString(chipValue, valueList)) {
                    valueList.add(chipValue);
                }
            }
        }


        return valueList;
    }

    /**
     * This method lets you set the on text click listener and edit text behaviour
     *
     * @param isEditabletextBehaviour sets the edit text behaviour
     * @param onTextClickListener     callback for collecting click event
     */
    public void setOnTextClickListener(boolean isEditabletextBehaviour, OnTextClickListener onTextClickListener) {
        this.isEdittextBehaviour = isEditabletextBehaviour;
        this.onTextClickListener = onTextClickListener;
    }

    public void setOnLimitExceedListener(OnLimitExceedListener onLimitExceedListener) {
        this.limitExceedListener = onLimitExceedListener;
    }

    public void setMaxCountLimit(int count) {
        setMaxCountLimit(count, null);
    }

    /**
     * Sets the limit and re-derives the limit state from proximityValues, or from getValues(true)
     * when that is null. Example with limit 3 and 3 values: updateValueSeperation(true) changes
     * the last separator only when exactly 3 chips exist, and the listener is notified if the
     * state is then set. With fewer values the state is cleared and any terminator turns back into
     * a separator.
     */
    public void setMaxCountLimit(int count, List<String> proximityValues) {
        this.maxCountLimit = count;
        List<String> values = proximityValues;
        if (values == null) {
            values = getValues(true);
        }

        if (values.size() >= count) {
            updateValueSeperation(true);
            if (isMaxCountReached) {
                setMaxCountReached(true);
            }
        } else {
            setMaxCountReached(false);
            updateValueSeperation(false);
        }
    }

    public boolean isMaxCountReached() {
        return this.isMaxCountReached;
    }

    public void setMaxCountReached(boolean isMaxCountReached) {
        // Notifies maxCountChangeListener on every call, even when the value is unchanged.
        this.isMaxCountReached = isMaxCountReached;
        if (maxCountChangeListener != null) {
            maxCountChangeListener.onMaxCountChange(isMaxCountReached);
        }
    }


    public OnLimitExceedListener getLimitExceedListener() {
        return this.limitExceedListener;
    }

    /**
     * Swaps the last chip's separator for the terminator (true) or back (false). It does nothing
     * when there are no chips, when true and the chip count differs from maxCountLimit, when false
     * and fewer than maxCountLimit - 1 chips exist, or when the last chip has no separator span.
     * Only past those checks is isMaxCountReached overwritten, without notifying the listener.
     */
    public void updateValueSeperation(boolean isMaxCountReached) {
        //maxCount Check
        Editable editable = getText();
        BackgroundColorSpan[] itemSpans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        if (itemSpans.length < 1) {
            return;
        }

        if (isMaxCountReached && itemSpans.length != maxCountLimit) {
            return;
        } else if (!isMaxCountReached && itemSpans.length < maxCountLimit - 1) {
            return;
        }
        BackgroundColorSpan lastChipSpan = itemSpans[itemSpans.length - 1];
        int start = editable.getSpanStart(lastChipSpan);
        int end = editable.getSpanEnd(lastChipSpan);

        ForegroundColorSpan[] foreSpanArr = editable.getSpans(start, end, ForegroundColorSpan.class);
        if (foreSpanArr.length < 1) {
            return;
        }

        // detach the chip span while its separator is replaced
        editable.removeSpan(lastChipSpan);

        //put value terminator in value "," replace with "."
        ForegroundColorSpan currentForegroundColorSpan = foreSpanArr[foreSpanArr.length - 1];
        String terminatorStr = null;
        if (isMaxCountReached)
            terminatorStr = valueTerminatior;
        else
            terminatorStr = seperator;
        SpannableStringBuilder replacement = new SpannableStringBuilder(terminatorStr);
        replacement.setSpan(new ForegroundColorSpan(Color.BLACK), 0, terminatorStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces two characters, from the old separator span start to its end plus one for the
        // space, with the new separator. Both strings are two characters long, so the saved start
        // and end stay valid for reattaching. Example: in "a, b. " the characters at 4 and 5
        // become ", ".
        editable = editable.replace(editable.getSpanStart(currentForegroundColorSpan), editable.getSpanEnd(currentForegroundColorSpan) + 1, replacement);

        // Removing the old span leaves the chip a single separator span, which the one-span checks
        // in onTextChanged, onSelectionChanged and the delete wrapper rely on.
        editable.removeSpan(currentForegroundColorSpan);

        // reattach the chip span at its original range
        editable.setSpan(lastChipSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        this.isMaxCountReached = isMaxCountReached;
    }

    /**
     * Input connection wrapper that intercepts a one-character delete when the character before
     * the cursor lies in a chip's separator.
     */
    private class DeleteHandledInputConnectionWrapper extends InputConnectionWrapper {


        public DeleteHandledInputConnectionWrapper(InputConnection target,
                                                   boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {

            Editable editable = getText();
            int startSelection = Selection.getSelectionStart(editable);
            int endSelection = Selection.getSelectionEnd(editable);
            // Example: for "red, " with the cursor at 5, position 4 lies in the separator span 3
            // to 4, and findChip(4) returns the chip spanning 0 to 4.
            if (isCursorAtSeperator(startSelection - 1)) {
                BackgroundColorSpan span = findChip(endSelection - 1);
                if (span != null) {
                    int chipStartPostion = editable.getSpanStart(span);
                    int chipEndPosition = editable.getSpanEnd(span);
                    ForegroundColorSpan[] foreGroundSPans = editable.getSpans(chipStartPostion, chipEndPosition, ForegroundColorSpan.class);
                    if (foreGroundSPans.length == 1 && foreGroundSPans[0] != null) {
                        isForBackSpaceKeyHandling = true;
                        // A "." is appended when the cursor is outside the text, and inserted at
                        // the cursor otherwise, before the wrapped one-character delete runs.
                        if (endSelection > editable.length() || endSelection < 0) {
                            editable.append(".");
                        } else {
                            editable.insert(endSelection, ".");
                        }

                        boolean retVal = DeleteHandledInputConnectionWrapper.super.deleteSurroundingText(1,
                                0);
                        // The chip's value, from the chip start to its separator start, is
                        // selected. The mode flag is set only after this call because
                        // onSelectionChanged clears it, so the next backspace deletes the selected
                        // value.
                        Selection.setSelection(editable, chipStartPostion, editable.getSpanStart(foreGroundSPans[0]));

                        isInTextSelectionMode = true;
                        isForBackSpaceKeyHandling = false;
                        return retVal;
                    }
                }
            }
            // Every other delete passes to the wrapped connection unchanged.
            return DeleteHandledInputConnectionWrapper.super.deleteSurroundingText(beforeLength,
                    afterLength);
        }
    }

    /**
     * Callback for the views touch listener.
     */
    public interface OnTextClickListener {

        /**
         * Callback for touch event.
         *
         * @param multiAutoCompleteTextView the view that was clicked
         * @param textClicked               text of the clicked chip
         */
        boolean onTextClick(EditText multiAutoCompleteTextView, String textClicked);
    }

    /**
     * The limit exceed listener to notify when a limit exceed happens
     */
    public interface OnLimitExceedListener {

        /**
         * This method is called when the user tries to exceed the max count limit
         *
         * @param isMaxCountLimitExceeded whether the limit was exceeded
         */

        void onMaxCountLimitExceed(boolean isMaxCountLimitExceeded);

        /**
         * This method checks if the current value added through auto complete text view
         * is already present
         *
         * @param value     the value for checking duplicates
         * @param valueList list for already entered values
         */
        boolean isValidValue(String value, List<String> valueList);

        /**
         * Called on Enter when isValidValue rejects the pending entry or duplicate chips are
         * found; isErrorDisplayed is set just before.
         */
        void onValueAlreadyAdded();

        /**
         * Called on text changes while an error is shown, from onClick, and on selection moves
         * before the last character at the limit.
         */
        void onUserInteractionStarted();
    }

    public interface OnDonePressedListener {

        /**
         * onEditorAction does not read the returned value.
         */
        boolean onDonePressed();
    }

    public void setOnDonePressedListener(OnDonePressedListener donePressedListener) {
        this.donePressedListener = donePressedListener;
    }


    /**
     * Removes duplicates from list in place using the shared set, and returns the same list. The
     * resulting order follows HashSet iteration, not the input order.
     */
    public List<String> getListWithoutDuplicateValues(List<String> list) {
        tempInternalSet.clear();
        tempInternalSet.addAll(list);
        list.clear();
        list.addAll(tempInternalSet);
        return list;
    }

    /**
     * Stops at the first value the set already holds.
     */
    private boolean isDuplicateValuesPresent(List<String> list) {
        tempInternalSet.clear();

        boolean isExist = false;

        for (int i = 0; i < list.size(); i++) {
            if (!tempInternalSet.add(list.get(i))) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * The only method in this class that can clear isErrorDisplayed.
     */
    public void setIsErrorDisplayed(boolean isErrorDisplayed) {
        this.isErrorDisplayed = isErrorDisplayed;
    }

    /**
     * The maximum value added details current status.
     */
    public interface OnMaxCountChangeListener {
        /**
         * The maximum value added details current status.
         *
         * @param isMaxCountReached Whether the maximum value reached or not.
         */
        void onMaxCountChange(boolean isMaxCountReached);
    }

    /**
     * Sets the callback for changes of the max count state.
     *
     * @param onMaxCountChangeListener callback triggered when the max count state changes.
     */
    public void setOnMaxCountChangeListener(OnMaxCountChangeListener onMaxCountChangeListener) {
        // Receives every setMaxCountReached call, including calls that repeat the current value.
        maxCountChangeListener = onMaxCountChangeListener;
    }
    public void setKeyBoardHideListener(KeyBoardHideListener keyBoardHideListener){
        this.keyBoardHideListener = keyBoardHideListener;
    }

    public interface KeyBoardHideListener{
        boolean onKeyBoardHide();

    }
}
