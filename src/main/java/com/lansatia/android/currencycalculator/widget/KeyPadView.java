/*
 * Provides a 3-column by 4-row numeric keypad that builds a decimal string and reports each
 * accepted value to a ValueListener. One touch listener on the layout maps each event's
 * coordinates to a cell through getRowAt and getColumnAt and highlights that cell while it is
 * pressed. On release it calls pressKey with the enum constant at the same row*COLUMNS+col index.
 * pressKey and pressChar both lead into updateValue, which stores a new string only if it is short
 * enough and parses as a non-negative number. Holding delete while moving for over LONG_PRESS_MS
 * resets the value to "0".
 */
package com.lansatia.android.currencycalculator.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatia.android.currencycalculator.R;

import java.text.DecimalFormat;

public class KeyPadView extends LinearLayout implements View.OnTouchListener {

    private static final int DEFAULT_TEXT_COLOR = 0xfff25e0a;
    private static final int SELECTED_TEXT_COLOR = 0xffffffff;
    private static final int COLUMNS = 3;
    private static final int ROWS = 4;
    /**
     * Used both as the longest string updateValue accepts, separator included, and as the most
     * fraction digits setValue(double) writes.
     */
    private static final int MAX_DIGITS = 10;
    private static final long VIBRATE_MS = 15;
    private static final long LONG_PRESS_MS = 1000;

    public enum Key {
        /**
         * Row-major order must match the keys array and the layout: 1 2 3, 4 5 6, 7 8 9, then dot,
         * 0 and delete.
         */
        KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9, KEY_DOT, KEY_0, KEY_CLEAR
    }

