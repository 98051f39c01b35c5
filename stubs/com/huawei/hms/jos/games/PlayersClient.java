/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The game server's player service, answering for the signed-in account. */
public class PlayersClient {
    public static final int NO_PLAYER = 7001;
    public static final int UNKNOWN_TRANSACTION = 7002;
    /** Start time of each GAMEBEGIN, by its transactionId. */
    private static final Map<String, Long> begins = new HashMap<>();

    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = HuaweiIdAuthManager.signedInAccount();
        if (account == null) {
            return Task.failure(new ApiException(new Status(NO_PLAYER, null)));
        }
        return Task.success(new Player(account.openId));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        AuthHuaweiId account = HuaweiIdAuthManager.signedInAccount();
        if (account == null || !account.openId.equals(playerId)) {
            return Task.failure(new ApiException(new Status(NO_PLAYER, null)));
        }
        if ("GAMEBEGIN".equals(eventType)) {
            begins.put(eventId, System.currentTimeMillis());
        }
        try {
            return Task.success(new JSONObject().put("transactionId", eventId).put("eventType", eventType).toString());
        } catch (JSONException e) {
            return Task.failure(e);
        }
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        AuthHuaweiId account = HuaweiIdAuthManager.signedInAccount();
        // In this stub, the start time comes from an in-memory map that submitPlayerEvent fills
        // and a restarted process loses, unlike the HMS SDK, which gets player extra info from
        // Huawei's game service.
        Long begin = begins.get(transactionId);
        if (account == null || begin == null) {
            return Task.failure(new ApiException(new Status(UNKNOWN_TRANSACTION, null)));
        }
        long minutes = (System.currentTimeMillis() - begin) / 60000;
        return Task.success(new PlayerExtraInfo(account.realName, account.adult, account.openId, minutes));
    }
}
