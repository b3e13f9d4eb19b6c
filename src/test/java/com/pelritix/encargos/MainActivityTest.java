package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void primeraVezPreguntaPorLaAyudaYEscribeLasPlantillas() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertTrue(new File(main.getFilesDir(), "sms_template.txt").exists());
        assertTrue(new File(main.getFilesDir(), "epson_printer_template.txt").exists());

        assertEquals(123456, shadowOf(main).getLastRequestedPermission().requestCode);

        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ayuda = shadowOf(main).getNextStartedActivity();
        while (ayuda.getComponent() == null) {
            ayuda = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Help.class.getName(), ayuda.getComponent().getClassName());
    }
}
