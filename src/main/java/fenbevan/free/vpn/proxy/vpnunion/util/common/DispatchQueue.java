package fenbevan.free.vpn.proxy.vpnunion.util.common;

import android.os.Handler;
import android.os.Looper;

/** A named thread running its own Looper; postMainRunnable runs work on the main thread after a delay. */
public class DispatchQueue extends Thread {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DispatchQueue(String name) {
        super(name);
        // The thread starts from its own constructor, so the queue is running as soon as it is
        // built.
        start();
    }

    public void postMainRunnable(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    @Override
    public void run() {
        // prepare must come before loop, and loop blocks this thread until the Looper quits.
        Looper.prepare();
        Looper.loop();
    }
}
