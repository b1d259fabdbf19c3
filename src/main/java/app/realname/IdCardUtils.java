/*
 * Derives an age in whole years from the birth date embedded in an ID number and compares it with
 * a threshold. An empty number yields age 0, which isMinor reports as under 18.
 */
package app.realname;

import android.text.TextUtils;

import java.util.Calendar;

public class IdCardUtils {

    //获取年龄
    public static int getAgeFromIdCard(String identity) {
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        int yearBirth = 0;
        int monthBirth = 0;
        int dayOfMonthBirth = 0;

        if (!TextUtils.isEmpty(identity)) {
            //得到年月日 (15位身份证为6位出生日期 yyMMdd, 年份前补19)
            String birthday = identity.length() == 15 ? "19" + identity.substring(6, 12) : identity.substring(6, 14);
            // An 18-digit number yields characters 7–14, and a 15-digit number yields characters
            // 7–12 with "19" prefixed; either way the result is yyyyMMdd. Non-digits there throw
            // NumberFormatException. A string shorter than 14 that is not 15 long throws from
            // substring.
            if (!TextUtils.isEmpty(birthday) && birthday.length() == 8) {
                yearBirth = Integer.valueOf(birthday.substring(0, 4));
                monthBirth = Integer.valueOf(birthday.substring(4, 6));
                dayOfMonthBirth = Integer.valueOf(birthday.substring(6, 8));
            }

            //通过出生年月计算
            int age = yearNow - yearBirth;
            // Subtract one if this year's birthday has not come yet. Example: someone born on day
            // 15 of month 5, checked on day 10 of month 5, passes the month test, fails the day
            // test, and gets yearNow - yearBirth - 1.
            if (monthBirth > monthNow) {
                age--;//当前月份在生日之前，年龄减一
            } else if (monthBirth == monthNow && dayOfMonthBirth > dayOfMonthNow) {
                age--;//当前月份为生日之月，并且未过生日，年龄减一
            }
            return age;
        }
        return 0;
    }


    //年龄小于18岁时返回true
    public static boolean isMinor(String identity) {
        // The comparison is strict, so someone turning 18 today is not a minor.
        return compareAge(identity, 18, false);
    }


    //比较年龄大小
    public static boolean compareAge(String idCard, int toAge, boolean isEquals) {
        int userAge = getAgeFromIdCard(idCard);
        // isEquals makes the comparison inclusive, e.g. age 18 with toAge 18 returns true.
        if (isEquals) {
            return userAge <= toAge;//小于等于指定年龄
        } else {
            return userAge < toAge;//小于指定年龄
        }
    }

}
