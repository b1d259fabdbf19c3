/*
 * String and throwable helpers: matching a string against a list of suffixes, capturing a stack
 * trace as text, and adding the trimmed, deduplicated items of a comma list to a list.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import app.common.CollectionUtils;
import app.common.StringUtils;

public class CommonUtils {
    /**
     * Returns false when StringUtils or CollectionUtils report the input or the list empty. Empty
     * entries are skipped because every string ends with the empty string. Example: "a.png" with
     * ["", ".png"] returns true on the second entry.
     */
    public static boolean endsWithAny(String inputString, List<String> endsWithStringList) {
        if (!StringUtils.isEmpty(inputString) && !CollectionUtils.isEmpty(endsWithStringList)) {
            for (String endString : endsWithStringList) {
                if (!StringUtils.isEmpty(endString) && inputString.endsWith(endString)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getStackTrace(Throwable throwable) {
        String result = null;
        if (throwable == null) {
            return null;
        }
        PrintWriter pw = null;
        try {
            StringWriter writer = new StringWriter();
            pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
            // printStackTrace already prints the Caused by chain, so the cause and its own cause
            // appear again after it; deeper causes get no separate print.
            Throwable cause = throwable.getCause();
            if (cause != null) {
                cause.printStackTrace(pw);
                Throwable nestedCause = cause.getCause();
                if (nestedCause != null) {
                    nestedCause.printStackTrace(pw);
                }
            }
            result = writer.toString();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return result;
    }

    public static void addTrimmedItems(String str, List<String> list) {
        if (!StringUtils.isEmpty(str) && list != null) {
            // Items are trimmed before the duplicate check, so "a, b,a" into an empty list adds
            // "a" and "b" once each. The emptiness test runs on the untrimmed item.
            for (String item : str.split(",")) {
                if (!StringUtils.isEmpty(item) && !list.contains(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
    }
}
