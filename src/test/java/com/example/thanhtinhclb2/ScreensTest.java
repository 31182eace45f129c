package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    @Test
    public void changesPasswordAndReturnsToLogin() {
        StandInServer.User u = user("a@x.vn");
        login(u);
        Editpassword screen = start(Editpassword.class);
        type(screen, R.id.passcu, "matkhau");
        type(screen, R.id.pass, "moi123");
        type(screen, R.id.checkpass, "moi123");
        screen.findViewById(R.id.doipass).performClick();
        started(Login.class);
        assertEquals("moi123", u.password);
        assertEquals("Đổi Mật khẩu Thành Công. Vui Lòng Đăng Nhập", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradingFloorListsPointOffers() {
        StandInServer.User u = user("a@x.vn");
        server.offer(u, "20", "150");
        login(u);
        Sangiaodich screen = start(Sangiaodich.class);
        ListView list = screen.findViewById(R.id.listview1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Tài xế 1: 20 điểm, giá 150K", text(row(list, 0), R.id.textView1));
    }

    @Test
    public void everyScreenMenuOpensEachScreenAndLogsOut() {
        Class<?>[] screens = {MainActivity.class, Muachuyen.class, Banchuyen.class, Chuyendanhan.class,
                Xacnhanchuyen.class, Messenger.class, Editpassword.class, Sangiaodich.class};
        int[] items = {R.id.id_muachuyen, R.id.id_banchuyen, R.id.id_danhan, R.id.id_sandiem, R.id.id_set,
                R.id.id_profile, R.id.id_editpass};
        Class<?>[] targets = {Muachuyen.class, Banchuyen.class, Chuyendanhan.class, Sangiaodich.class,
                Xacnhanchuyen.class, MainActivity.class, Editpassword.class};
        StandInServer.User u = user("a@x.vn");
        for (Class<?> screenClass : screens) {
            login(u);
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screenClass);
            RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
            screen.onCreateOptionsMenu(menu);
            for (int i = 0; i < items.length; i++) {
                screen.onOptionsItemSelected(menu.findItem(items[i]));
                started(targets[i]);
            }
            screen.onOptionsItemSelected(menu.findItem(R.id.logout));
            started(Login.class);
            assertTrue(screen.isFinishing());
            assertTrue(screenClass.getName(), prefs().getAll().isEmpty());
        }
    }
}
