/*
 * Builds an order number by joining the app code, the current time to the minute as yyyyMMddHHmm,
 * a three-digit millisecond part and a three-digit random part, so the app code is always followed
 * by 18 digits; main prints one for an empty app code.
 */
package com.welnoria.dragon.test;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TestNum {
    public static String getCPOrderNo(String appCode) {
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        Date date;
        String millis;
        String randomPart;
        synchronized (df) {
            date = new Date();
            Calendar calendar = Calendar.getInstance();
            // The millisecond is 0 to 999. Values under three digits are replaced by a random
            // three-digit number.
            millis = calendar.get(Calendar.MILLISECOND) + "";
            if (millis.length() < 3) {
                Random random = new Random();
                // nextInt(900) already gives 0 to 899, and adding 900 then taking the remainder by
                // 900 leaves it unchanged, so after adding 100 the value runs from 100 to 999; 42,
                // for example, becomes 142.
                int lv_random = (random.nextInt(900) + 900) % 900;
                millis = (lv_random + 100) + "";
            }
            Random random2 = new Random();
            int lv_random2 = (random2.nextInt(900) + 900) % 900;
            randomPart = (lv_random2 + 100) + "";
        }
        return appCode + df.format(date) + millis + randomPart;
    }

    public static void main(String[] args) {
        System.out.println(getCPOrderNo(""));
    }
}
