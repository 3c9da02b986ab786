package school.dranolix.jabjaiapp.mainbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one event bus (otto). postQueue hands an event to the main thread's queue, so
 * subscribers hear it on the main thread after the current work is done.
 */
public class MainBus extends Bus {

    private static MainBus mInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MainBus getInstance() {
        if (mInstance == null) {
            mInstance = new MainBus();
        }
        return mInstance;
    }

    public void postQueue(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
