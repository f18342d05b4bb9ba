/*
 * Holds shared date and number formatters, plus helpers that turn prices, amounts, percentages and
 * durations into display strings. The DecimalFormat constants differ only in pattern and rounding
 * mode: in a pattern, 0 forces a digit and # drops trailing zeros, and most set FLOOR so a shown
 * value never exceeds the real one. The helpers either reuse a constant or build a fresh
 * NumberFormat per call. For currency amounts they pick a unit symbol and digit count from
 * FuturesSettings, and print a "less than" floor for values too small to show.
 */
package com.caltezo.biz.util;

import com.caltezo.biz.futures.config.FuturesSettings;
import com.caltezo.core.R;
import com.caltezo.core.ktx.USDecimalFormat;
import com.caltezo.core.ktx.NumberFormatKt;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存和数字相关的全局使用的Format对象
 * 新增全局使用的format对象,可以在此类添加public,static的DecimalFormat对象
 */
public class DecimalFormats {

    /**
     * These date formats use the default locale and time zone, so the same millis can print
     * differently on different devices.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat monthDayFormat = new SimpleDateFormat("MMdd");
    public static final DateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");

    /**
     * With FLOOR rounding, 1.239 becomes 1.23 and 1.5 stays 1.5, since trailing zeros are dropped.
     */
    public static final DecimalFormat looseFloorFormat = new USDecimalFormat("#.##") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat twoDecimalFloorFormat = new USDecimalFormat("0.00") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    /**
     * This is the HALF_UP twin of the FLOOR format above: 1.235 prints 1.24 here and 1.23 there.
     */
    public static final DecimalFormat twoDecimalHalfUpFormat = new USDecimalFormat("0.00") {
        {
            setRoundingMode(RoundingMode.HALF_UP);
        }
    };

    /**
     * Prints at least one decimal and at most two: 1 prints 1.0 and 1.239 prints 1.23.
     */
    public static final DecimalFormat oneToTwoDecimalFormat = new USDecimalFormat("0.0#") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat fourDecimalFloorFormat = new USDecimalFormat("#.####") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat fourDecimalCompactFormat = new USDecimalFormat("#.####") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat eightDecimalFloorFormat = new USDecimalFormat("#.########") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    /**
     * Fixed width of eight decimals, so 0.1 prints 0.10000000.
     */
    public static final DecimalFormat fixedEightDecimalFormat = new USDecimalFormat("0.00000000") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat fixedSixDecimalFormat = new USDecimalFormat("0.000000") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    /**
     * DOWN truncates toward zero while FLOOR goes toward negative infinity, so they differ only
     * for negatives. With 0.00, -1.239 gives -1.23 under DOWN and -1.24 under FLOOR.
     */
    public static final DecimalFormat fourDecimalDownFormat = new USDecimalFormat("0.0000") {
        {
            setRoundingMode(RoundingMode.DOWN);
        }
    };

    public static final DecimalFormat sixDecimalFloorFormat = new USDecimalFormat("#.######") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat fourDecimalAltFormat = new USDecimalFormat("#.####") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat twoDecimalAltFormat = new USDecimalFormat("0.00") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat twoDecimalDownFormat = new USDecimalFormat("0.00") {
        {
            setRoundingMode(RoundingMode.DOWN);
        }
    };

    /**
     * CEILING rounds toward positive infinity, so 1.231 prints 1.24; it is the upper-bound
     * counterpart of the FLOOR formats.
     */
    public static final DecimalFormat twoDecimalCeilFormat = new USDecimalFormat("0.00") {
        {
            setRoundingMode(RoundingMode.CEILING);
        }
    };

    public static final DecimalFormat threeDecimalCeilFormat = new USDecimalFormat("0.000") {
        {
            setRoundingMode(RoundingMode.CEILING);
        }
    };


