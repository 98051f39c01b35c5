/*
 * Robolectric tests of FangCM's rules, run directly without Huawei. canPlay saves a player into
 * the kdivs_fangcm preferences, runs FangCM.init to load them and asks FangCM.canPlay. The other
 * tests set age and registration directly for canPay, or check how init keeps or restarts today's
 * play time and the month's spend. The time zone set by the base class decides the local hour.
 */
package edu.norratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.callatra.hjqzlm1.huawei.HmsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FangCMTest extends HmsTestSupport {
    private static final long DAY = FangCM.oneDayTime;
    private static final long HOUR = FangCM.oneHourTime;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void turnOn() {
        // A plain Activity is used instead of MainActivity, so Huawei's start-up never runs.
        activity = Robolectric.buildActivity(Activity.class).get();
        prefs = activity.getSharedPreferences("kdivs_fangcm", Context.MODE_PRIVATE);
        // Turned on before each test because the base class resets it to its first value.
        FangCM.isOn = true;
    }

    /** A player as saved today, after init has restored them. */
    private boolean canPlay(boolean registered, int age, long sinceFirstStart, long total, long today) {
        // today is saved as FangCM's own day string so that init treats the saved daily time as
        // today's and keeps it.
        prefs.edit().putBoolean("isReg", registered).putInt("age", age)
                .putLong("firstStartGameTime", System.currentTimeMillis() - sinceFirstStart)
                .putLong("totalPlayTime", total).putLong("toDayPlayTime", today)
                .putString("today", FangCM.getTodayString()).commit();
        FangCM.init(activity);
        return FangCM.canPlay();
    }

    @Test
    public void registeredAdultsPlayAtAnyHourAndAsLongAsTheyLike() {
        atLocalHour(3);
        // A registered adult may play at 03:30, after 100 h in total and 10 h today.
        assertTrue(canPlay(true, 19, 30 * DAY, 100 * HOUR, 10 * HOUR));
    }

    @Test
    public void unregisteredPlayersGetFifteenDaysAndOneHourInAll() {
        // An unregistered player may play 14 days in with half an hour used, but not 16 days in,
        // and not on day one after 2 h in total.
        assertTrue(canPlay(false, 19, 14 * DAY, HOUR / 2, HOUR / 2));
        assertFalse(canPlay(false, 19, 16 * DAY, 0, 0));
        assertFalse(canPlay(false, 19, DAY, 2 * HOUR, 0));
    }

    @Test
    public void minorsPlayFromEightToTheEndOfTheTwentySecondHourWithinTheDailyLimit() {
        for (int hour : new int[] {7, 8, 22, 23}) {
            atLocalHour(hour);
            // Local 07:30 and 23:30 are refused; 08:30 and 22:30 are allowed.
            assertEquals("hour " + hour, hour >= 8 && hour <= 22, canPlay(true, 17, DAY, 0, 0));
        }
        atLocalHour(12);
        // No day of the current year is in the table, so each counts as a rest day: 3 hours.
        assertTrue(canPlay(true, 17, DAY, 0, 2 * HOUR));
        // 2 h played today is under that limit and 4 h is over it.
        assertFalse(canPlay(true, 17, DAY, 0, 4 * HOUR));
    }

    @Test
    public void paymentCapsFollowTheAgeBands() {
        FangCM.setIsReg(false);
        FangCM.setAge(30);
        // An unregistered adult is refused even 100, a registered adult may pay 1000000, and a
        // registered 7-year-old is refused.
        assertFalse(FangCM.canPay(100));
        FangCM.setIsReg(true);
        assertTrue(FangCM.canPay(1000000));
        FangCM.setAge(7);
        assertFalse(FangCM.canPay(100));

        for (int age : new int[] {8, 15, 16, 17}) {
            FangCM.setAge(age);
            assertTrue(FangCM.canPay(5000));
            // Ages 8 to 17 may pay up to 5000 in a single payment.
            assertFalse(FangCM.canPay(5001));
        }
        // After updateMonthPay(18000), age 15 may still pay 2000 but not 2001, and age 16 a full
        // 5000. After updateMonthPay(20000), age 16 may pay 2000 but not 2001.
        FangCM.updateMonthPay(18000);
        FangCM.setAge(15);
        assertTrue(FangCM.canPay(2000));
        assertFalse(FangCM.canPay(2001));
        FangCM.setAge(16);
        assertTrue(FangCM.canPay(5000));
        FangCM.updateMonthPay(20000);
        assertTrue(FangCM.canPay(2000));
        assertFalse(FangCM.canPay(2001));
    }

    @Test
    public void initKeepsTodaysTimeAndTheMonthsSpendAndStartsThemAgainWhenTheyPass() {
        String today = FangCM.getTodayString();
        prefs.edit().putString("today", today).putLong("toDayPlayTime", 2 * HOUR)
                .putString("month", today.substring(0, 6)).putInt("monthPay", 5000).commit();
        FangCM.init(activity);
        // At least the saved 2 h remains after init.
        assertTrue(prefs.getLong("toDayPlayTime", 0) >= 2 * HOUR);
        assertEquals(5000, prefs.getInt("monthPay", 0));

        // A past day and month make init restart today's time from near zero and the month's spend
        // from 0, and save the current month.
        prefs.edit().putString("today", "20200101").putString("month", "202001").commit();
        FangCM.init(activity);
        assertTrue(prefs.getLong("toDayPlayTime", -1) < HOUR);
        assertEquals(0, prefs.getInt("monthPay", -1));
        assertEquals(today.substring(0, 6), prefs.getString("month", null));
    }
}
