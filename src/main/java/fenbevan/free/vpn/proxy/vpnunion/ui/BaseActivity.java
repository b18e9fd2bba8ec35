package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fenbevan.free.vpn.proxy.vpnunion.util.ClassEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the older screens: SwitchLang sets their texts again whenever the language changes
 * (a ClassEvent SWITCHLANG on EventBus).
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runs on the main thread for every SWITCHLANG event between onCreate and onDestroy, even
     * while the screen is in the background.
     */
    abstract void SwitchLang();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override onCreate or onDestroy must call super, or registration goes out
        // of step.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassEvent(ClassEvent event) {
        if (event.type == ClassEvent.EventType.SWITCHLANG) {
            SwitchLang();
        }
    }
}
