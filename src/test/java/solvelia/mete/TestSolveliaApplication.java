package solvelia.mete;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;

import site.StubSite;

/**
 * The application Robolectric makes for the tests and the start. It starts the stub site once per
 * process, on a free loopback port, and points the app at it (unless solvelia.site is set).
 * Robolectric makes a new application for every test in one process; Picasso takes its singleton
 * only once per process, so the previous test's one is dropped first.
 */
public class TestSolveliaApplication extends SolveliaApplication {

    @Override
    public void onCreate() {
        try {
            if (System.getProperty("solvelia.site") == null) {
                int port = StubSite.start(0).getAddress().getPort();
                System.setProperty("solvelia.site", "http://127.0.0.1:" + port);
            }
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
