/*
 * Fills in the registration form, picks the vehicle type from its dialog and submits. It then
 * checks that the server stored the user with those fields and that Login was started. Finally it
 * clicks the form's last child and expects Login to start again.
 */
package com.example.thanhtinhclb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import lichxe.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterTest extends AppTest {

    @Test
    public void registerSendsFormWithPickedVehicleAndReturnsToLogin() {
        UserRegisActivity screen = start(UserRegisActivity.class);
        type(screen, R.id.editTextF_Name, "Nguyễn Văn A");
        type(screen, R.id.editBsx, "51A-12345");
        type(screen, R.id.editSdthoai, "0901234567");
        type(screen, R.id.editMagioithieu, "MG9");
        type(screen, R.id.editTextEmail, "b@x.vn");
        type(screen, R.id.editTextPassword, "matkhau");
        type(screen, R.id.editTenxe, "Toyota");
        screen.findViewById(R.id.editLoaixe).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) picker.findViewById(R.id.chonloaixe)).getChildAt(1).performClick();
        // Picking an option should close the dialog by itself.
        assertFalse(picker.isShowing());
        assertEquals("Xe 7 chỗ", text(screen.getWindow().getDecorView(), R.id.editLoaixe));

        screen.findViewById(R.id.Submit).performClick();
        started(Login.class);
        // The server's users are keyed by email.
        StandInServer.User u = server.users.get("b@x.vn");
        assertEquals("Nguyễn Văn A", u.name);
        assertEquals("Xe 7 chỗ", u.loaixe);
        assertEquals("Toyota", u.thuonghieuxe);
        assertEquals("matkhau", u.password);

        ViewGroup form = (ViewGroup) screen.findViewById(R.id.Submit).getParent();
        // The last child of the Submit button's parent is clicked, and this too should lead to
        // Login.
        form.getChildAt(form.getChildCount() - 1).performClick();
        started(Login.class);
    }
}
