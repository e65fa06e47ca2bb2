/*
 * Test support that starts one headless libGDX application per JVM, on first use, with mocked GL20
 * and Graphics objects. It loads every asset into one shared ResourceManager and serves as that
 * manager's ActionsResolver. sendMessage only queues bytes, and deliver() hands them to the
 * controllers registered in copies. Messages therefore arrive only when a test calls deliver(),
 * and messages sent during delivery are handled in the same call. isSignedIn reports true; the
 * other game service methods do nothing or return fixed values.
 */
package id.uno.friends;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import id.uno.friends.GameHelpers.BaseTurnController;
import id.uno.friends.GameHelpers.ResourceManager;
import id.uno.friends.Utilities.ActionsResolver;
import id.uno.friends.Utilities.AdsListener;

import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A headless application with a mocked GL that answers shader and program checks, an 800x480
 * screen, and every asset loaded. Its game services deliver messages to the controller registered
 * for a participant id when deliver() is called, as a network would, later than they were sent.
 */
public class Headless implements ActionsResolver {
    /**
     * The single resolver handed to the shared ResourceManager; tests reach copies and deliver()
     * through it.
     */
    public static final Headless services = new Headless();
    /**
     * Built once, on the first call to resources(); the method is synchronized so concurrent first
     * calls build it only once.
     */
    private static ResourceManager resources;
    /**
     * Maps a participant id to the controller that receives its messages; messages for an id with
     * no entry are dropped.
     */
    public final HashMap<String, BaseTurnController> copies = new HashMap<String, BaseTurnController>();
    /**
     * First-in, first-out pairs of participant id and message bytes.
     */
    private final ArrayDeque<Object[]> queue = new ArrayDeque<Object[]>();

    public static synchronized ResourceManager resources() {
        if (resources == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A short pause between frames makes runnables posted with postRunnable run quickly.
            config.renderInterval = 0.001f;
            // Preferences are written under this folder, and GameSettingsTest reads them back from
            // here.
            config.preferencesDirectory = ".prefs-tests/";
            new HeadlessApplication(new ApplicationAdapter() {}, config);
            // Assigned after the application starts, so these mocks are what Gdx.gl and
            // Gdx.graphics hold from then on.
            Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
                String name = invocation.getMethod().getName();
                // Create and generate calls return the handle 1, because a handle of 0 would read
                // as a failure.
                if (invocation.getMethod().getReturnType() == int.class
                        && (name.startsWith("glCreate") || name.startsWith("glGen")))
                    return 1;
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    int pname = invocation.getArgument(1);
                    // Writes 1 into the result buffer for compile and link status queries, so
                    // shaders appear to build successfully; other queries leave the buffer as the
                    // caller passed it.
                    if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
                        ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                    return null;
                }
                // Every other GL call returns Mockito's defaults: 0, false or null.
                return RETURNS_DEFAULTS.answer(invocation);
            });
            Graphics graphics = mock(Graphics.class);
            when(graphics.getWidth()).thenReturn(800);
            when(graphics.getHeight()).thenReturn(480);
            Gdx.graphics = graphics;
            resources = new ResourceManager(services);
            resources.loadAll();
            // Blocks until every queued asset has loaded, so tests can get assets right away.
            resources.assetManager.finishLoading();
        }
        return resources;
    }

    /**
     * Runs the task on the render thread, again each frame until it returns true.
     */
    public static void runUntil(final java.util.concurrent.Callable<Boolean> task, long seconds) throws Exception {
        // The latch is released when the task returns true or throws; the one-element array
        // carries the exception out of the anonymous class.
        final CountDownLatch done = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (task.call()) done.countDown();
                    else Gdx.app.postRunnable(this);
                } catch (Exception e) {
                    failure[0] = e;
                    done.countDown();
                }
            }
        });
        if (!done.await(seconds, TimeUnit.SECONDS)) throw new AssertionError("timed out");
        // A task's exception is thrown again on the test thread.
        if (failure[0] != null) throw failure[0];
    }

    /**
     * Hands every queued message to its recipient, and what those send in turn.
     */
    public void deliver() {
        // The queue is checked again on each pass, so messages that receivers send during this
        // loop are delivered in the same call.
        while (!queue.isEmpty()) {
            Object[] message = queue.poll();
            BaseTurnController copy = copies.get(message[0]);
            if (copy != null) copy.onBytesReceived((byte[]) message[1]);
        }
    }

    @Override
    public void sendMessage(String participantId, byte[] message) {
        queue.add(new Object[] {participantId, message});
    }

    @Override
    public AdsListener getAdsListener() {
        // Returns a new mock on every call.
        return mock(AdsListener.class);
    }

    @Override
    public boolean isSignedIn() {
        return true;
    }

    @Override
    public void signIn() {
    }

    @Override
    public String getGameId() {
        return "test";
    }

    @Override
    public void createNewGame() {
    }

    @Override
    public void acceptGameRequest() {
    }

    @Override
    public void startRandomGame(int opponents) {
    }

    @Override
    public void acceptInvitation() {
    }

    @Override
    public void cancelInvitation() {
    }
}
