/*
 * Base class for the Robolectric tests. Before each test it records every static field of Huawei,
 * FangCM and the SDK classes that keep state, the first time it sees each field, and then writes
 * those first values back, so no test's sign-in, purchases or flags carry into the next. It also
 * sets the default time zone so the local clock reads half past noon, and puts the zone back after
 * each test. The helpers launch MainActivity, answer the screens it started for a result, and read
 * Robolectric's captured log.
 */
package com.callatra.hjqzlm1.huawei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import edu.norratec.FangCM;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Puts the static state of the app and the stand-ins back as it was before the first test, so
 * tests hold in any order, and fixes the local time at half past noon, inside FangCM's allowed hours.
 */
public abstract class HmsTestSupport {
    /**
     * Only these classes are reset; a class that gains static state must be added here, or tests
     * may start to depend on their order.
     */
    private static final Class<?>[] STATEFUL = {Huawei.class, FangCM.class, HuaweiIdAuthManager.class,
            PlayersClient.class, IapClient.class, AppUpdateClient.class};
    /**
     * This map is static for the whole JVM, so the values seen by the first test to run become the
     * baseline for every later test.
     */
    private static final Map<Field, Object> initial = new HashMap<>();
    private TimeZone timeZone;

    @Before
    public void restoreStaticState() throws Exception {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                Object now = field.get(null);
                if (!initial.containsKey(field)) {
                    // Maps are copied because the field's own map is cleared and refilled below;
                    // without the copy, the snapshot would be cleared along with it.
                    initial.put(field, now instanceof Map ? new HashMap<>((Map<?, ?>) now) : now);
                }
                // Maps keep their identity and only their contents are replaced, which also works
                // for final map fields; other final fields cannot be set, so they are left as they
                // are.
                if (now instanceof Map) {
                    ((Map) now).clear();
                    ((Map) now).putAll((Map) initial.get(field));
                } else if (!Modifier.isFinal(modifiers)) {
                    field.set(null, initial.get(field));
                }
            }
        }
        timeZone = TimeZone.getDefault();
        atLocalHour(12);
        ShadowLog.clear();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    /** Chooses the default time zone so that the local time is now half past the given hour. */
    protected static void atLocalHour(int hour) {
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Picks an offset between -720 and 719 minutes. For example, at UTC 23:10 (1390) with hour
        // 12: 750 - 1390 + 720 = 80, floorMod gives 80, and 80 - 720 = -640 minutes, so local time
        // is 1390 - 640 = 750, which is 12:30.
        long offset = Math.floorMod(hour * 60 + 30 - utcMinute + 720, 1440) - 720;
        // SimpleTimeZone with no daylight rules keeps the offset fixed for the whole test.
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "GMT"));
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the oldest screen the activity started and nobody has answered, after checking its request code. */
    static void answer(Activity activity, int requestCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Every answer is sent with RESULT_OK, so failures are modelled only through the data
        // Intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** The rest of the last message of this tag that starts with the prefix, or null. */
    static String lastLog(String tag, String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                // Later matches overwrite earlier ones, so the newest message wins; a message
                // equal to the prefix gives "", not null.
                found = item.msg.substring(prefix.length());
            }
        }
        return found;
    }
}
