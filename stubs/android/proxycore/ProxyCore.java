// Stand-in for the proxy core (the engine that runs a proxy config; not available here): it checks
// that the config text parses as JSON, then "runs" on a thread until stopped and tells its caller.
// It opens no connection to the config's addresses and reads nothing from the tunnel.
package proxycore;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProxyCore {
    /** Told on the engine's own thread. */
    public interface Callback {
        void onRunning();

        void onStopped();
    }

    private final Callback callback;
    private Thread thread;
    private volatile boolean running;

    public ProxyCore(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts the engine with the config text and the tunnel's file descriptor (-1 when none).
     *
     * @throws IllegalArgumentException when the config text is not a JSON object
     */
    public synchronized void start(String config, int tunFd) {
        if (running) {
            throw new IllegalStateException("already running");
        }
        try {
            new JSONObject(config == null ? "" : config);
        } catch (JSONException e) {
            throw new IllegalArgumentException("config is not parseable: " + e.getMessage(), e);
        }
        running = true;
        thread = new Thread(() -> {
            callback.onRunning();
            synchronized (ProxyCore.this) {
                while (running) {
                    try {
                        ProxyCore.this.wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
            callback.onStopped();
        }, "proxycore");
        thread.start();
    }

    /** Ends the run; onStopped follows on the engine's thread. */
    public synchronized void stop() {
        running = false;
        notifyAll();
    }

    public boolean isRunning() {
        return running;
    }
}
