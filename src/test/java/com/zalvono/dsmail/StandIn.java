/*
 * A JUnit rule: before each test it resets ButterKnife's click guard and the default EventBus and
 * starts StandInServer on port 0. After the test it waits until the app is at rest and stops the
 * server. waitUntil is the shared way to let the app's background works post their results to
 * Robolectric's main looper while advancing its clock. signIn logs in through the app's login
 * manager, skipping the sign-in screen.
 */
package com.zalvono.dsmail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvono.dsmail.model.pgp.PgpManager;
import com.zalvono.dsmail.model.runtime.StatusManager;
import com.zalvono.lib.webapi.data.ConnectData;
import com.zalvono.lib.webapi.data.LoginData;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.standin.StandInServer;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The stand-in mail server for one test class, on a free port, with the helpers that wait for
 * the app's background works.
 */
public class StandIn extends ExternalResource {
    public static final String ACCOUNT = "alice";
    public static final String PASSWORD = "wonder-land-42";

    /**
     * Set in before, read by address and server.
     */
    private StandInServer mServer;

    @Override
    protected void before() throws Throwable {
        // ButterKnife takes one click at a time app-wide until a posted runnable lets clicks in
        // again; one left queued when an earlier test's looper was reset would swallow ours.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // A static field, hence the null target.
        enabled.setBoolean(null, true);
        // Screens earlier tests left open stay subscribed to the default EventBus; a fresh one
        // keeps them from acting on this test's events.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        // EventBus.getDefault builds a new instance when this field is null.
        defaultInstance.set(null, null);
        // Port 0 leaves the choice to the server; address reads back the port it got.
        mServer = StandInServer.start(0, Paths.get("stubs/server/seed.json"));
    }

    @Override
    protected void after() {
        // Runs what the test left queued, e.g. ButterKnife's re-enabling of clicks after one, and
        // lets the works it started end: one still running when Robolectric resets the app between
        // two tests reaches the content resolver with no application, and the provider made then,
        // with no context, would answer the next test. At rest three checks in a row, as a work
        // hands its result to the main looper, or a queue its next work, with none running.
        int[] checksAtRest = {0};
        // The counter goes up on every check at rest and back to 0 on any busy one, and waitUntil
        // ends at the third at rest in a row: rest, busy, rest, rest, rest ends on the fifth
        // check.
        waitUntil(() -> (checksAtRest[0] = isAtRest() ? checksAtRest[0] + 1 : 0) == 3);
        mServer.stop();
    }

    /**
     * Whether nothing is due on the main looper and no other thread runs the app's code, but for a
     * decryption waiting for a passphrase that nobody will type (it ends with its screen).
     */
    private static boolean isAtRest() {
        // Work still queued on the main looper means the app is not at rest.
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return false;
        }
        // Each stack's frames run from its top down to the thread's start.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean inAppCode = false;
            for (StackTraceElement frame : thread.getValue()) {
                // A thread inside askPassphrase counts as idle whatever else its stack holds, and
                // the break stops looking further down.
                if (frame.getClassName().equals(PgpManager.class.getName()) && frame.getMethodName().equals("askPassphrase")) {
                    inAppCode = false;
                    break;
                }
                // Any frame of the app's packages marks the thread, but frames of
                // com.zalvono.standin do not.
                inAppCode |= frame.getClassName().startsWith("com.zalvono.") && !frame.getClassName().startsWith("com.zalvono.standin.");
            }
            // The main looper thread is left out; the idle check above already judged its work.
            if (inAppCode && thread.getKey() != Looper.getMainLooper().getThread()) {
                return false;
            }
        }
        return true;
    }

    public StandInServer server() {
        return mServer;
    }

    public String address() {
        // The loopback address with the port the server got.
        return "127.0.0.1:" + mServer.getPort();
    }

    /**
     * Signs the app in to the stand-in, as the sign-in screen does, and waits, as it does, for the
     * sign-in to finish (the user's managers are made after the login mark is set).
     */
    public void signIn() {
        // A one-element array, since the callback may only change the contents of an effectively
        // final variable.
        boolean[] finished = new boolean[1];
        App.getInstance().getTopManagerComponent().loginManager().login(new ConnectData(address(), false),
                new LoginData(ACCOUNT, PASSWORD), new SimpleWorkStatusHandler<Object>() {
                    // The callback only marks the end; whether the login worked is checked by the
                    // assert below.
                    @Override
                    public void onPostFinally() {
                        finished[0] = true;
                    }
                });
        waitUntil(() -> finished[0]);
        assertTrue(StatusManager.getMailWorkEnvironmentInstance().isLogin());
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (background works post
     * their results there).
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Twenty seconds of wall-clock time, after which the assert fails the test.
        long deadline = System.currentTimeMillis() + 20000;
        // Runs what is already due before the first check, so a condition that already holds
        // returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Moves the looper's clock by 10 ms, running delayed posts that fall due, then sleeps
            // 10 ms so background threads get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
