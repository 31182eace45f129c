package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTest {

    @Test
    public void formsRefuseEmptyFieldsAndShowTheServersWord() {
        user("a@x.vn");
        UserRegisActivity register = start(UserRegisActivity.class);
        type(register, R.id.editTextEmail, "a@x.vn");
        register.findViewById(R.id.Submit).performClick();
        assertEquals("Please fill all form fields.", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.editTextF_Name, R.id.editBsx, R.id.editLoaixe, R.id.editSdthoai,
                R.id.editTextPassword, R.id.editTenxe}) {
            type(register, id, "x");
        }
        register.findViewById(R.id.Submit).performClick();
        waitUntil(() -> "Email đã được sử dụng".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.users.size());

        login(server.users.get("a@x.vn"));
        Banchuyen post = start(Banchuyen.class);
        type(post, R.id.editTextDiemdon, "Quận 1");
        post.findViewById(R.id.banchuyen).performClick();
        assertEquals("Please fill all form fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.trips.isEmpty());

        Editpassword password = start(Editpassword.class);
        type(password, R.id.passcu, "sai");
        type(password, R.id.pass, "moi");
        type(password, R.id.checkpass, "khac");
        password.findViewById(R.id.doipass).performClick();
        assertEquals("Mật khẩu mới không khớp", ShadowToast.getTextOfLatestToast());
        type(password, R.id.checkpass, "moi");
        password.findViewById(R.id.doipass).performClick();
        waitUntil(() -> "Mật khẩu cũ không đúng".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("matkhau", server.users.get("a@x.vn").password);
    }

    @Test
    public void failedRequestsShowTheirMessage() {
        login(user("a@x.vn"));
        System.setProperty("lichxe.server", "http://127.0.0.1:" + server.port() + "/missing");
        start(Muachuyen.class);
        waitUntil(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        Login screen = start(Login.class);
        type(screen, R.id.editTextEmail, "a@x.vn");
        type(screen, R.id.editTextPassword, "matkhau");
        screen.findViewById(R.id.Submit).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("java.net.ConnectException"));
    }

    @Test
    public void screensWithoutTokenClearTheSessionAndOpenSplash() {
        Class<?>[] screens = {MainActivity.class, Muachuyen.class, Chitietchuyenxe.class, Banchuyen.class,
                Chuyendanhan.class, Xacnhanchuyen.class, Messenger.class, Editpassword.class, Sangiaodich.class};
        for (Class<?> screenClass : screens) {
            prefs().edit().putString("emailKey", "a@x.vn").putString("listOfProducts", "[]").commit();
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screenClass, new Intent());
            started(Splash_Screen.class);
            assertFalse(screenClass.getName(), prefs().contains("emailKey"));
            assertTrue(screenClass.getName(), screen.isFinishing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsFillOnTheUiThreadAndPollingEndsWithTheScreen() {
        StandInServer.User me = user("a@x.vn");
        StandInServer.Trip bought = trip(user("seller@x.vn"), "Quận 1", "0", "");
        bought.buyer = me;
        trip(me, "Quận 2", "0", "");
        message(bought, bought.seller, "Chào");
        login(me);
        Object[][] screens = {{MainActivity.class, R.id.ListView}, {Muachuyen.class, R.id.listview1},
                {Chitietchuyenxe.class, R.id.chitietchuyenxe}, {Chuyendanhan.class, R.id.listview1},
                {Xacnhanchuyen.class, R.id.listview1}, {Messenger.class, R.id.messages_view}};
        for (Object[] s : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<Activity>) s[0]).putExtra("id_lich", bought.id);
            ActivityController<Activity> loaded = Robolectric.buildActivity((Class<Activity>) s[0], intent).create();
            ListView list = loaded.get().findViewById((int) s[1]);
            requestsEnded();
            assertEquals(s[0].toString(), 0, list.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(s[0].toString(), 0, list.getAdapter().getCount());
            loaded.destroy();
            assertNoMoreRequests(s[0] + " with a refresh queued");

            Robolectric.buildActivity((Class<Activity>) s[0], intent).create().destroy();
            requestsEnded();
            shadowOf(Looper.getMainLooper()).idle();
            assertNoMoreRequests(s[0] + " with a load running");
        }
    }
}
