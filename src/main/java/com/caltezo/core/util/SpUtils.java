/*
 * Helpers over private SharedPreferences files, plus an EditText watcher for decimal input. Each
 * put opens an editor, writes one key and commits synchronously, returning whether the write
 * succeeded. DecimalWatcher, attached through the two attach methods, rewrites the field after
 * each edit. It trims extra fraction digits and rolls text that does not parse, or that sits below
 * the minimum with no way up, back to the last accepted text. Text above the maximum is replaced
 * with overflowText.
 */
package com.caltezo.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SpUtils {

    private static final char EMPTY_CHARS[] = {};

    public static SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String fileName, String key, String defaultValue) {
        return getPreferences(context, fileName).getString(key, defaultValue);
    }

    public static boolean putString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean getBoolean2(Context context, String fileName, String key, boolean defaultValue) {
        return getPreferences(context, fileName).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String fileName, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static int getInt2(Context context, String fileName, String key, int defaultValue) {
        return getPreferences(context, fileName).getInt(key, defaultValue);
    }

    public static boolean putInt(Context context, String fileName, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static long getLong2(Context context, String fileName, String key, long defaultValue) {
        return getPreferences(context, fileName).getLong(key, defaultValue);
    }

    public static boolean putLong(Context context, String fileName, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context, fileName).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Limits fraction digits only; the range block is skipped because min and max stay null. The
     * watcher is returned so the caller can remove it.
     */
    public static TextWatcher attachDecimalWatcher(EditText editText, int decimalPlaces) {
        DecimalWatcher watcher = new DecimalWatcher();
        watcher.setEditText(editText);
        watcher.setDecimalPlaces(decimalPlaces);
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * Min is set before max, so a minValue above maxValue makes setMaxValue throw
     * UnsupportedOperationException.
     */
    public static TextWatcher attachRangeWatcher(EditText editText, int decimalPlaces, double minValue, double maxValue, String overflowText) {
        DecimalWatcher watcher = new DecimalWatcher();
        watcher.setEditText(editText);
        watcher.setDecimalPlaces(decimalPlaces);
        watcher.setMinValue(minValue);
        watcher.setMaxValue(maxValue);
        watcher.setOverflowText(overflowText);
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    public static class DecimalWatcher implements TextWatcher {
        protected EditText editText;    //动态监听器控件，用于在格式不正确时动态设置。
        protected Integer decimalPlaces;
        protected Double minValue;
        protected Double maxValue;
        /**
         * Text accepted by the previous pass; input that does not parse, or that cannot reach the
         * minimum, is rolled back to it.
         */
        protected String lastValidText = "";
        protected String overflowText = "";
        /**
         * Set while this watcher rewrites the field, because editText.setText fires
         * afterTextChanged again and would otherwise recurse.
         */
        protected boolean editing;

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public void setDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
        }

        /**
         * Rejects a minimum above a maximum that is already set, so the bounds may be set in
         * either order as long as they stay consistent.
         */
        public void setMinValue(double minValue) {
            if (maxValue != null && maxValue < minValue) {
                throw new UnsupportedOperationException();
            }
            this.minValue = minValue;
        }

        public void setMaxValue(double maxValue) {
            if (minValue != null && minValue > maxValue) {
                throw new UnsupportedOperationException();
            }
            this.maxValue = maxValue;
        }

        public void setOverflowText(String overflowText) {
            this.overflowText = overflowText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (editing) {
                return;
            }
            editing = true;

            String value = s.toString();
            boolean isNeedReset = false;

            // 限制小数点位数
            if (decimalPlaces != null) {
                // With decimalPlaces 2, "3.14159" has its point at index 1 and is cut to
                // substring(0, 4), which is "3.14".
                int elementIndex = value.indexOf(".");
                if (elementIndex >= 0 && value.substring(elementIndex + 1).length() > decimalPlaces) {
                    value = value.substring(0, elementIndex + 1 + decimalPlaces);
                    isNeedReset = true;
                }
            }

            // 限制大小
            if ((minValue != null || maxValue != null) && !value.isEmpty()) {
                try {
                    double number = Double.parseDouble(value);
                    // An entry below the minimum is reset only when more digits cannot bring it up
                    // to the minimum: with a minimum of 10, "1" stays so that "15" can follow.
                    int pointIndex = value.indexOf(".");
                    // && binds tighter than ||. A non-negative whole number can always grow. A
                    // decimal entry needs a free fraction digit, and adding one unit in that next
                    // digit must exceed the minimum. With minimum 10 and decimalPlaces 2, "9.5"
                    // gives 9.5 + 0.1 = 9.6, not above 10, so it is reset. Negative entries never
                    // count as reachable.
                    boolean canReachMin = number >= 0 && (pointIndex < 0
                            || (decimalPlaces == null || value.length() - pointIndex - 1 < decimalPlaces)
                            && number + Math.pow(10, pointIndex + 1 - value.length()) > minValue);
                    if (number < minValue && !canReachMin) {
                        value = lastValidText;
                        isNeedReset = true;
                    } else if (number > maxValue) {
                        value = overflowText;
                        isNeedReset = true;
                    }
                } catch (Exception e) {
                    // Text that does not parse as a number, such as "." or "-", is rolled back.
                    value = lastValidText;
                    isNeedReset = true;
                }
            }

            // Moving the caret to the end after a rewrite lets further typing append.
            if (isNeedReset) {
                editText.setText(value);
                editText.setSelection(value.length());
            }

            editing = false;
            // Runs on every pass, so a kept below-minimum entry such as "1" also becomes the
            // rollback point.
            lastValidText = value;
        }
    }
}
