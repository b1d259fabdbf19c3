/*
 * Builds short Chinese display labels: a play count in units of ten thousand, and a relative "time
 * ago" text from a timestamp string.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    /**
     * Negative counts show 0; from 10000 up the count is shown in 万 with one truncated decimal,
     * e.g. 123456 splits into 12 and remainder 3456, giving "播放: 12.3万", while 120000 gives "12万"
     * and 100500 gives "10.0万".
     */
    public static String formatPlayCount(int playCount) {
        StringBuilder sb = new StringBuilder("播放: ");

        if (playCount < 0) {
            sb.append(0);
        } else if (playCount < 10000) {
            sb.append(playCount);
        } else {
            sb.append(playCount / 10000);
            int remain = playCount % 10000;
            if (remain > 0) {
                sb.append(".");
                sb.append(remain / 1000);
            }
            sb.append("万");
        }

        return sb.toString();
    }

    /**
     * Returns the input unchanged when it does not parse as yyyy-MM-dd HH:mm in the default time
     * zone, lies in the future, or anything throws; otherwise it picks the largest unit that fits.
     */
    public static String formatTimeAgo(String inputTime) {
        try {
            // 解析时间字符串
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date date = inputDateFormat.parse(inputTime);
            if (date == null) {
                return inputTime;
            }
            long inputTimeMillis = date.getTime();
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis < inputTimeMillis) {
                return inputTime;
            }
            // 计算时间差（毫秒）
            long diffMillis = currentTimeMillis - inputTimeMillis;

            // 将时间差转换为秒
            long diffSeconds = diffMillis / 1000;

            // 根据时间差判断单位
            if (diffSeconds < 60) { // 一分钟内
                return "刚刚";
            } else if (diffSeconds < 60 * 60) { // 一小时内
                return (int) (diffSeconds / 60) + "分钟前";
            } else if (diffSeconds < 60 * 60 * 24) { // 一天内
                return (int) (diffSeconds / 60 / 60) + "小时前";
            } else if (diffSeconds < 60 * 60 * 24 * 30) { // 一个月内（按30天计算）
                return (int) (diffSeconds / 60 / 60 / 24) + "天前";
            } else if (diffSeconds < 60 * 60 * 24 * 365) { // 一年内
                return (int) (diffSeconds / 60 / 60 / 24 / 30) + "月前";
            } else { // 超过一年
                return (int) (diffSeconds / 60 / 60 / 24 / 365) + "年前";
            }
        } catch (Throwable ignored) {
        }

        return inputTime;
    }
}
