package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTest {

    @Test
    public void splashOpensLoginWithoutTokenAndMainActivityWithOne() {
        start(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(Login.class);

        login(user("a@x.vn"));
        start(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(MainActivity.class);
    }

    @Test
    public void loginStoresTokenAndOpensMainActivity() {
        StandInServer.User u = user("a@x.vn");
        u.token = null;
        Login screen = start(Login.class);
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText("a@x.vn");
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText("matkhau");
        screen.findViewById(R.id.Submit).performClick();
        started(MainActivity.class);
        assertEquals(u.token, prefs().getString("token_login", ""));
        assertEquals("a@x.vn", prefs().getString("emailKey", ""));

        screen.findViewById(R.id.dangky).performClick();
        started(UserRegisActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        user("a@x.vn");
        Login screen = start(Login.class);
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText("a@x.vn");
        screen.findViewById(R.id.Submit).performClick();
        assertEquals("Please fill all form fields.", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editTextPassword)).setText("sai");
        screen.findViewById(R.id.Submit).performClick();
        waitUntil(() -> "Sai email hoặc mật khẩu".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString("token_login", ""));
    }
}
