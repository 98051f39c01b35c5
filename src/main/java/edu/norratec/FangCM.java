/*
 * Enforces play-time and spending limits from state kept in a private SharedPreferences file. init
 * loads the counters and must run before the checks, because each sp helper returns its default
 * and each setter does nothing while sp is null. canPlay and canPay weigh the registration flag,
 * age, the play-time counters, a built-in workday/rest-day table and the clock hour, while
 * updatePlayTime and updateMonthPay write the counters back. startCheckPerMinute polls canPlay on
 * a background thread and hands over to exitWithAlert, which ends the process once play is
 * refused. With isOn false, init, canPlay, canPay and startCheckPerMinute return at once and allow
 * everything.
 */
package edu.norratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FangCM {
	public static final long oneHourTime = 60*60*1000;
	/**
	 * 86,400,000 still fits in an int, so the int product does not overflow before it is widened
	 * to long.
	 */
	public static final long oneDayTime = 60*60*1000*24;
	private static final String spTag = "kdivs_fangcm";
	/**
	 * Keys use the yyyyMMdd form that getTodayString produces; isRestDay treats a value of 0 as a
	 * workday and any other value as a rest day.
	 */
	private static final HashMap<String, Integer> lawDays = new HashMap<String, Integer>() {
		{
			put("20200101", 2);put("20200102", 0);put("20200103", 0);put("20200104", 1);put("20200105", 1);put("20200106", 0);put("20200107", 0);put("20200108", 0);put("20200109", 0);put("20200110", 0);put("20200111", 1);put("20200112", 1);put("20200113", 0);put("20200114", 0);put("20200115", 0);put("20200116", 0);put("20200117", 0);put("20200118", 1);put("20200119", 0);put("20200120", 0);put("20200121", 0);put("20200122", 0);put("20200123", 0);put("20200124", 2);put("20200125", 2);put("20200126", 2);put("20200127", 2);put("20200128", 2);put("20200129", 2);put("20200130", 2);put("20200131", 0);put("20200201", 0);put("20200202", 1);put("20200203", 0);put("20200204", 0);put("20200205", 0);put("20200206", 0);put("20200207", 0);put("20200208", 1);put("20200209", 1);put("20200210", 0);put("20200211", 0);put("20200212", 0);put("20200213", 0);put("20200214", 0);put("20200215", 1);put("20200216", 1);put("20200217", 0);put("20200218", 0);put("20200219", 0);put("20200220", 0);put("20200221", 0);put("20200222", 1);put("20200223", 1);put("20200224", 0);put("20200225", 0);put("20200226", 0);put("20200227", 0);put("20200228", 0);put("20200229", 1);put("20200301", 1);put("20200302", 0);put("20200303", 0);put("20200304", 0);put("20200305", 0);put("20200306", 0);put("20200307", 1);put("20200308", 1);put("20200309", 0);put("20200310", 0);put("20200311", 0);put("20200312", 0);put("20200313", 0);put("20200314", 1);put("20200315", 1);put("20200316", 0);put("20200317", 0);put("20200318", 0);put("20200319", 0);put("20200320", 0);put("20200321", 1);put("20200322", 1);put("20200323", 0);put("20200324", 0);put("20200325", 0);put("20200326", 0);put("20200327", 0);put("20200328", 1);put("20200329", 1);put("20200330", 0);put("20200331", 0);put("20200401", 0);put("20200402", 0);put("20200403", 0);put("20200404", 2);put("20200405", 2);put("20200406", 2);put("20200407", 0);put("20200408", 0);put("20200409", 0);put("20200410", 0);put("20200411", 1);put("20200412", 1);put("20200413", 0);put("20200414", 0);put("20200415", 0);put("20200416", 0);put("20200417", 0);put("20200418", 1);put("20200419", 1);put("20200420", 0);put("20200421", 0);put("20200422", 0);put("20200423", 0);put("20200424", 0);put("20200425", 1);put("20200426", 0);put("20200427", 0);put("20200428", 0);put("20200429", 0);put("20200430", 0);put("20200501", 2);put("20200502", 2);put("20200503", 2);put("20200504", 2);put("20200505", 2);put("20200506", 0);put("20200507", 0);put("20200508", 0);put("20200509", 0);put("20200510", 1);put("20200511", 0);put("20200512", 0);put("20200513", 0);put("20200514", 0);put("20200515", 0);put("20200516", 1);put("20200517", 1);put("20200518", 0);put("20200519", 0);put("20200520", 0);put("20200521", 0);put("20200522", 0);put("20200523", 1);put("20200524", 1);put("20200525", 0);put("20200526", 0);put("20200527", 0);put("20200528", 0);put("20200529", 0);put("20200530", 1);put("20200531", 1);put("20200601", 0);put("20200602", 0);put("20200603", 0);put("20200604", 0);put("20200605", 0);put("20200606", 1);put("20200607", 1);put("20200608", 0);put("20200609", 0);put("20200610", 0);put("20200611", 0);put("20200612", 0);put("20200613", 1);put("20200614", 1);put("20200615", 0);put("20200616", 0);put("20200617", 0);put("20200618", 0);put("20200619", 0);put("20200620", 1);put("20200621", 1);put("20200622", 0);put("20200623", 0);put("20200624", 0);put("20200625", 2);put("20200626", 2);put("20200627", 2);put("20200628", 0);put("20200629", 0);put("20200630", 0);put("20200701", 0);put("20200702", 0);put("20200703", 0);put("20200704", 1);put("20200705", 1);put("20200706", 0);put("20200707", 0);put("20200708", 0);put("20200709", 0);put("20200710", 0);put("20200711", 1);put("20200712", 1);put("20200713", 0);put("20200714", 0);put("20200715", 0);put("20200716", 0);put("20200717", 0);put("20200718", 1);put("20200719", 1);put("20200720", 0);put("20200721", 0);put("20200722", 0);put("20200723", 0);put("20200724", 0);put("20200725", 1);put("20200726", 1);put("20200727", 0);put("20200728", 0);put("20200729", 0);put("20200730", 0);put("20200731", 0);put("20200801", 1);put("20200802", 1);put("20200803", 0);put("20200804", 0);put("20200805", 0);put("20200806", 0);put("20200807", 0);put("20200808", 1);put("20200809", 1);put("20200810", 0);put("20200811", 0);put("20200812", 0);put("20200813", 0);put("20200814", 0);put("20200815", 1);put("20200816", 1);put("20200817", 0);put("20200818", 0);put("20200819", 0);put("20200820", 0);put("20200821", 0);put("20200822", 1);put("20200823", 1);put("20200824", 0);put("20200825", 0);put("20200826", 0);put("20200827", 0);put("20200828", 0);put("20200829", 1);put("20200830", 1);put("20200831", 0);put("20200901", 0);put("20200902", 0);put("20200903", 0);put("20200904", 0);put("20200905", 1);put("20200906", 1);put("20200907", 0);put("20200908", 0);put("20200909", 0);put("20200910", 0);put("20200911", 0);put("20200912", 1);put("20200913", 1);put("20200914", 0);put("20200915", 0);put("20200916", 0);put("20200917", 0);put("20200918", 0);put("20200919", 1);put("20200920", 1);put("20200921", 0);put("20200922", 0);put("20200923", 0);put("20200924", 0);put("20200925", 0);put("20200926", 1);put("20200927", 0);put("20200928", 0);put("20200929", 0);put("20200930", 0);put("20201001", 2);put("20201002", 2);put("20201003", 2);put("20201004", 2);put("20201005", 2);put("20201006", 2);put("20201007", 2);put("20201008", 2);put("20201009", 0);put("20201010", 0);put("20201011", 1);put("20201012", 0);put("20201013", 0);put("20201014", 0);put("20201015", 0);put("20201016", 0);put("20201017", 1);put("20201018", 1);put("20201019", 0);put("20201020", 0);put("20201021", 0);put("20201022", 0);put("20201023", 0);put("20201024", 1);put("20201025", 1);put("20201026", 0);put("20201027", 0);put("20201028", 0);put("20201029", 0);put("20201030", 0);put("20201031", 1);put("20201101", 1);put("20201102", 0);put("20201103", 0);put("20201104", 0);put("20201105", 0);put("20201106", 0);put("20201107", 1);put("20201108", 1);put("20201109", 0);put("20201110", 0);put("20201111", 0);put("20201112", 0);put("20201113", 0);put("20201114", 1);put("20201115", 1);put("20201116", 0);put("20201117", 0);put("20201118", 0);put("20201119", 0);put("20201120", 0);put("20201121", 1);put("20201122", 1);put("20201123", 0);put("20201124", 0);put("20201125", 0);put("20201126", 0);put("20201127", 0);put("20201128", 1);put("20201129", 1);put("20201130", 0);put("20201201", 0);put("20201202", 0);put("20201203", 0);put("20201204", 0);put("20201205", 1);put("20201206", 1);put("20201207", 0);put("20201208", 0);put("20201209", 0);put("20201210", 0);put("20201211", 0);put("20201212", 1);put("20201213", 1);put("20201214", 0);put("20201215", 0);put("20201216", 0);put("20201217", 0);put("20201218", 0);put("20201219", 1);put("20201220", 1);put("20201221", 0);put("20201222", 0);put("20201223", 0);put("20201224", 0);put("20201225", 0);put("20201226", 1);put("20201227", 1);put("20201228", 0);put("20201229", 0);put("20201230", 0);put("20201231", 0);
		}
	};
	/**
	 * Uses the device's default time zone, so the day rolls over at local midnight, and Latin digits
	 * whatever the locale, to match the table and the stored dates.
	 */
	public static final String getTodayString()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return sdf.format(new Date());
	}
	/**
	 * A date missing from the table counts as a rest day, so the longer rest-day allowance applies
	 * to it.
	 */
	public static boolean isRestDay()
	{
		String today = getTodayString();
		if(lawDays.containsKey(today))
		{
			return lawDays.get(today) != 0;
		}
		return true;
	}
	/**
	 * Master switch; it has to be set before init, because init skips all loading when it is
	 * false.
	 */
	public static boolean isOn = false;
	private static int age = 19;
	private static boolean isReg = false;
	private static SharedPreferences sp = null;
	private static long firstStartGameTime = 0;
	private static long thisStartTime = 0;
	private static long totalPlayTime = 0;
	/**
	 * Timestamp of the last accumulation; updatePlayTime counts the time from here to now and then
	 * moves it forward.
	 */
	private static long thisLogTime = 0;
	private static long toDayPlayTime = 0;
	private static int monthPay = 0;
	public static int getAge() {
		return age;
	}

	/**
	 * The value only persists once init has opened sp; set earlier, it lives in memory only and is
	 * lost on restart.
	 */
	public static void setAge(int age) {
		FangCM.age = age;
		setSpInt("age", age);
	}

	public static boolean isIsReg() {
		return isReg;
	}

	public static void setIsReg(boolean isReg) {
		FangCM.isReg = isReg;
		setSpBoolean("isReg", isReg);
	}
	
	public static boolean init(Activity ctx)
	{
		// Returns true when the switch is off, not the stored registration flag.
		if(!isOn) return true;
		sp = ctx.getSharedPreferences(spTag, ctx.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		thisStartTime = now;
		thisLogTime = thisStartTime;
		isReg = getSpBoolean("isReg", false);
		age = getSpInt("age",19);
		monthPay = getSpInt("monthPay",0);
		totalPlayTime = getSpLong("totalPlayTime", 0);
		String today = getSpString("today", null);
		String month = getSpString("month", null);
		// A stored day other than today restarts the daily counter at zero, while totalPlayTime
		// keeps accumulating across days.
		if(today != null && today.equals(getTodayString()))
		{
			toDayPlayTime = getSpLong("toDayPlayTime", 0);
		}
		else
		{
			toDayPlayTime = 0;
		}
		// Months are compared by the yyyyMM prefix; in a new month, updateMonthPay(0) stores a
		// zero total stamped with the current month.
		if(month != null && month.equals(getTodayString().substring(0, 6)))
		{
		}
		else
		{
			monthPay = 0;
			updateMonthPay(monthPay);
		}
		firstStartGameTime = getSpLong("firstStartGameTime", 0);
		// Zero means nothing was stored yet, so the first launch records now and starts the 15-day
		// window that canPlay checks for unregistered players.
		if(firstStartGameTime == 0)
		{
			setSpLong("firstStartGameTime", now);
			firstStartGameTime = now;
		}
		// Almost no time is added here, since thisLogTime was just set, but today's date is stored
		// so a later launch on the same day keeps the daily counter.
		updatePlayTime();
		return isReg;
	}
	
	private static long getSpLong(String key, long def)
	{
		if(sp == null) return def;
		return sp.getLong(key, def);
	}
	private static int getSpInt(String key, int def)
	{
		if(sp == null) return def;
		return sp.getInt(key, def);
	}
	private static String getSpString(String key, String def)
	{
		if(sp == null) return def;
		return sp.getString(key, def);
	}
	private static boolean getSpBoolean(String key, boolean def)
	{
		if(sp == null) return def;
		return sp.getBoolean(key, def);
	}
	/**
	 * commit writes synchronously, and each setter commits on its own, so updatePlayTime performs
	 * three separate writes.
	 */
	private static void setSpLong(String key, long data)
	{
		if(sp == null) return;
		SharedPreferences.Editor spe = sp.edit();
		spe.putLong(key, data);
		spe.commit();
	}
	private static void setSpInt(String key, int data)
	{
		if(sp == null) return;
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(key, data);
		spe.commit();
	}
	private static void setSpBoolean(String key, boolean data)
	{
		if(sp == null) return;
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean(key, data);
		spe.commit();
	}
	private static void setSpString(String key, String data)
	{
		if(sp == null) return;
		SharedPreferences.Editor spe = sp.edit();
		spe.putString(key, data);
		spe.commit();
	}
	/**
	 * Hour 0–23 in the device's default time zone.
	 */
	public static int currentHour()
	{
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * All wall-clock time since the previous call is counted, whether or not the game was in use
	 * in between. Repeated calls do not double-count, because thisLogTime advances each time.
	 */
	public static void updatePlayTime()
	{
		long now = System.currentTimeMillis();
		long addTime = now - thisLogTime;
		toDayPlayTime += addTime;
		thisLogTime = now;
		totalPlayTime += addTime;
		setSpLong("toDayPlayTime", toDayPlayTime);
		setSpLong("totalPlayTime", totalPlayTime);
		setSpString("today", getTodayString());
	}
	/**
	 * canPay never calls this, so a completed payment is only counted toward the monthly cap if it
	 * is passed in here.
	 */
	public static void updateMonthPay(int pay)
	{
		monthPay += pay;
		setSpInt("monthPay", monthPay);
		setSpString("month", getTodayString().substring(0, 6));
	}
	public static  boolean canPlay()
	{
		if(!isOn) return  true;
		// Refreshes the counters first so the limits below see time played up to this moment.
		updatePlayTime();
		long now = System.currentTimeMillis();
		if(!isReg)
		{
			// Failing either cap refuses play. Otherwise unregistered players fall through to the
			// same hour and daily checks as registered minors.
			if(now - firstStartGameTime > oneDayTime*15)
			{
				// 只允许游戏15天
				return false;
			}
			if(totalPlayTime > oneHourTime)
			{
				//总时长超过1小时不让玩
				return false;
			}
		}
		else
		{
			// Registered adults skip every remaining check.
			if(age >= 18)
			{
				return true;
			}
		}
		int curHour = currentHour();
		// Hour 22 still passes, so 22:59 is allowed; hours 23 and 0–7 are refused.
		if(curHour > 22 || curHour < 8)
		{
			//禁止该时间玩
			return false;
		}
		// Limits are 10,800,000 ms on a rest day and 5,400,000 ms on a workday. For example,
		// 5,500,000 ms played on a workday exceeds 5,400,000, so play is refused.
		if(isRestDay())
		{
			// 休息日只允许玩3小时
			if(toDayPlayTime > oneHourTime*3)
			{
				return false;
			}
		}
		// 工作日只允许玩1.5小时
		else if(toDayPlayTime > oneHourTime*1.5)
		{
			return false;
		}
		return true;
	}
	/**
	 * Only checks the amount; it does not add cost to monthPay.
	 */
	public static boolean canPay(int cost)
	{
		if(!isOn) return true;
		if(!isReg)
		{
			return false;
		}
		if(age >= 18)
		{
			return true;
		}
		// Under 8 is always refused. Ages 8–15 may pay at most 5000 per payment and 20000 per
		// month, and ages 16–17 at most 5000 and 40000.
		if(age < 8)
		{
			return false;
		}
		if(age < 16)
		{
			if(cost > 50*100)
			{
				return false;
			}
			// For example, age 12 with monthPay 18000 and cost 3000 gives 21000, which is over
			// 20000, so the payment is refused.
			if(monthPay + cost > 200*100)
			{
				return false;
			}

		}
		else if (age < 18)
		{
			if(cost > 50*100)
			{
				return false;
			}
			// Same per-payment limit as the younger band, with the monthly cap doubled to 40000.
			if(monthPay + cost > 400*100)
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * The single running check thread, kept so a new start can interrupt the old one.
	 */
	private static Thread checkThread = null;
	/**
	 * Starting again stops the previous check, which holds the activity it was started with. The
	 * check ends once it has shown the exit dialog.
	 */
	public static final void startCheckPerMinute(final Activity ctx)
	{
		if(!isOn) return;
		if(checkThread != null) checkThread.interrupt();
		checkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends only through an interrupt or after the alert. An interrupt that
				// arrives outside sleep stays set as the thread's flag, so the next sleep throws
				// at once.
				while (true)
				{
					try {
						Thread.sleep(60*1000);
					} catch (InterruptedException e) {
						return;
					}
					// canPlay runs on this background thread, so it also updates the counters and
					// writes preferences from here.
					if(!canPlay())
					{
						exitWithAlert(ctx);
						return;
					}
				}
			}
		});
		checkThread.start();
	}

	public static void exitWithAlert(final Activity ctx) {
		// The dialog has to be built and shown on the UI thread, so runOnUiThread posts it there
		// from the checking thread.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(ctx)
						.setMessage("对不起，按防沉迷的规定，您今日无法再继续游戏。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialogInterface, int i)
							{
								// Finishing the activity alone would leave the process running,
								// so System.exit ends the whole process.
								ctx.finish();
								System.exit(0);
							}
						}).setCancelable(false).create();
				// Together with setCancelable(false), this blocks the back key and outside
				// touches, so the button is the only way to close the dialog.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});
	}
}
