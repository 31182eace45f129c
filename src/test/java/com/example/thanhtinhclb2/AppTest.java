/*
 * Base class for the Robolectric tests. Before each test it starts a server on a free port and
 * sets "lichxe.server", so HttpServicesClass sends every request there. After each test it stops
 * the server and clears the property. Helpers add users, trips and messages to the server with ids
 * counted from its collections, and store a session in "mypref". They also start activities and
 * wait on AsyncTask work by running the main looper and draining the serial executor.
 */
package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lichxe.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in backend for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reports.
        server = new StandInServer(0);
        System.setProperty("lichxe.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property stops later code from pointing at a server that has stopped.
        System.clearProperty("lichxe.server");
    }

    protected StandInServer.User user(String email) {
        StandInServer.User u = new StandInServer.User();
        // Ids go 1, 2, … in order of creation. The first user gets "1", "Tài xế 1", "0900000001",
        // "MG1" and "token-1". A repeated email replaces the entry without growing the map, so the
        // next user gets the same id again.
        u.id = String.valueOf(server.users.size() + 1);
        u.email = email;
        u.password = "matkhau";
        u.name = "Tài xế " + u.id;
        u.sdthoai = "090000000" + u.id;
        u.magioithieu = "MG" + u.id;
        u.token = "token-" + u.id;
        server.users.put(email, u);
        return u;
    }

    protected void login(StandInServer.User u) {
        // These are the keys Login writes, plus my_id, so screens start logged in without a login
        // request.
        prefs().edit().putString("emailKey", u.email).putString("token_login", u.token).putString("my_id", u.id).commit();
    }

    protected StandInServer.Trip trip(StandInServer.User seller, String diemdon, String chuyenkhoan, String giove) {
        StandInServer.Trip t = new StandInServer.Trip();
        t.id = String.valueOf(server.trips.size() + 1);
        t.seller = seller;
        // A flat list of key and value pairs, read two at a time below.
        String[] f = {"Diemdon", diemdon, "Diemden", "Sân bay", "Loaixe", "Xe 7 chỗ", "Giaban", "300", "Thucthu", "250",
                "txtTime", "20-12-2026 07:00:00", "diem", "5", "chuyenkhoan", chuyenkhoan, "giove", giove};
        for (int i = 0; i < f.length; i += 2) t.fields.put(f[i], f[i + 1]);
        server.trips.put(t.id, t);
        return t;
    }

    protected void message(StandInServer.Trip t, StandInServer.User sender, String text) {
        StandInServer.Message m = new StandInServer.Message();
        m.id = String.valueOf(server.messages.size() + 1);
        m.id_lich = t.id;
        m.id_nguoigui = sender.id;
        m.noidung = text;
        server.messages.add(m);
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through creation to a resumed, visible state.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Runs the main looper until the condition holds, as the background requests finish. */
    protected void waitUntil(BooleanSupplier condition) {
        // 500 tries with a 20 ms sleep each give roughly ten seconds before failing.
        for (int i = 0; i < 500; i++) {
            // idle runs the tasks queued on the main looper, such as AsyncTask onPostExecute
            // calls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the requests started so far have ended, without running the UI thread. */
    protected void requestsEnded() {
        CountDownLatch ended = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, in order. The countdown therefore runs only
        // after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        try {
            assertTrue(ended.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the given time of polling pass and returns how many requests it made. */
    protected int requestsIn(Duration time) {
        // Draining first keeps requests already in flight out of the count.
        requestsEnded();
        int asked = server.requests;
        // Moves the paused main looper's clock forward by the given time. This runs the delayed
        // posts that fall due, such as polling.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // Waits for the requests those posts started, so they are counted.
        requestsEnded();
        return server.requests - asked;
    }

    /** Lets ten seconds of polling pass and checks that no request was made. */
    protected void assertNoMoreRequests(String screen) {
        assertEquals(screen, 0, requestsIn(Duration.ofSeconds(10)));
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    protected Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Takes every started intent from the queue and keeps the last one for this screen;
            // any others are dropped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row every time.
        return list.getAdapter().getView(position, null, list);
    }
}