    private ValueListener listener;
    /**
     * The key touched last; its highlight is undone at the start of every touch event.
     */
    private View selectedKey;
    private View[] keys;
    private String value = "0";
    private DecimalFormat decimalFormat;
    /**
     * Time delete was pressed down; 0 means no hold is armed.
     */
    private long pressStartTime;

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.keypad, this);
        // In the layout preview nothing is wired and keys stays null.
        if (isInEditMode())
            return;
        findViewById(R.id.keypad_main).setOnTouchListener(this);
        keys = new View[ROWS * COLUMNS];
        keys[0] = findViewById(R.id.keypad_1);
        keys[1] = findViewById(R.id.keypad_2);
        keys[2] = findViewById(R.id.keypad_3);
        keys[3] = findViewById(R.id.keypad_4);
        keys[4] = findViewById(R.id.keypad_5);
        keys[5] = findViewById(R.id.keypad_6);
        keys[6] = findViewById(R.id.keypad_7);
        keys[7] = findViewById(R.id.keypad_8);
        keys[8] = findViewById(R.id.keypad_9);
        keys[9] = findViewById(R.id.keypad_point);
        keys[10] = findViewById(R.id.keypad_0);
        keys[11] = findViewById(R.id.keypad_del);
        // Starting on a real key gives onTouch a view to restore on the first event.
        selectedKey = keys[0];
        resetKeyTextColors();
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(MAX_DIGITS);
        decimalFormat.setMinimumFractionDigits(0);
        // No grouping, so a value set from code reads back as typed digits.
        decimalFormat.setGroupingUsed(false);
    }

    private void resetKeyTextColors() {
        for (int i = 0; i < keys.length; i++) {
            ((TextView) keys[i]).setTextColor(DEFAULT_TEXT_COLOR);
        }
    }

    public void setListener(ValueListener l) {
        this.listener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int row = getRowAt(event.getY());
        int col = getColumnAt(event.getX());

        // The delete key has its own drawable, so restoring it needs a different resource than the
        // digit keys.
        if (selectedKey == keys[11])
            selectedKey.setBackgroundResource(R.drawable.key_btn_clear);
        else
            selectedKey.setBackgroundResource(R.drawable.key_btn);

        ((TextView) selectedKey).setTextColor(DEFAULT_TEXT_COLOR);
        // A new gesture disarms a hold left from an earlier press of delete.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            pressStartTime = 0;
        // A touch outside the grid gives a row or column of -1, getKeyAt returns null, and the
        // event only clears the old highlight.
        View board = getKeyAt(row, col);
        if (board != null) {
            selectedKey = board;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The cell index picks the enum constant; e.g. row 3, column 1 gives 10, which is
                // KEY_0, matching keys[10].
                pressKey(Key.values()[row * COLUMNS + col]);
            } else {
                System.out.println("Action event: " + event.getAction());
                // Delete gets only its pressed background, not the white text color the other keys
                // get.
                if (board == keys[11]) {
                    board.setBackgroundResource(R.drawable.key_btn_clear_selected);
                    // holding the delete key clears the whole value
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pressStartTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE &&
                            pressStartTime > 0 && System.currentTimeMillis() - pressStartTime > LONG_PRESS_MS) {
                            clearValue();
                            // Disarming here makes the clear fire once per hold instead of on
                            // every later move.
                            pressStartTime = 0;
                    }
                } else {
                    board.setBackgroundResource(R.drawable.key_btn_selected);
                    ((TextView) board).setTextColor(SELECTED_TEXT_COLOR);
                }
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    /**
     * Vibrates, resets to "0" and notifies the listener directly, without the length and parse
     * checks in updateValue.
     */
    private void clearValue() {
        ((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MS);
        setValue("0");
        listener.onValueChanged(value, 0.0);
    }

    private View getKeyAt(int row, int col) {
        if (col < 0 || col >= COLUMNS)
            return null;
        // Along with the column check, this keeps the index within 0..11 of the keys array.
        if (row < 0 || row >= ROWS)
            return null;
        // Uses the same row*COLUMNS+col index as the keys array.
        return keys[row * COLUMNS + col];
    }

    /**
     * Splits the height into four equal bands; e.g. with height 400, y = 250 lies in [200, 300)
     * and gives row 2, while y = 400 or a negative y gives -1.
     */
    public int getRowAt(float y) {
        int row;
        float height = getHeight();
        if (y >= 0 && y < (height / ROWS)) {
            row = 0;
        } else if (y >= (height / ROWS) && y < 2 * (height / ROWS)) {
            row = 1;
        } else if (y >= 2 * (height / ROWS) && y < 3 * (height / ROWS)) {
            row = 2;
        } else if (y >= 3 * (height / ROWS) && y < height) {
            row = 3;
        } else {
            row = -1;
        }
        return row;
    }

    /**
     * Splits the width into three equal bands the same way; getKeyAt rejects any column outside
     * 0..2.
     */
    public int getColumnAt(float x) {
        int col;
        float width = getWidth();
        if (x >= 0 && x < (width / COLUMNS)) {
            col = 0;
        } else if (x >= (width / COLUMNS) && x < 2 * (width / COLUMNS)) {
            col = 1;
        } else if (x >= 2 * (width / COLUMNS) && x < 3 * (width / COLUMNS)) {
            col = 2;
        } else if (x >= 3 * (width / COLUMNS) && x < width) {
            col = 3;
        } else {
            col = -1;
        }
        return col;
    }

    /**
     * Digits are appended; delete drops the last character and turns an empty result into "0".
     */
    public void pressKey(Key key) {
        String newValue = value;
        String addCh = "";
        if (key == Key.KEY_0) {
            addCh = "0";
        } else if (key == Key.KEY_1) {
            addCh = "1";
        } else if (key == Key.KEY_2) {
            addCh = "2";
        } else if (key == Key.KEY_3) {
            addCh = "3";
        } else if (key == Key.KEY_4) {
            addCh = "4";
        } else if (key == Key.KEY_5) {
            addCh = "5";
        } else if (key == Key.KEY_6) {
            addCh = "6";
        } else if (key == Key.KEY_7) {
            addCh = "7";
        } else if (key == Key.KEY_8) {
            addCh = "8";
        } else if (key == Key.KEY_9) {
            addCh = "9";
        } else if (key == Key.KEY_CLEAR) {
            if (newValue.length() > 0) {
                newValue = newValue.substring(0, newValue.length() - 1);
                if (newValue.equals("")) newValue = "0";
            }
        } else if (key == Key.KEY_DOT) {
            // Any separator already present is removed and a new one is appended, so "12.5"
            // followed by dot becomes "125.".
            newValue = newValue.replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()), "");
            addCh = String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
        }
        // The separator comes from the DecimalFormat's default-locale symbols, so it may be a
        // comma.
        updateValue(newValue + addCh, key);
    }

    private void updateValue(String newValue, Key key) {
        // Length counts every character, so "1234567890" is accepted and an eleventh character is
        // ignored, leaving value unchanged.
        if (newValue.length() > MAX_DIGITS)
            return;
        double d = -1;
        try {
            // Commas become dots so a comma separator still parses; a failed parse leaves d at -1
            // and the string is rejected.
            d = Double.parseDouble(newValue.replace(",", "."));
        } catch (Exception e) {
        }
        if (d >= 0) {
            // a digit typed over the initial "0" replaces it
            if (value.equals("0") && key != null && key != Key.KEY_DOT && key != Key.KEY_CLEAR)
                value = newValue.substring(1, 2);
            else
                value = newValue;
            if (listener != null)
                listener.onValueChanged(value, d);
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Null or empty becomes "0"; the listener is not notified.
     */
    public void setValue(String value) {
        this.value = (value == null || value.length() == 0) ? "0" : value;
    }

    /**
     * Infinite and NaN values fall back to "0"; any other value is written with up to ten fraction
     * digits and no grouping, e.g. 1234.5 becomes "1234.5" where the separator is a dot.
     */
    public void setValue(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            setValue(null);
        } else {
            setValue(decimalFormat.format(value));
        }
    }

    /**
     * '.' and ',' both map to the dot key and 'D' maps to delete; false tells the caller the
     * character was not used.
     */
    public boolean pressChar(char ch) {
        switch (ch) {
            case '0':
                pressKey(Key.KEY_0);
                break;
            case '1':
                pressKey(Key.KEY_1);
                break;
            case '2':
                pressKey(Key.KEY_2);
                break;
            case '3':
                pressKey(Key.KEY_3);
                break;
            case '4':
                pressKey(Key.KEY_4);
                break;
            case '5':
                pressKey(Key.KEY_5);
                break;
            case '6':
                pressKey(Key.KEY_6);
                break;
            case '7':
                pressKey(Key.KEY_7);
                break;
            case '8':
                pressKey(Key.KEY_8);
                break;
            case '9':
                pressKey(Key.KEY_9);
                break;
            case '.':
            case ',':
                pressKey(Key.KEY_DOT);
                break;
            case 'D':
                pressKey(Key.KEY_CLEAR);
                break;
            default:
                return false;
        }
        return true;
    }


}
