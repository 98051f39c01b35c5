/*
 * Robolectric tests of what follows the sign-in answer. On launch, MainActivity requests sign-in
 * with code 3000, and signIn answers it with an account carrying real-name and adult flags. The
 * tests check the float window and the GAMEBEGIN event after success, and the play check as an
 * unregistered 17-year-old after a failed or empty answer. They also check that GAMEEND reuses the
 * begin event's transaction, that only one FangCM checking thread survives a relaunch, the exit
 * dialog once the trial is over, the age taken from the adult flag, and the single-payment cap for
 * a registered minor. FangCM keeps its saved state in the kdivs_fangcm preferences that prefs
 * opens.
 */
package com.callatra.hjqzlm1.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import edu.norratec.FangCM;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in result, game end, the play check and the payment limits. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends HmsTestSupport {

    static void signIn(MainActivity activity, boolean realName, boolean adult) {
        // HuaweiIdAuthService.answer builds the result Intent for this account, and 3000 is the
        // code of the sign-in request made at launch.
        answer(activity, 3000, HuaweiIdAuthService.answer(new AuthHuaweiId("player-1", "Li", realName, adult)));
    }

    static SharedPreferences prefs(MainActivity activity) {
        return activity.getSharedPreferences("kdivs_fangcm", Context.MODE_PRIVATE);
    }

    @Test
    public void signInShowsFloatWindowAndBeginsTheGame() {
        signIn(launch(), true, true);

        assertNotNull(lastLog("BuoyClient", "float window shown"));
        String begin = lastLog("tag", "====> submitPlayerEvent traceId: ");
        // The begin event must carry a transaction id starting with AA and the GAMEBEGIN type.
        assertTrue(begin, begin.contains("\"transactionId\":\"AA") && begin.contains("GAMEBEGIN"));
        // A successful sign-in leaves the play check off.
        assertFalse(FangCM.isOn);
    }

    @Test
    public void failedOrMissingSignInRunsThePlayCheckAsUnregisteredMinor() {
        for (Intent answer : new Intent[] {new Intent(), null}) {
            // Reset by hand because both rounds run inside one test, and restoreStaticState does
            // not run between them.
            FangCM.isOn = false;
            answer(launch(), 3000, answer);

            assertTrue(FangCM.isOn);
            assertFalse(FangCM.isIsReg());
            // A failed or missing answer makes FangCM treat the player as unregistered and 17
            // years old.
            assertEquals(17, FangCM.getAge());
            assertNull(lastLog("BuoyClient", "float window shown"));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void gameEndSendsTheKeptTransactionOnlyAfterSignIn() {
        MainActivity activity = launch();
        Huawei.gameEnd();
        // Before sign-in, gameEnd only logs that the player must be fetched first.
        assertNotNull(lastLog("tag", "====> gameEnd GetCurrentPlayer first."));

        signIn(activity, true, true);
        // Signing in by itself sends no game end.
        assertNull(lastLog("tag", "====> gameEnd submitPlayerEvent"));
        String begin = lastLog("tag", "====> submitPlayerEvent traceId: ");
        Huawei.gameEnd();
        // The end event's text is the begin event's text with GAMEBEGIN replaced, so the
        // transaction id saved at sign-in is sent again.
        assertEquals(begin.replace("GAMEBEGIN", "GAMEEND"), lastLog("tag", "====> gameEnd submitPlayerEvent traceId: "));
    }

    /** Threads now running FangCM's own code, such as its per-minute check. */
    static Set<Thread> checkingThreads() {
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Frames of FangCM's nested and anonymous classes ($) mark a thread that is
                // running its check.
                if (frame.getClassName().startsWith(FangCM.class.getName() + "$")) {
                    found.add(thread.getKey());
                }
            }
        }
        return found;
    }

    @Test
    public void playCheckOfANewActivityStopsTheOldActivitysPerMinuteCheck() throws InterruptedException {
        Set<Thread> earlier = checkingThreads();
        answer(launch(), 3000, new Intent());
        Set<Thread> old = checkingThreads();
        // Threads left over from earlier tests are excluded, so only this launch's checker is
        // counted.
        old.removeAll(earlier);
        assertEquals(1, old.size());

        answer(launch(), 3000, new Intent());
        for (Thread thread : old) {
            // Each old checker gets up to 5 s to end after the second play check starts.
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
        Set<Thread> running = checkingThreads();
        running.removeAll(earlier);
        // Exactly one checker remains: the new activity's.
        assertEquals(1, running.size());
    }

    @Test
    public void playCheckShowsTheExitDialogWhenTheTrialIsOver() {
        MainActivity activity = launch();
        // The first start is set 16 days back, past the 15-day allowance for unregistered players
        // shown in FangCMTest, so the play check after the failed sign-in must refuse play.
        prefs(activity).edit().putLong("firstStartGameTime", System.currentTimeMillis() - 16 * FangCM.oneDayTime).commit();
        answer(activity, 3000, new Intent());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("对不起，按防沉迷的规定，您今日无法再继续游戏。", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void playCheckAfterSignInReadsTheAdultFlag() {
        MainActivity activity = launch();
        signIn(activity, true, true);
        Huawei.checkFangCM();
        // With the adult flag set the age is 19; with it cleared, 17.
        assertEquals(19, FangCM.getAge());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        signIn(launch(), true, false);
        Huawei.checkFangCM();
        assertEquals(17, FangCM.getAge());
    }

    @Test
    public void registeredMinorCannotPayOverTheSingleCap() {
        MainActivity activity = launch();
        // isReg is saved before sign-in so that the play check reads this player as registered.
        prefs(activity).edit().putBoolean("isReg", true).commit();
        signIn(activity, true, false);
        Huawei.checkFangCM();

        // 60 is refused and 50 accepted, so this minor's single cap lies between them. A refusal
        // shows the toast and opens no cashier.
        Huawei.pay("gems", 60, "Gems");
        assertEquals("按照防沉迷的限制规则，您的支付已达上限，无法再次付费，谢谢。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Huawei.pay("gems", 50, "Gems");
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        // An accepted payment opens the cashier with request code 6666.
        assertEquals(6666, cashier.requestCode);
        assertEquals(IapClient.ACTION_CASHIER, cashier.intent.getAction());
    }
}
