package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.example.thanhtinhclb2.ui.muachuyen.MuachuyenFragment;

import java.time.Duration;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TripsTest extends AppTest {

    @Test
    public void tripsForSaleAreRefreshedAndATapOpensTheDetail() {
        StandInServer.User seller = user("seller@x.vn");
        trip(seller, "Quận 1", "1", "");
        login(user("buyer@x.vn"));
        Muachuyen screen = start(Muachuyen.class);
        ListView list = screen.findViewById(R.id.listview1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Quận 1 - Sân bay", text(row(list, 0), R.id.textView1));
        assertEquals("Không Thu Chuyển Khoản", text(row(list, 0), R.id.textView4));

        trip(seller, "Quận 3", "0", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Thu Tiền Mặt", text(row(list, 1), R.id.textView4));

        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = started(Chitietchuyenxe.class);
        assertEquals("2", detail.getStringExtra("id_lich"));
        assertEquals(seller.id, detail.getStringExtra("id_post"));
    }

    @Test
    public void fragmentShowsTripsInItsHost() {
        trip(user("seller@x.vn"), "Quận 1", "1", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MuachuyenFragment fragment = new MuachuyenFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        requestsEnded();
        assertEquals(0, fragment.SubjectListView.getAdapter().getCount());
        waitUntil(() -> fragment.SubjectListView.getAdapter().getCount() == 1);
        assertEquals("Quận 1 - Sân bay", text(row(fragment.SubjectListView, 0), R.id.textView1));
        assertEquals(View.VISIBLE, fragment.SubjectListView.getVisibility());
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNoMoreRequests("fragment with a refresh queued");

        MuachuyenFragment closed = new MuachuyenFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, closed).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        requestsEnded();
        shadowOf(Looper.getMainLooper()).idle();
        assertNoMoreRequests("fragment with a load running");
    }

    @Test
    public void detailTakesTheTripOrLetsThePosterEditIt() {
        StandInServer.User seller = user("seller@x.vn");
        StandInServer.Trip t = trip(seller, "Quận 1", "0", "");
        StandInServer.User buyer = user("buyer@x.vn");
        login(buyer);
        Chitietchuyenxe screen = start(Chitietchuyenxe.class, new Intent().putExtra("id_lich", t.id).putExtra("id_post", seller.id));
        ListView list = screen.findViewById(R.id.chitietchuyenxe);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Điểm đón: Quận 1", text(row(list, 0), R.id.textView1));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layout1).getVisibility());
        screen.findViewById(R.id.nhansua).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        started(Chuyendanhan.class);
        assertSame(buyer, t.buyer);
        assertEquals("Nhận cuốc thành công", ShadowToast.getTextOfLatestToast());

        login(seller);
        Chitietchuyenxe own = start(Chitietchuyenxe.class, new Intent().putExtra("id_lich", t.id).putExtra("id_post", seller.id));
        ListView ownList = own.findViewById(R.id.chitietchuyenxe);
        waitUntil(() -> ownList.getAdapter().getCount() == 1);
        assertEquals("Lái xe nhận: Tài xế 2 - 0900000002", text(row(ownList, 0), R.id.textView4));
        Button edit = own.findViewById(R.id.nhansua);
        assertEquals("Sửa TT", edit.getText().toString());
        edit.performClick();
        assertEquals(t.id, started(Banchuyen.class).getStringExtra("id_lich"));
    }

    @Test
    public void postsANewTripWithPickedVehicleAndTime() {
        StandInServer.User seller = user("seller@x.vn");
        login(seller);
        Banchuyen screen = start(Banchuyen.class);
        type(screen, R.id.editTextDiemdon, "Quận 1");
        type(screen, R.id.editTextDiemden, "Vũng Tàu");
        type(screen, R.id.editTextGiaban, "500");
        type(screen, R.id.diem, "3");
        screen.findViewById(R.id.btnloaile).performClick();
        ((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.chonloaixe)).getChildAt(0).performClick();
        screen.findViewById(R.id.Thoigian_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datetimeset).performClick();
        String time = text(screen.getWindow().getDecorView(), R.id.editTextGiodi);
        assertTrue(time, time.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:00"));
        ((CheckBox) screen.findViewById(R.id.chuyenkhoan)).setChecked(true);
        assertEquals(View.GONE, screen.findViewById(R.id.editTextThucthu).getVisibility());

        screen.findViewById(R.id.banchuyen).performClick();
        waitUntil(() -> "Đã đăng chuyến".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Trip t = server.trips.get("1");
        assertSame(seller, t.seller);
        assertEquals("Xe 4 chỗ", t.fields.get("Loaixe"));
        assertEquals(time, t.fields.get("txtTime"));
        assertEquals("1", t.fields.get("chuyenkhoan"));
        assertEquals("0", t.fields.get("Thucthu"));
        assertEquals("", t.fields.get("giove"));
    }

    @Test
    public void editingARoundTripPaidByTransferKeepsItsReturnTime() {
        StandInServer.User seller = user("seller@x.vn");
        StandInServer.Trip t = trip(seller, "Quận 1", "1", "21-12-2026 18:00:00");
        login(seller);
        Banchuyen screen = start(Banchuyen.class, new Intent().putExtra("id_lich", t.id));
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.editTextDiemdon).equals("Quận 1"));
        assertTrue(((RadioButton) screen.findViewById(R.id.haichieu)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.chuyenkhoan)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editTextGiove).getVisibility());

        type(screen, R.id.editTextGiaban, "350");
        screen.findViewById(R.id.banchuyen).performClick();
        waitUntil(() -> "Đã sửa chuyến".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("350", t.fields.get("Giaban"));
        assertEquals("21-12-2026 18:00:00", t.fields.get("giove"));
        assertEquals(1, server.trips.size());

        Banchuyen missing = start(Banchuyen.class, new Intent().putExtra("id_lich", "9"));
        requestsEnded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(missing.getWindow().getDecorView(), R.id.editTextDiemdon));
    }
}
