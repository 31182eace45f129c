package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TakenTripsTest extends AppTest {

    @Test
    public void takenTripsGetInfoSearchAndChat() {
        StandInServer.Trip t = trip(user("seller@x.vn"), "Quận 1", "0", "");
        trip(t.seller, "Quận 5", "0", "").buyer = t.buyer = user("buyer@x.vn");
        t.trangthai = "Đã Xác Nhận";
        t.khach = "Chị Lan 0912";
        login(t.buyer);
        Chuyendanhan screen = start(Chuyendanhan.class);
        ListView list = screen.findViewById(R.id.listview1);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("Dữ liệu đang đợi xác nhận của chủ lịch", text(first, R.id.textView4));
        assertEquals("300K", text(first, R.id.textView2));

        first.findViewById(R.id.laythongtin).performClick();
        waitUntil(() -> "Đã lấy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", t.laythongtin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> text(row(list, 0), R.id.textView4).contains("Chị Lan 0912"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.laythongtin).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.Chitiet).getVisibility());

        row(list, 0).findViewById(R.id.Chitiet).performClick();
        assertEquals(t.id, started(Messenger.class).getStringExtra("id_lich"));

        type(screen, R.id.autoCompleteTextView, "quận 5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Điểm Đón: Quận 5\n\nĐiểm Đến: Sân bay", text(row(list, 0), R.id.textView1));
    }

    @Test
    public void posterConfirmsWithCustomerInfoThenCompletes() {
        StandInServer.Trip t = trip(user("seller@x.vn"), "Quận 1", "0", "");
        t.buyer = user("buyer@x.vn");
        login(t.seller);
        Xacnhanchuyen screen = start(Xacnhanchuyen.class);
        ListView list = screen.findViewById(R.id.listview1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tuchoi).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.nhantin).getVisibility());
        row.findViewById(R.id.guithongtin).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ((TextView) info.findViewById(R.id.thongtinkhachhang)).setText("Anh Nam 0987");
        info.findViewById(R.id.dialogButtonOK).performClick();
        started(Xacnhanchuyen.class);
        assertEquals("Xác Nhận thành công", ShadowToast.getTextOfLatestToast());
        assertEquals("Đã Xác Nhận", t.trangthai);
        assertEquals("Anh Nam 0987", t.khach);

        Xacnhanchuyen again = start(Xacnhanchuyen.class);
        ListView confirmed = again.findViewById(R.id.listview1);
        waitUntil(() -> confirmed.getAdapter().getCount() == 1);
        row = row(confirmed, 0);
        assertEquals("Hoàn Thành", text(row, R.id.tuchoi));
        row.findViewById(R.id.nhantin).performClick();
        assertEquals(t.id, started(Messenger.class).getStringExtra("id_lich"));
        row.findViewById(R.id.tuchoi).performClick();
        waitUntil(() -> "Hoàn Thành".equals(t.trangthai));
    }

    @Test
    public void posterRefusesCancelsAndDeletes() {
        StandInServer.Trip refused = trip(user("seller@x.vn"), "Quận 1", "0", "");
        refused.buyer = user("buyer@x.vn");
        StandInServer.Trip cancelled = trip(refused.seller, "Quận 2", "0", "");
        cancelled.buyer = refused.buyer;
        login(refused.seller);
        Xacnhanchuyen screen = start(Xacnhanchuyen.class);
        ListView list = screen.findViewById(R.id.listview1);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.tuchoi).performClick();
        waitUntil(() -> "Từ Chối".equals(refused.trangthai));
        row(list, 1).findViewById(R.id.huylich).performClick();
        waitUntil(() -> StandInServer.CANCELLED.equals(cancelled.trangthai));

        Xacnhanchuyen again = start(Xacnhanchuyen.class);
        ListView after = again.findViewById(R.id.listview1);
        waitUntil(() -> after.getAdapter().getCount() == 2);
        assertEquals(View.INVISIBLE, row(after, 0).findViewById(R.id.tuchoi).getVisibility());
        View delete = row(after, 1).findViewById(R.id.huylich);
        assertEquals("Xóa", ((TextView) delete).getText().toString());
        delete.performClick();
        waitUntil(() -> !server.trips.containsKey(cancelled.id));
    }

    @Test
    public void recycledRowsShowTheirOwnButtons() {
        StandInServer.User seller = user("seller@x.vn");
        trip(seller, "Quận 1", "0", "");
        StandInServer.Trip taken = trip(seller, "Quận 2", "0", "");
        taken.buyer = user("buyer@x.vn");
        StandInServer.Trip confirmed = trip(seller, "Quận 3", "0", "");
        confirmed.buyer = taken.buyer;
        confirmed.trangthai = "Đã Xác Nhận";
        confirmed.khach = "Anh Nam 0987";
        login(seller);
        ListView list = start(Xacnhanchuyen.class).findViewById(R.id.listview1);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View untaken = row(list, 0);
        assertEquals(View.INVISIBLE, untaken.findViewById(R.id.huylich).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, untaken, list).findViewById(R.id.huylich).getVisibility());
        View withCustomer = row(list, 2);
        assertEquals("Hoàn Thành", text(withCustomer, R.id.tuchoi));
        assertEquals("Từ Chối", text(list.getAdapter().getView(1, withCustomer, list), R.id.tuchoi));
    }

    @Test
    public void chatShowsOwnMessagesApartSendsAndHasTheMenu() {
        StandInServer.Trip t = trip(user("seller@x.vn"), "Quận 1", "0", "");
        StandInServer.User buyer = t.buyer = user("buyer@x.vn");
        login(buyer);
        message(t, t.seller, "Đón ở cổng chính");
        Messenger screen = start(Messenger.class, new Intent().putExtra("id_lich", t.id));
        type(screen, R.id.editText, "Đã rõ");
        screen.findViewById(R.id.buttonsend).performClick();
        waitUntil(() -> "Đã gửi".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Message mine = server.messages.get(1);
        assertEquals(buyer.id, mine.id_nguoigui);
        assertEquals("Đã rõ", mine.noidung);

        ListView list = screen.findViewById(R.id.messages_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> list.getAdapter().getCount() == 2);
        TextView first = (TextView) row(list, 0).findViewById(R.id.textView1);
        assertEquals("Đón ở cổng chính", first.getText().toString());
        assertEquals(Gravity.START, first.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        TextView second = (TextView) row(list, 1).findViewById(R.id.textView1);
        assertEquals(Gravity.END, second.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);

        RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        screen.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.id_muachuyen));
        screen.onOptionsItemSelected(menu.findItem(R.id.id_muachuyen));
        started(Muachuyen.class);
        assertTrue(screen.isFinishing());
    }
}
