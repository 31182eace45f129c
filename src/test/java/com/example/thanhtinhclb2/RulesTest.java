package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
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
        }
    }
}
