/*
 * Connects one game activity to Huawei Mobile Services for sign-in, player session events, the
 * FangCM play and spending limits, banner, interstitial and rewarded ads, and in-app purchases,
 * all through static fields shared by the asynchronous task listeners. init stores the activity
 * and runs the update check, and that check's callback starts sign-in. The sign-in result comes
 * back through onActivityResult: on success it stores the account, fetches the player id and
 * submits a GAMEBEGIN event, whose returned transactionId becomes sessionId for gameEnd and
 * checkFangCM. A failed or empty sign-in goes straight to checkFangCM with unregistered, under-age
 * defaults. A purchase is created with a price and shown through a resolution activity; its result
 * also returns to onActivityResult, where doCheck verifies the signed purchase data before
 * deliverProduct grants and consumes it.
 */
package com.callatra.hjqzlm1.huawei;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import edu.norratec.FangCM;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so one set of sign-in, session, ad and payment state is shared by every
 * caller and every listener callback in the process.
 */
public class Huawei {

    /**
     * Log tag used by every log call here except the one in init.
     */
    private static String TAG = "tag";

    /**
     * Ad unit ids handed to the RewardAd, InterstitialAd and BannerView built in initAD.
     */
    private static final String VIDEOID = "testx9dtjwj8hp"; //激励视频广告id
    private static final String INTERID = "testb4znbuh3n2"; //插屏广告id
    private static final String BANNERID = "testw6vs28auh3";//banner广告id

    /**
     * Request codes for the payment resolution activities; onActivityResult tells results apart by
     * these values, so they must stay distinct from each other and from SIGN_IN_INTENT.
     */
    private final static int ON_RESULT_PAY_SUCC = 6666;
    private final static int ON_RESULT_PAY_FAIL = 8888;

    /**
     * Set by init and read by nearly every method and listener below; the ad, sign-in and payment
     * calls dereference it, so init must run first.
     */
    private static MainActivity mainActivity;
    /**
     * Request code for the sign-in activity started in login and matched in onActivityResult.
     */
    private static final int SIGN_IN_INTENT = 3000;
    /**
     * Set only in the success listener of handleSignInResult and never cleared here.
     */
    private static AuthHuaweiId authHuaweiId = null;
    /**
     * Blocks a second sign-in launch while one is pending. login sets it, and onActivityResult
     * clears it for every request code, so a payment result also clears it.
     */
    private static boolean isLoginDoing = false;
    /**
     * Filled from the current player after sign-in; gameBegin and gameEnd return early while it is
     * empty.
     */
    private static String playerId; // 玩家id
    /**
     * transactionId from the GAMEBEGIN response; gameEnd requires it, and checkFangCM passes it to
     * getPlayerExtraInfo.
     */
    private static String sessionId; // 交易流水
    private static boolean isFLoatBallOn = false;
    /**
     * Created in currentPlayerInfo, so it stays null until sign-in succeeds; checkFangCM reads
     * null as an unregistered player.
     */
    private static PlayersClient playersClient;

    /**
     * Built in initAD; showVideoAd uses videoAds without a null check, so initAD must come before
     * it.
     */
    private static RewardAd videoAds;
    private static InterstitialAd interAds;
    private static BannerView bannerView;
    /**
     * mBannerContainer is created lazily by showBanner and attached to the activity once; bannerIn
     * wraps the banner view so the whole banner can be moved in and out of that container.
     */
    private static FrameLayout mBannerContainer;
    private static FrameLayout bannerIn;

    public static void initApp(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
    }

