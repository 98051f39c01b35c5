/*
 * Starts the game on Huawei's services: onCreate hands the application, then this activity, to
 * Huawei and creates the ads, and every activity result goes on to Huawei.onActivityResult. The
 * two toast methods are what purchase delivery and a finished rewarded video show.
 */
package com.callatra.hjqzlm1.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The game's activity: registers with HMS, signs in and creates the ads through Huawei, and hands
 * every activity result on to it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Huawei.initApp(getApplication());
        Huawei.init(this);
        Huawei.initAD();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after super, so Huawei gets the sign-in (3000), sign-in resolution
        // (8888) and cashier (6666) answers that the tests send back.
        Huawei.onActivityResult(requestCode, resultCode, data);
    }

    public void paySuccess() {
        Toast.makeText(this, "支付成功，商品已发放", Toast.LENGTH_SHORT).show();
    }

    public void rewardAdShowSuccess() {
        Toast.makeText(this, "奖励已发放", Toast.LENGTH_SHORT).show();
    }
}
