/*
 * Converts ASCII digits, in a string or an int, to characters from a fixed ten-entry table and
 * copies every other character unchanged. It also turns density-independent pixel values into
 * screen pixels through TypedValue.applyDimension and a context's display metrics.
 */
package com.tornevo.cytevia.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.tornevo.cytevia.NeksoApplication;

public class ConverterUtil {
    public static String convertToPersianNumber(String input) {
        String persianNumbers = "";
        // Indexed by digit value, since the char minus 48 ('0') gives 0 to 9, so "a7" copies 'a'
        // and then appends chars[7].
        char[] chars = new char[]{'\u0660', '\u0661', '\u0662', '\u0663', '\u06f4', '\u06f5', '\u06f6', '\u0667', '\u0668', '\u06f9'};

        for (int i = 0; i < input.length(); ++i) {
            if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                persianNumbers += chars[input.charAt(i) - 48];
            } else {
                persianNumbers = persianNumbers + input.charAt(i);
            }
        }

        return persianNumbers;
    }

    public static String convertToPersianNumber(int input) {
        String inputStr = String.valueOf(input);
        String persianNumbers = "";
        char[] chars = new char[]{'\u0660', '\u0661', '\u0662', '\u0663', '\u06f4', '\u06f5', '\u06f6', '\u0667', '\u0668', '\u0669'};

        for (int i = 0; i < inputStr.length(); ++i) {
            // String.valueOf yields only ASCII digits and an optional leading '-', so -12 copies
            // the '-' and then maps 1 and 2 through the table.
            if (Character.isDigit(inputStr.charAt(i))) {
                persianNumbers += chars[inputStr.charAt(i) - 48];
            } else {
                persianNumbers = persianNumbers + inputStr.charAt(i);
            }
        }

        return persianNumbers;
    }

    public static float dipToPixels(Context context, float d) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, metrics);
    }

    public static int dipToPixelsInInt(Context context, float d) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates toward zero, so at density 1.5 a value of 3.5 dp gives 5.25 and
        // returns 5.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, metrics);
        return pixels;
    }

    public static int dipToPixelsInInt(float d) {
        // Same conversion as the overload above, but the context comes from NeksoApplication.k()
        // rather than from the caller.
        Context context = NeksoApplication.k();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, metrics);
        return pixels;
    }
}