    /**
     * The activity is stored in the static field before the update check, because the update
     * callback calls login, which reads the static field rather than this parameter.
     */
    public static void init(final MainActivity mainActivity) {
        //初始化接口
        JosAppsClient appsClient = JosApps.getJosAppsClient(mainActivity);
        Huawei.mainActivity = mainActivity;
        appsClient.init();
        Log.i("huawei", "init success");
        //检查游戏版本升级
        final AppUpdateClient client = JosApps.getAppUpdateClient(mainActivity);
        // Sign-in starts only from onUpdateInfo with a non-null intent; a null intent or any of
        // the store error callbacks leaves the player signed out.
        client.checkAppUpdate(mainActivity, new CheckUpdateCallBack() {

            // 返回更新检查结果时回调该方法。
            @Override
            public void onUpdateInfo(Intent intent) {
                // 检查游戏是否有更新
                if (intent != null) {
                    int status = intent.getIntExtra("status", 10);
                    int rtnCode = intent.getIntExtra("failcause", 11);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // Only the update-info extra changes the flow: an ApkUpgradeInfo opens the
                    // update dialog, passing false as the third argument, and login runs whether
                    // or not an update was found.
                    if (info instanceof ApkUpgradeInfo) {
                        // 提示用户更新游戏
                        client.showUpdateDialog(mainActivity, (ApkUpgradeInfo) info, false);
                    }
                    //开始登录
                    login();

                }
            }

            // 当使用市场更新时，会回调该方法。
            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int i) {
            }

            @Override
            public void onUpdateStoreError(int i) {
            }

        });
    }

    /**
     * Creates the players client and asks for the current player. On success it stores the player
     * id and immediately calls gameBegin; on failure it only logs the status code, so playerId
     * keeps its previous value and checkFangCM is not triggered from this path.
     */
    private static void currentPlayerInfo() {
        playersClient = Games.getPlayersClient(mainActivity);
        Task<Player> task = playersClient.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                playerId = player.getPlayerId();   // 获取当前游戏中用户登录的游戏账号的玩家ID
                gameBegin();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    Log.i(TAG, "====> 获取玩家信息失败, status: " + ((ApiException) e).getStatusCode());
                }

            }
        });
    }

    /**
     * Opens a play session: it needs both a player id and the players client, submits GAMEBEGIN
     * and stores the transactionId returned in the JSON response as sessionId for later calls.
     */
    public static void gameBegin() {
        if (TextUtils.isEmpty(playerId)) {
            Log.i(TAG, "====> gameBegin 无playerId.");
            return;
        }
        if (playersClient == null) {
            Log.i(TAG, "====> gameBegin 无playersClient.");
            return;
        }

        // A fresh id per call, "AA" followed by the current epoch milliseconds; it fills the
        // argument slot in which gameEnd later passes sessionId.
        String timeStamp = "AA" + System.currentTimeMillis();
        playersClient.submitPlayerEvent(playerId, timeStamp, "GAMEBEGIN")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String jsonRequest) {
                        // A null response, or a JSON body without transactionId (getString throws
                        // JSONException), leaves sessionId unchanged.
                        if (jsonRequest == null) {
                            Log.i(TAG, "====> gameBegin jsonRequest is null");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jsonRequest);
                            sessionId = jsonObject.getString("transactionId");
                        } catch (JSONException e) {
                            Log.i(TAG, "====> gameBegin parse jsonArray meet json exception");
                            return;
                        }
                        Log.i(TAG, "====> submitPlayerEvent traceId: " + jsonRequest);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = ((ApiException) e);
                    String result = "rtnCode:" + apiException.getStatusCode();
                    Log.i(TAG, "====> " + result);
                }

            }
        });
    }

    /**
     * Closes the session opened by gameBegin by submitting GAMEEND with the stored sessionId.
     * Neither playerId nor sessionId is cleared afterwards, so a repeat call submits the same
     * session id again.
     */
    public static void gameEnd() {
        if (TextUtils.isEmpty(playerId)) {
            Log.i(TAG, "====> gameEnd GetCurrentPlayer first.");
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            Log.i(TAG, "====> gameEnd SessionId is empty.");
            return;
        }
        if (playersClient == null) {
            Log.i(TAG, "====> gameBegin 无playersClient.");
            return;
        }

        playersClient.submitPlayerEvent(playerId, sessionId, "GAMEEND")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String traceId) {
                        Log.i(TAG, "====> gameEnd submitPlayerEvent traceId: " + traceId);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    Log.i(TAG, "====> gameEnd " + result);
                }
            }
        });
    }

    /**
     * Builds the three ad objects. The banner is loaded at once but reaches the screen only when
     * showBanner puts bannerIn into the container; the rewarded and interstitial ads are only
     * constructed here and are loaded on each show call.
     */
    public static final void initAD() {
        videoAds = new RewardAd(mainActivity, VIDEOID);
        bannerView = new BannerView(mainActivity);
        bannerView.setAdId(BANNERID);
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The 300 dp top margin is converted with the screen density, so the banner sits at the
        // same physical offset on every screen.
        params.setMargins(0, dpToPx(300), 0, 0);
        bannerIn = new FrameLayout(mainActivity);
        bannerIn.addView(bannerView, params);
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
        // Each callback only delegates to super, so banner load failures and clicks do not change
        // the game's state.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Called when an ad is clicked.
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Called when an ad is loaded successfully.
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                // Called when an ad fails to be loaded.
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Called when an ad is closed.
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                // Called when an ad leaves an app.
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Called when BannerView has an impression.
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Called when an ad opens an overlay
                // that covers the screen.
            }
        });

        interAds = new InterstitialAd(mainActivity);
        interAds.setAdId(INTERID);
    }

    /**
     * Scales by display density and rounds to the nearest pixel: 300 dp at density 1.5 gives 450
     * px, and at 2.75 gives 825 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * mainActivity.getResources().getDisplayMetrics().density);
    }

    /**
     * Every call loads a new interstitial and shows it from onAdLoaded, so the ad appears only
     * after the load finishes. Only onAdLoaded is overridden, so a failed load shows nothing. The
     * toast appears only while initAD has not run.
     */
    public static void showInterAd() {
        if (interAds != null) {
            AdParam adParam = new AdParam.Builder().build();
            interAds.loadAd(adParam);
            interAds.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interAds.show();
                }
            });
        } else {
            Toast.makeText(mainActivity, "插屏展示失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the UI thread because it changes the view hierarchy. The container is created and
     * added to the activity's content only on the first call; later calls reuse it.
     */
    public static void showBanner() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer == null) {
                    mBannerContainer = new FrameLayout(mainActivity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    mainActivity.addContentView(mBannerContainer, params);
                }
                // bannerIn may have only one parent, and addView throws IllegalStateException for
                // a child that already has one. Emptying the container first is what lets
                // showBanner run more than once.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerIn);
            }
        });
    }

    /**
     * Only empties the container; the container and banner remain, so a later showBanner can
     * attach them again. Before the first showBanner there is nothing to remove, so it returns at
     * once.
     */
    public static void hideBanner() {
        if (mBannerContainer == null) {
            return;
        }
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.removeAllViews();
            }
        });
    }

    /**
     * Loads a fresh rewarded ad on every call and shows it from the load callback. The game is
     * told of the reward only through rewardAdShowSuccess in onRewarded; closing the ad early does
     * not call it. A failed load only logs the error code, with no toast.
     */
    public static void showVideoAd() {
        final RewardAdLoadListener loadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                // Called when an ad is loaded successfully.
                if (videoAds.isLoaded()) {
                    videoAds.show(mainActivity, new RewardAdStatusListener() {
                        @Override
                        public void onRewardAdClosed() {
                            // Called when an ad is closed.
                        }

                        @Override
                        public void onRewardAdFailedToShow(int errorCode) {
                            super.onRewardAdFailedToShow(errorCode);
                            Log.i(TAG, "广告展示失败" + errorCode);
                            Toast.makeText(mainActivity, "暂时没有广告~", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRewardAdOpened() {
                            // Called when an ad opens.
                        }

                        @Override
                        public void onRewarded(Reward reward) {
                            // Called when a user has viewed an ad and should be rewarded.
                            Log.i(TAG, "广告播放成功啦");
                            mainActivity.rewardAdShowSuccess();
                        }
                    });
                } else {
                    Toast.makeText(mainActivity, "暂时没有广告~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                // Called when an ad fails to be loaded.
                Log.e(TAG, errorCode + "");
            }
        };
        videoAds.loadAd(new AdParam.Builder().build(), loadListener);
    }

    /**
     * Skips the call while a sign-in is pending. It builds the default game sign-in parameters and
     * starts the sign-in activity; the result comes back through the activity and is handled by
     * onActivityResult under SIGN_IN_INTENT.
     */
    private static final void login() {
        if (isLoginDoing) {
            return;
        }
        isLoginDoing = true;
        // 配置游戏登录参数
        HuaweiIdAuthParams params = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();
        // 获取登录客户端
        HuaweiIdAuthService mAuthManager = HuaweiIdAuthManager.getService(mainActivity, params);
        mainActivity.startActivityForResult(mAuthManager.getSignInIntent(), SIGN_IN_INTENT);
    }

    /**
     * Applies the FangCM limits. If FangCM.init reports true and canPlay is false, the game exits
     * and the per-minute check never starts. Otherwise the periodic check starts, and the player's
     * registration and age are set from the players client. Without a client (no successful
     * sign-in) the player counts as unregistered and 17; with one, the server's extra info for
     * sessionId decides.
     */
    public static final void checkFangCM() {
        FangCM.isOn = true;
        if (FangCM.init(mainActivity)) {
            // 不满足防沉迷要求时提示并退出
            if (!FangCM.canPlay()) {
                FangCM.exitWithAlert(mainActivity);
                return;
            }
        }
        FangCM.startCheckPerMinute(mainActivity); // 启动周期性检查

        if (playersClient == null) {
            Log.i(TAG, "===> playersClient为null,未实名处理");
            FangCM.setIsReg(false);
            FangCM.setAge(17);
            if (!FangCM.canPlay()) {
                FangCM.exitWithAlert(mainActivity);
            }
            return;
        }
        Task<PlayerExtraInfo> extraInfoTask = playersClient
                .getPlayerExtraInfo(sessionId);
        extraInfoTask
                .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo extraInfo) {
                        if (extraInfo != null) {
                            Log.i(TAG, "===> IsRealName: " + extraInfo.getIsRealName()
                                    + ", IsAdult: " + extraInfo.getIsAdult()
                                    + ", PlayerId: " + extraInfo.getPlayerId()
                                    + ", PlayerDuration: " + extraInfo.getPlayerDuration());
                            // setIsReg is only ever called with false here, so a real-name result
                            // leaves FangCM's registration state as it was. Age becomes one of two
                            // values: 19 for an adult and 17 otherwise.
                            if (!extraInfo.getIsRealName()) {
                                FangCM.setIsReg(false);
                            }
                            if (extraInfo.getIsAdult()) {
                                FangCM.setAge(19);
                            } else {
                                FangCM.setAge(17);
                            }
                        } else {
                            Log.i(TAG, "===> Player extra info is empty.");
                            FangCM.setIsReg(false);
                            FangCM.setAge(17);
                        }
                        // Checked again after the server values are set, so the limit decision
                        // uses them rather than FangCM's earlier state.
                        if (!FangCM.canPlay()) {
                            FangCM.exitWithAlert(mainActivity);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            String result = "rtnCode:" + apiException.getStatusCode();
                            Log.i(TAG, "===> " + result);
                        }
                        // A failed query falls back to the same defaults as a missing players
                        // client: unregistered and 17.
                        FangCM.setIsReg(false);
                        FangCM.setAge(17);
                        if (!FangCM.canPlay()) {
                            FangCM.exitWithAlert(mainActivity);
                        }
                    }
                });
    }

    /**
     * Dispatches results by request code: sign-in, the checkout result and the result of a payment
     * resolution; any other code is only logged.
     */
    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
        isLoginDoing = false;
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else if (requestCode == ON_RESULT_PAY_SUCC) {
            if (data == null) {
                Log.i(TAG, "====> onActivityResult data is null");
                return;
            }

            IapClient mClient = Iap.getIapClient(mainActivity);
            // 调用parsePurchaseResultInfoFromIntent方法，解析支付流程返回的结果信息。
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);

            // 0 means paid, 60000 cancelled and -1 failed; any other return code falls through and
            // does nothing.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // 用户取消支付。
                    Log.i(TAG, "支付已取消");
                    break;
                case -1:
                    // 支付失败
                    Log.i(TAG, "支付失败!");
                    break;
                case 0:
                    // 支付成功
                    String inAppPurchaseData  = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature  = purchaseResultInfo.getInAppDataSignature();
                    // verify signature
                    boolean retSign = doCheck(inAppPurchaseData, inAppPurchaseDataSignature, "");
                    if (retSign) {
                        Log.i(TAG, "签名校验成功~");
                        deliverProduct(inAppPurchaseData);
                    } else {
                        Log.i(TAG, "签名校验失败");
                    }
                    break;
                default:
                    break;
            }
            return;

        }
        else if (requestCode == ON_RESULT_PAY_FAIL) {
            // Arrives after payWithSuc started a resolution for error 60050 or 60055. The result
            // is only logged and the purchase is not retried, so the caller has to start pay
            // again.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (returnCode == 0) {
                Log.i(TAG, "====> onActivityResult 已经成功");
            } else {
                String errorMsg = "====> onActivityResult 失败 returnCode:" + returnCode;
                Log.i(TAG, errorMsg);
            }
        } else {
            Log.i(TAG, "====> 未知 requestCode in onActivityResult:" + requestCode);
        }
    }

    /**
     * A null intent is treated as a failed sign-in and goes straight to checkFangCM, as the
     * failure listener does. On success the account is stored, the floating window is shown and
     * player info is fetched; this success path does not call checkFangCM itself.
     */
    private static final void handleSignInResult(Intent data) {
        if (data == null) {
            Log.i(TAG, "====> signIn intent is null");
            checkFangCM();
            return;
        }

        Task<AuthHuaweiId> huaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        huaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiAccount) {
                Log.i(TAG, "====> 登录成功A. huaweiId:" + huaweiAccount);
                authHuaweiId = huaweiAccount;
                Games.getBuoyClient(Huawei.mainActivity).showFloatWindow();

                currentPlayerInfo();  //获得玩家信息
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "====> 登录失败");
                checkFangCM();
            }
        });
    }

    ////////////////////////////////////////////////  pay  ////////////////////////////////////////////////
    private static void deliverProduct(String inAppPurchaseData) {
        // 已购商品先发货，再调用消耗接口，使商品回到可购买状态。
        Log.i(TAG, "===> [HMS]deliverProduct发放商品");
        // Parses the purchase JSON and acts only when purchaseState is 0. It grants the item
        // (paySuccess and FangCM.updateMonthPay) before consuming, so a failed consume leaves the
        // purchase owned, where the next checkOrder picks it up. A JSONException while parsing
        // grants nothing.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            InAppPurchaseData  inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            int purchaseState = inAppPurchaseDataBean.getPurchaseState();

            if (purchaseState == 0) {
                // 已购
                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();

                mainActivity.paySuccess();
                Log.i(TAG, "===> [HMS]支付成功并且验签成功，发放商品");
                FangCM.updateMonthPay(10);

                // purchaseToken用于指定要消耗的商品
                req.setPurchaseToken(purchaseToken);
                // 调用消耗接口
                Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mainActivity).consumeOwnedPurchase(req);
                task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        // Consume success
                        Log.i(TAG, "===> [HMS]支付成功后消耗成功");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            int returnCode = apiException.getStatusCode();
                            Log.i(TAG, "===> [HMS]支付成功后消耗失败,status:" + status + ",returnCode:" + returnCode);
                        } else {
                            Log.i(TAG, "===> [HMS]支付成功后消耗成功, 其他");
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Log.i(TAG, "===> deliverProduct:" + e.getMessage());
        }
    }

    /**
     * Asks IAP whether payments are available; for status 60050 with a resolution it starts that
     * resolution under ON_RESULT_PAY_SUCC, so its result goes down the checkout branch of
     * onActivityResult.
     */
    private static void checkCanPay() {
        // 判断是否在华为IAP支持的国家／地区
        Task<IsEnvReadyResult> isEnvReadyResult = Iap.getIapClient(mainActivity).isEnvReady();
        isEnvReadyResult.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                int retCode = result.getReturnCode();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = status.getStatusCode();
                    // 60050: 未登录华为帐号
                    if (returnCode == 60050) {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(mainActivity, ON_RESULT_PAY_SUCC);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Delegates to payWithSuc with fixed values for the last two arguments.
     */
    public static final void pay(String skuId, int costyuan, String skuName) {
        payWithSuc(skuId, costyuan, skuName,"abc","def");
    }

    public final static void payWithSuc(String skuId, int costyuan, String skuName,String successTag,String gameData) {
        // The FangCM spending limit is checked only after a successful sign-in. With no
        // authHuaweiId the purchase goes ahead unchecked. canPay takes hundredths of a yuan.
        if (authHuaweiId != null && (!FangCM.canPay(costyuan * 100))) {
            Toast.makeText(mainActivity, "按照防沉迷的限制规则，您的支付已达上限，无法再次付费，谢谢。", Toast.LENGTH_LONG).show();
            return;
        }
        // costyuan is an int, so the test is true only for zero or a negative amount, which
        // becomes 0.01. For example 6 gives "6.00" and 0 gives "0.01".
        float cost = costyuan < 0.1f ? 0.01f : costyuan;

        // A priced request for a consumable item in CNY for country CN; the product id, service
        // catalog and payload are fixed, and only the display name and amount change per call.
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
//        PriceType:商品类型：0：消耗型，1：非消耗型，2:订阅型
        req.setPriceType(0);
        Log.d(TAG, "111111111111111111");
        // 开发者定义的透传字段，支付成功后原样返回
        req.setDeveloperPayload("test");
        // 商品类型：必选。0：消耗型；1：非消耗型2:订阅型
        req.setPriceType(0);
        // 商品所属货币，“CNY”表示人民币
        req.setCurrency("CNY");
        req.setSdkChannel("1");
        // 商品展示名称
        req.setProductName(skuName);
        // 商品价格，以元为单位，保留两位小数
        req.setAmount(String.format("%.2f", cost));
        // 商品ID
        req.setProductId("Product1");
        // 服务目录划分，用于区分不同服务类型
        req.setServiceCatalog("X6");
        // 国家编码
        req.setCountry("CN");
        Log.d(TAG, "222222222222222");
        // Runs asynchronously. Success opens the cashier, whose result returns under
        // ON_RESULT_PAY_SUCC; failure codes 60050 and 60055 open their resolution under
        // ON_RESULT_PAY_FAIL; every other failure ends silently.
        Task<PurchaseIntentResult> intentWithPriceResult = Iap.getIapClient(mainActivity).createPurchaseIntentWithPrice(req);
        intentWithPriceResult.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                Status status = result.getStatus();
                // Without a resolution the cashier never opens and no result reaches
                // onActivityResult.
                if (status.hasResolution()) {
                    try {
                        // 拉起收银台，结果在onActivityResult中以ON_RESULT_PAY_SUCC接收处理
                        status.startResolutionForResult(mainActivity, ON_RESULT_PAY_SUCC);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Entry failure.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int errorCode = apiException.getStatusCode();
                    switch (errorCode) {
                        case 60050:
                        case 60055: {
                            // 需要用户处理时拉起对应界面，结果在onActivityResult中以ON_RESULT_PAY_FAIL接收处理
                            Status status = apiException.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(mainActivity, ON_RESULT_PAY_FAIL);
                                } catch (IntentSender.SendIntentException sendException) {
                                    sendException.printStackTrace();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
        // Logged right after the task is queued, before either listener has run.
        Log.d(TAG, "3333");
    }

    /**
     * Lists owned consumables (price type 0) and passes each through the same verify-then-deliver
     * path as a fresh purchase, so every purchase still unconsumed is granted and consumed on this
     * call.
     */
    public static final void checkOrder() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mainActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The data and signature lists run in parallel: entry i of the signature
                        // list signs entry i of the data list.
                        String inAppSignature = result.getInAppSignature().get(i);
                        // verify signature
                        boolean retSign = doCheck(inAppPurchaseData, inAppSignature, "");
                        if (retSign) {
                            Log.i(TAG, "校验签名成功");
                            deliverProduct(inAppPurchaseData);
                        } else {
                            Log.i(TAG, "校验签名失败");
                        }
                    }

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e(TAG, "===> [HMS]checkOrder失败,status:" + status + ",returnCode:" + returnCode);
                } else {
                    Log.e(TAG, "===> [HMS]checkOrder失败,其他");
                }
            }
        });
    }

    /**
     * Returns false when any argument is null. Otherwise it verifies a SHA256withRSA signature
     * over the UTF-8 bytes of content, using the Base64-decoded sign and an X.509 RSA public key
     * embedded below as Base64.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        if (content == null) {
            return false;
        }
        if (sign == null) {
            return false;
        }
        if (publicKey == null) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            //应用从华为获取的RSA公钥
            byte[] encodedKey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnhWFOO7foglKrygpJ3SeLPnPnqcAWmJASAgs0sYZy4k54v1M6ypUB0aGQtTkqzAXFBFAemMJ78rNZnJo8elLsR2V3chvmHtJaiIaNsK3swIqJFvnIpisXdHZrxHL1cs80zQBatteo0EPnes/1kr8fTFq6VExXHteM7eCbvMI4nFFOyv63PI8dJfADYZjm50nSFYjZfZQN5E1C3GApc0UZjTL3SJCR8mig1FJ8zG0wmllLuOpiywRPmtiyzlsTfSqWDjBsvyO1XzBOfGtmCKr4p3w/xby9JHgQOVxEwFjQDvwy6OQ2KMtExKg75jbQIWTfUZFoY25NcW1k/Y+KhqamQIDAQAB");

            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            boolean bverify = signature.verify(Base64.decode(sign));
            return bverify;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
