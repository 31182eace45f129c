/*
 * Robolectric tests of MainActivity against the local server that AppTest starts. Each test adds
 * users with user() and stores a session with login() before starting the screen. The tests check
 * the account row with the stored id and push token, the update dialog, the fallback to the saved
 * account list when loading fails while polling goes on, the exit prompt on Back, and logout.
 */
package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {

    @Test
    public void showsAccountStoresIdAndSendsPushToken() {
        StandInServer.User u = user("a@x.vn");
        u.sodu = "150";
        login(u);
        // With my_id removed, the test can check that the screen stores it again, as "1" for the
        // first user.
        prefs().edit().remove("my_id").commit();
        MainActivity screen = start(MainActivity.class);
        ListView list = screen.findViewById(R.id.ListView);
        // The test waits for both the single row and the server receiving a push token.
        waitUntil(() -> list.getAdapter().getCount() == 1 && u.pushToken != null);
        TextView name = row(list, 0).findViewById(R.id.textView1);
        // "Tài xế 1" is the name that user() gives id 1.
        assertEquals("Tài khoản: Tài xế 1", name.getText().toString());
        assertEquals("Số dư: 150", ((TextView) row(list, 0).findViewById(R.id.textView2)).getText().toString());
        assertEquals("1", prefs().getString("my_id", ""));
        // The saved copy of the list should hold the first user's code, "MG1".
        assertTrue(prefs().getString("listOfProducts", "").contains("MG1"));
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), u.pushToken);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void offersUpdateWhenServerVersionDiffers() {
        // The server reports version "2.0", which the test expects to bring up the update dialog.
        server.checkupdate = "2.0";
        login(user("a@x.vn"));
        MainActivity screen = start(MainActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dialogButtonOK).performClick();
        // The OK button should start an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        update.findViewById(R.id.dialogButtonNO).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void failedLoadShowsTheSavedAccountAndKeepsPolling() {
        login(user("a@x.vn"));
        prefs().edit().putString("listOfProducts", "[{\"taikhoan\":\"Tài xế 1\",\"sodu\":\"150\"}]").commit();
        // HttpServicesClass puts this value in place of the URL's origin, so every path gains a
        // "/missing" prefix and the loads fail.
        System.setProperty("lichxe.server", "http://127.0.0.1:" + server.port() + "/missing");
        ListView list = start(MainActivity.class).findViewById(R.id.ListView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Tài khoản: Tài xế 1", text(row(list, 0), R.id.textView1));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Over five seconds of polling, exactly one request is expected while the saved row stays
        // shown.
        assertEquals(1, requestsIn(Duration.ofSeconds(5)));
    }

    @Test
    public void backAsksBeforeExitAndLogOutButtonEndsSession() {
        login(user("a@x.vn"));
        MainActivity screen = start(MainActivity.class);
        // Down and up are both sent, as one full Back press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Back alone only asks the question; the screen is not finishing yet.
        assertFalse(screen.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);

        // The session is still stored, so a second MainActivity loads the account again.
        MainActivity account = start(MainActivity.class);
        waitUntil(() -> ((ListView) account.findViewById(R.id.ListView)).getAdapter().getCount() == 1);
        account.findViewById(R.id.button).performClick();
        started(Login.class);
        assertTrue(account.isFinishing());
        // Logout is expected to leave the preferences completely empty.
        assertTrue(prefs().getAll().isEmpty());
    }
}
