/*
 * Drives EncargoDetail through MainActivity as a user would. Each test starts from the main screen
 * after Utiles.permisos(), then fills fields, presses buttons and checks what is stored through
 * EncargoRepo. Screens the app would open are taken from Robolectric's started-activity queue.
 * Results from the contact picker and the calendar are fed back with receiveResult. Contacts come
 * from a stub content provider registered in one test.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EncargoDetailTest {

    private MainActivity main;

    @Before
    public void arrancar() {
        Utiles.permisos();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private static void escribir(Activity actividad, int id, String texto) {
        ((EditText) actividad.findViewById(id)).setText(texto);
    }

    private static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    @Test
    public void nuevoEncargoSeGuardaSeReabrePorSuNumeroYSeActualiza() {
        // A new order is started from the add button on the main screen.
        Utiles.pulsar(main, R.id.btnAdd);
        EncargoDetail detalle = Utiles.abrir(main, EncargoDetail.class);
        escribir(detalle, R.id.txtCliente, "Luis Pérez");
        escribir(detalle, R.id.txtTelefono, "600111222");
        escribir(detalle, R.id.txtImporte, "25");
        Utiles.pulsar(detalle, R.id.btnSave);
        // The number only appears in txtIdEncargo once the first save has stored the order.
        String numero = texto(detalle, R.id.txtIdEncargo);
        assertFalse(numero.isEmpty());

        // A second save with a changed amount must update the same order, so the repository still
        // holds a single one.
        escribir(detalle, R.id.txtImporte, "30");
        Utiles.pulsar(detalle, R.id.btnSave);
        EncargoRepo repo = new EncargoRepo(main);
        assertEquals(1, repo.getEncargoList(0).size());

        // Searching by the shown number must reopen the order with the updated amount.
        escribir(main, R.id.txtNumEncargo, numero);
        Utiles.pulsar(main, R.id.imageButtonBuscarEncargo);
        EncargoDetail reabierto = Utiles.abrir(main, EncargoDetail.class);
        assertEquals("Luis Pérez", texto(reabierto, R.id.txtCliente));
        assertEquals("30", texto(reabierto, R.id.txtImporte));
        assertEquals(numero, texto(reabierto, R.id.txtIdEncargo));
    }

    @Test
    public void numeroVacioInvalidoODesconocidoSeRechaza() {
        String noExiste = main.getString(R.string.no_existe_encargo);
        // An empty number and a malformed one are both refused on the main screen: a not-found
        // toast, and no screen started.
        for (String numero : new String[]{"", "A1"}) {
            ShadowToast.reset();
            escribir(main, R.id.txtNumEncargo, numero);
            Utiles.pulsar(main, R.id.imageButtonBuscarEncargo);
            assertEquals(noExiste, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // This number passes the main screen's check but matches no order, so EncargoDetail opens,
        // shows the same toast and finishes.
        escribir(main, R.id.txtNumEncargo, "TT");
        Utiles.pulsar(main, R.id.imageButtonBuscarEncargo);
        EncargoDetail detalle = Utiles.abrir(main, EncargoDetail.class);
        assertEquals(noExiste, ShadowToast.getTextOfLatestToast());
        assertTrue(detalle.isFinishing());
    }

    @Test
    public void eliminarPideConfirmacionYSoloSiBorra() {
        int id = Utiles.guardado("Ana", "600");
        EncargoDetail detalle = Utiles.encargo(id);

        // The cancel button of the confirmation dialog must leave the order stored.
        Utiles.pulsar(detalle, R.id.btnDelete);
        AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        pregunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets whatever the dialog button posted run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new EncargoRepo(main).getEncargoList(0).size());

        Utiles.pulsar(detalle, R.id.btnDelete);
        pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button deletes the order and closes the detail screen.
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new EncargoRepo(main).getEncargoList(0).size());
        assertTrue(detalle.isFinishing());
    }

    /** Los contactos del anfitrión: un teléfono con su nombre. */
    public static class Contactos extends Utiles.Proveedor {
        /**
         * The query arguments are ignored, so any picked Uri resolves to this one row, with a
         * number and a display name.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"611222333", "Marta Gil"});
            return cursor;
        }
    }

    @Test
    public void clienteYTelefonoSeEligenDeLosContactos() {
        // Registers the stub under the contacts authority, so EncargoDetail's query for the picked
        // phone reaches it.
        Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
        EncargoDetail detalle = Utiles.encargo(0);

        Utiles.pulsar(detalle, R.id.btnLlamar);
        // The contact button must ask for a phone pick, not a general contact pick.
        Intent eleccion = shadowOf(detalle).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, eleccion.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, eleccion.getData());

        // The trailing id is arbitrary because the stub returns the same row for every Uri.
        Uri elegido = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        shadowOf(detalle).receiveResult(eleccion, Activity.RESULT_OK, new Intent().setData(elegido));
        assertEquals("Marta Gil", texto(detalle, R.id.txtCliente));
        assertEquals("611222333", texto(detalle, R.id.txtTelefono));
    }

    @Test
    public void fechaPrevistaSeEligeEnElCalendario() {
        EncargoDetail detalle = Utiles.encargo(0);
        Utiles.pulsar(detalle, R.id.btnFechaPrevista);
        // The request is peeked rather than taken, so it stays in the queue, and it is kept to
        // pair with the calendar's result later.
        Intent pedido = shadowOf(detalle).peekNextStartedActivityForResult().intent;
        CalendarioActivity calendario = Utiles.abrir(detalle, CalendarioActivity.class);

        CalendarView vista = (CalendarView) ((ViewGroup) calendario.findViewById(android.R.id.content)).getChildAt(0);
        // CalendarView offers no getter for its listener, so the test reads it from the delegate's
        // private fields and calls it the way a tap on a day would.
        Object delegado = ReflectionHelpers.getField(vista, "mDelegate");
        CalendarView.OnDateChangeListener oyente = ReflectionHelpers.getField(delegado, "mOnDateChangeListener");
        // The month is zero-based: month 2 must come back as 03, and day 5 as 05.
        oyente.onSelectedDayChange(vista, 2027, 2, 5);
        assertTrue(calendario.isFinishing());

        // The calendar's result code and intent are passed back to the detail screen as the answer
        // to the original request.
        shadowOf(detalle).receiveResult(pedido, shadowOf(calendario).getResultCode(), shadowOf(calendario).getResultIntent());
        assertEquals("2027-03-05", texto(detalle, R.id.txtFechaPrevista));
    }

    @Test
    public void notificadoRellenaLaPlantillaYAbreElSms() {
        int id = Utiles.guardado("Luis", "600111222");
        EncargoDetail detalle = Utiles.encargo(id);

        // Ticking notificado must open an SMS to the order's phone, with the template filled in
        // and the order number in BaseN form.
        Utiles.pulsar(detalle, R.id.cbxNotificado);
        Intent sms = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:600111222", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body")
                .contains("Your Order nº " + new BaseN().decimal_to_BaseN(id) + " is ready"));
        // Notifying also marks the order finished, and both flags are stored as the strings
        // "true".
        assertTrue(((CheckBox) detalle.findViewById(R.id.cbxTerminado)).isChecked());
        Encargo guardado = new EncargoRepo(main).getEncargoById(id);
        assertEquals("true", guardado.notificado);
        assertEquals("true", guardado.terminado);

        // The plain SMS button opens a message to the same number with no body.
        Utiles.pulsar(detalle, R.id.btnSms);
        Intent contacto = shadowOf(detalle).getNextStartedActivity();
        assertEquals("smsto:600111222", contacto.getDataString());
        assertNull(contacto.getStringExtra("sms_body"));
    }
}