    /**
     * Prints two decimals minimum and three maximum: 2 prints 2.00 and 2.3456 prints 2.345.
     */
    public static final DecimalFormat twoToThreeDecimalFormat = new USDecimalFormat("0.00#") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat threeToFourDecimalFormat = new USDecimalFormat("0.000#") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat threeDecimalFloorFormat = new USDecimalFormat("0.000") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat fixedFourDecimalFloorFormat = new USDecimalFormat
            ("0.0000") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat oneDecimalFloorFormat = new USDecimalFormat("0.0"){
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    /**
     * Prints whole numbers floored: 7.9 prints 7 and -0.5 prints -1.
     */
    public static final DecimalFormat wholeNumberFormat = new USDecimalFormat("0"){
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat threeDecimalMaxFormat = new USDecimalFormat("#.###") {
        {
            setRoundingMode(RoundingMode.FLOOR);
        }
    };

    public static final DecimalFormat fixedFiveDecimalCeilFormat = new USDecimalFormat("0.00000") {
        {
            setRoundingMode(RoundingMode.CEILING);
        }
    };

    /**
     * Prints up to two decimals, rounded up: 0.001 prints 0.01 and 2 prints 2.
     */
    public static final DecimalFormat twoDecimalOptionalCeilFormat = new USDecimalFormat("0.##"){
        {
            setRoundingMode(RoundingMode.CEILING);
        }
    };

    public static final DecimalFormat oneDecimalOptionalCeilFormat = new USDecimalFormat("0.#") {
        {
            setRoundingMode(RoundingMode.CEILING);
        }
    };

    /**
     * No rounding mode is set here, so the formatter's default applies; 1234567.5 prints as
     * 1,234,567.50.
     */
    public static final DecimalFormat groupedMoneyFormat = new USDecimalFormat("###,###.00");

    public static final DecimalFormat twoDecimalFormat = new USDecimalFormat("0.00");

    public static final DecimalFormat optionalTwoDecimalFormat = new USDecimalFormat("0.##");

    /**
     * Groups thousands and cuts the fraction toward zero: 12345.9 prints 12,345.
     */
    public static final DecimalFormat groupedWholeFormat = new USDecimalFormat("#,###") {
        {
            setRoundingMode(RoundingMode.DOWN);
        }
    };

    public static final DecimalFormat threeDecimalFormat = new USDecimalFormat("0.000");

    public static final DecimalFormat groupedThreeDecimalFormat = new USDecimalFormat
            ("###,##0.000");

    public static final DecimalFormat fixedFourDecimalFormat = new USDecimalFormat("0.0000");

    /**
     * Powers of ten computed once: hundred is 100.0, and thousand and thousandAlt are both 1000.0.
     */
    public static final double hundred = Math.pow(10, 2);
    public static final double thousand = Math.pow(10, 3);
    public static final double thousandAlt = Math.pow(10, 3);

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatDateTimeMillis(long millis) {
        return dateTimeFormat.format(new Date(millis));
    }

    public static String formatDate(long date) {
        return dateFormat.format(new Date(date));
    }

    public static String formatOneDecimal(double value) {
        return oneToTwoDecimalFormat.format(value);
    }

    public static String formatFourDecimal(double value) {
        return fourDecimalFloorFormat.format(value);
    }

    public static String formatTwoDecimalDown(double value) {
        return twoDecimalDownFormat.format(value);
    }

    /**
     * Zero is shown as "--" rather than 0.00.
     */
    public static String formatPriceOrDash(double value) {
        return value == 0 ? "--" : twoDecimalFormat.format(value);
    }

    public static String formatWholeNumber(double value) {
        return groupedWholeFormat.format(value);
    }

    public static String formatFourDecimalDown(double value) {
        return fourDecimalDownFormat.format(value);
    }

    public static String formatFourDecimalFixed(double value) {
        return fixedFourDecimalFormat.format(value);
    }

    /**
     * The percent instance multiplies by 100, so 0.5 prints 50% and 0.1234 prints 12.34%. Grouping
     * is off, so 123.45 prints 12345%.
     */
    public static String formatPercent(double value) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.US);
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setGroupingUsed(false);
        return percentFormat.format(value);
    }

