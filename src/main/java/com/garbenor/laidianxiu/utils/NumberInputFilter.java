/*
 * InputFilter for a decimal amount. It accepts only digits and a dot, at most two digits after the
 * dot, no leading dot, no digit after a lone 0, and no value above a maximum. Returning "" drops
 * the typed text, returning dest.subSequence(dstart, dend) keeps the replaced text so the field is
 * unchanged, and returning the source accepts it.
 */
package com.garbenor.laidianxiu.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberInputFilter implements InputFilter {

    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int POINTER_LENGTH = 2;
    /**
     * Static, so every instance uses the maxValue of the most recently constructed filter.
     */
    private static double MAX_VALUE = Integer.MAX_VALUE;
    Pattern mPattern;

    public NumberInputFilter(double maxValue) {
        MAX_VALUE = maxValue;
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        if (TextUtils.isEmpty(sourceText)) return "";

        Matcher matcher = mPattern.matcher(source);

        if (destText.contains(POINTER)) { //已经输入小数点的情况
            if (!matcher.matches()) return "";
            if (POINTER.equals(sourceText)) return "";

            //已经输入小数点的情况下，只能输入小数点后两位数
            int index = destText.indexOf(POINTER);
            // Number of characters between the dot and the end of the edit; e.g. in 12.34 the dot
            // is at 2, so typing at 5 gives 3 > 2 and is refused, while typing at 4 in 12.3 gives
            // 2 and is accepted.
            int length = dend - index;
            if (length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }
        } else {
            //没有输入小数点的情况下，只能输入小数点和数字
            if (!matcher.matches()) return "";

            //首位不能输入小数点
            if (POINTER.equals(sourceText) && dstart == 0) return "";

            if (ZERO.equals(destText) && !sourceText.equals(POINTER)) {
                return "";
            }
        }
        //验证输入金额的大小
        double sumText = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend));
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return sourceText;
    }
}
