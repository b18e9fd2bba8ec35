package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;

/**
 * Base of the splash screen: toHome leaves it once the wait is over (isJump) or the ad is done
 * (adComplete), for the privacy screen until it was accepted, then for home.
 */
public class SuperSplash extends AppCompatActivity {
    protected boolean isJump;
    protected boolean adComplete;

    protected void toHome() {
        // Either flag is enough to leave. The isFinishing check stops a second call from starting
        // the next screen again.
        if ((!isJump && !adComplete) || isFinishing()) {
            return;
        }
        // Only a stored 1 goes home. Any other value leads to PrivacyActivity.
        Class<?> next = SPUtil.getInt("key.has_accept_continue") == 1 ? HomeActivity.class : PrivacyActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