    /**
     * The default number instance keeps at most three decimals, so 1234.56789 prints 1234.568 with
     * no grouping.
     */
    public static String formatPlainNumber(double value) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        return numberFormat.format(value);
    }

    /**
     * Setting both minimum and maximum fraction digits to digits gives a fixed width: (1.5, 3)
     * prints 1.500.
     */
    public static String formatFixedDigits(double value, int digits) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(digits);
        numberFormat.setMinimumFractionDigits(digits);
        numberFormat.setGroupingUsed(false);
        return numberFormat.format(value);
    }

    /**
     * The appendix argument is ignored; the result is exactly formatCompactValue(value).
     */
    public static String formatCompact(double value, String appendix) {
        return formatCompactValue(value);
    }

    /**
     * Precision is picked by size and the result is floored. Below 10 it keeps three decimals (5
     * prints 5.000), and below 1000 one decimal (999.99 prints 999.9). From 1000 up, the value is
     * divided by 1000 and gets a k suffix (12345 prints 12.3k). Negative inputs take the below-10
     * branch.
     */
    public static String formatCompactValue(double value2Format) {
        int compactDecimal;
        double value;

        if (value2Format < 10) {
            compactDecimal = 3;
            value = value2Format;
        } else if (value2Format < 1000) {
            compactDecimal = 1;
            value = value2Format;
        } else {
            compactDecimal = 1;
            value = value2Format / 1000;
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
        numberFormat.setMaximumFractionDigits(compactDecimal);
        numberFormat.setMinimumFractionDigits(compactDecimal);

        return value2Format >= 1000 ? numberFormat.format(value) + "k" :
                numberFormat.format(value);
    }

    /**
     * Values under 1000 keep up to compactDecimal optional decimals. From 1000 up, the value is
     * divided by 1000, the precision is forced to one and k is appended. For example, (1234.56, 4)
     * prints 1.2k and (12.3456, 2) prints 12.34.
     */
    public static String formatDecimalPlaces(double value2Format, int compactDecimal) {
        double value;

        if (value2Format < 1000) {
            value = value2Format;
        } else {
            value = value2Format / 1000;
            compactDecimal = 1;
        }

        // The pattern is ten # signs, followed by a point and one # per decimal only when
        // compactDecimal is at least 1; zero or less yields a whole number. The starting text
        // never holds a point, so the point is added once, on the first pass.
        StringBuilder decimalFormatPattern = new StringBuilder("##########");
        for (int i = 1; i <= compactDecimal; i++) {
            if (i == 1 && !decimalFormatPattern.toString().contains(".")) {
                decimalFormatPattern.append(".");
            }
            decimalFormatPattern.append("#");
        }

        // A plain DecimalFormat, so its separators follow the device's default locale; DOWN
        // truncates toward zero.
        DecimalFormat decimalFormat = new DecimalFormat(decimalFormatPattern.toString());
        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        return value2Format >= 1000 ? decimalFormat.format(value) + "k" :
                decimalFormat.format(value);
    }

    /**
     * String.format uses the default locale and rounds half up: 12.5f prints 12.50ms.
     */
    public static String formatMillis(float millis) {
        return String.format("%.2f", millis) + "ms";
    }

    /**
     * 根据计价单位设置保留位数
     */
    public static String formatSymbolAmount(int symbol, double value) {
        // Zero is shown as "--". Otherwise symbol 0 uses the USD string resource with
        // FuturesSettings.getUsdDigits, and 1 uses the alternate unit and its digits. Any other
        // value uses the currency symbol and decimal digits.
        if (value == 0) {
            return "--";
        } else {
            StringBuilder builder = new StringBuilder();
            switch (symbol) {
                case 0:
                    appendAmount(value, builder, com.caltezo.core.app.AppContextHolder
                            .getContext().getResources().getString(R.string
                            .symbol_usd), FuturesSettings.getUsdDigits());
                    break;
                case 1:
                    appendAmount(value, builder, FuturesSettings.getAltUnitSymbol(),
                            FuturesSettings.getAltUnitDigits());
                    break;
                case 2:
                default:
                    appendAmount(value, builder, FuturesSettings.getCurrencySymbol(),
                            FuturesSettings.getDecimalDigits());
                    break;
            }
            return builder.toString();
        }
    }

    /**
     * 根据计价单位设置保留位数
     */
    public static String formatSymbolAmountDigits(int symbol, double value, int digits) {
        // Same as formatSymbolAmount, except the caller's digits replace the per-unit setting.
        if (value == 0) {
            return "--";
        } else {
            StringBuilder builder = new StringBuilder();
            switch (symbol) {
                case 0:
                    appendAmount(value, builder, com.caltezo.core.app.AppContextHolder
                                    .getApplication().getApplicationContext().getResources().getString
                                    (R.string.symbol_usd),
                            digits);
                    break;
                case 1:
                    appendAmount(value, builder, FuturesSettings.getAltUnitSymbol(), digits);
                    break;
                case 2:
                default:
                    appendAmount(value, builder, FuturesSettings.getCurrencySymbol(), digits);
                    break;
            }
            return builder.toString();
        }
    }

    /**
     * Negative digits are treated as 0. A value below 10^-digits, which includes every negative
     * value, is shown as a "less than" floor. With digits 4, 0.00005 gives "< " + symbol +
     * "0.0001"; with digits 0, 0.5 gives "< " + symbol + "1". Larger values go to limitFmtHalfUp
     * with the clamped digits.
     */
    private static void appendAmount(double value, StringBuilder builder, String
            symbol, int startDigits) {
        int digits = Math.max(0, startDigits);
        if (value < Math.pow(10, -digits)) {
            if (digits == 0) {
                builder.append("< ").append(symbol).append("1");
            } else {
                // The result puts digits - 1 zeros after "0.", capped at the ten characters of the
                // zero string so substring never runs past its end.
                int index = Math.min(digits - 1, "0000000000".length());
                builder.append("< ").append(symbol).append("0.")
                        .append("0000000000".substring(0, index)).append("1");
            }
        } else {
            builder.append(symbol).append(NumberFormatKt.limitFmtHalfUp(digits, value));
        }
    }

}
