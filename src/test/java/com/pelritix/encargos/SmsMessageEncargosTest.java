/*
 * Drives SmsMessageEncargos, which edits two templates depending on the menu item that opens it.
 * menu_sms writes sms_template.txt and menu_impresion writes epson_printer_template.txt. Tag
 * buttons insert <CUSTOMER>, <ORDER_ID> and other tags, and brace buttons open and close
 * conditions. Saving goes through a confirmation dialog, and a template that is not well formed is
 * refused. Each test then opens a saved order in EncargoDetail. It checks that the SMS intent, or
 * the PrintEpson intent and its preview dialog, are built from the template just saved.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsMessageEncargosTest {

    /**
     * Set up fresh before each test, with storage permissions already granted.
     */
    private MainActivity main;

    @Before
    public void arrancar() {
        Utiles.permisos();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private SmsMessageEncargos editor(int opcion) {
        shadowOf(main).clickMenuItem(opcion);
        return Utiles.abrir(main, SmsMessageEncargos.class);
    }

    private static EditText caja(SmsMessageEncargos editor) {
        return editor.findViewById(R.id.txtSmsAdd);
    }

    private static void escribir(SmsMessageEncargos editor, String texto) {
        // append adds at the end of the box, after what the buttons have inserted.
        caja(editor).append(texto);
    }

    /**
     * Save opens a confirmation dialog; respuesta picks which button is clicked, and idling lets
     * the file write and finish() run.
     */
    private static void guardar(SmsMessageEncargos editor, int respuesta) {
        Utiles.pulsar(editor, R.id.btnSmsGuardar);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(respuesta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String plantilla(String nombre) throws Exception {
        // Reads a template from the app's files directory with the default charset.
        return new String(Files.readAllBytes(new File(main.getFilesDir(), nombre).toPath()));
    }

    @Test
    public void laPlantillaSmsSeComponePrevisualizaYGuardaYLaUsaElSiguienteAviso() throws Exception {
        SmsMessageEncargos editor = editor(R.id.menu_sms);
        escribir(editor, "Hola ");
        Utiles.pulsar(editor, R.id.btnSmsCliente);
        // After the new-line button the box holds only what was typed since, as the assertion
        // below shows.
        Utiles.pulsar(editor, R.id.btnSmsNuevaLinea);
        Utiles.pulsar(editor, R.id.btnSmsInicioCondicion);
        escribir(editor, "Encargo ");
        Utiles.pulsar(editor, R.id.btnSmsID);
        Utiles.pulsar(editor, R.id.btnSmsFinCondicion);
        assertEquals("{Encargo <ORDER_ID>}", caja(editor).getText().toString());

        Utiles.pulsar(editor, R.id.btnSmsPrevisualizar);
        Intent pedido = shadowOf(editor).peekNextStartedActivityForResult().intent;
        // The preview receives only the lines already committed, "Hola <CUSTOMER>\n", not the open
        // line still in the box.
        assertEquals("Hola <CUSTOMER>\n", pedido.getStringExtra("messagePrev"));
        SmsPreview vista = Utiles.abrir(editor, SmsPreview.class);
        ((EditText) vista.findViewById(R.id.txtSmsPreview)).append(" listo");
        Utiles.pulsar(vista, R.id.btnSmsPreviewContinue);
        // The text appended in the preview comes back with the result: the saved file ends in "
        // listo".
        shadowOf(editor).receiveResult(pedido, shadowOf(vista).getResultCode(), shadowOf(vista).getResultIntent());

        guardar(editor, AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals("Hola <CUSTOMER>\n{Encargo <ORDER_ID>} listo", plantilla("sms_template.txt"));

        // Ticking cbxNotificado starts an activity whose sms_body comes from the saved template.
        // The condition is printed because the order has a number.
        int id = Utiles.guardado("Luis", "600111222");
        EncargoDetail detalle = Utiles.encargo(id);
        Utiles.pulsar(detalle, R.id.cbxNotificado);
        assertEquals("Hola Luis\nEncargo " + new BaseN().decimal_to_BaseN(id) + " listo",
                shadowOf(detalle).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void laPlantillaDelReciboSoloSeGuardaBienFormadaYConfirmadaYLaUsaLaImpresion() throws Exception {
        String inicial = plantilla("epson_printer_template.txt");
        SmsMessageEncargos editor = editor(R.id.menu_impresion);
        // A second field inside an open condition is refused with error_condicion_composicion.
        Utiles.pulsar(editor, R.id.btnSmsInicioCondicion);
        Utiles.pulsar(editor, R.id.btnSmsImporte);
        Utiles.pulsar(editor, R.id.btnSmsPagado);
        assertEquals(main.getString(R.string.error_condicion_composicion), ShadowToast.getTextOfLatestToast());
        Utiles.pulsar(editor, R.id.btnSmsFinCondicion);
        // The malformed template is not saved; Cancel closes the editor and the file keeps its
        // earlier content.
        Utiles.pulsar(editor, R.id.btnSmsGuardar);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.error_formato_plantilla_no_guardada)));
        Utiles.pulsar(editor, R.id.btnSmsCancelar);
        assertTrue(editor.isFinishing());
        assertEquals(inicial, plantilla("epson_printer_template.txt"));

        editor = editor(R.id.menu_impresion);
        escribir(editor, "Recibo ");
        Utiles.pulsar(editor, R.id.btnSmsID);
        // The saved result shows that the text before and after btnSmsAdd is joined with no
        // separator.
        Utiles.pulsar(editor, R.id.btnSmsAdd);
        escribir(editor, " de ");
        Utiles.pulsar(editor, R.id.btnSmsCliente);
        // Hands back a printer address so that the later print starts PrintEpson rather than
        // stopping at the no-printer toast.
        shadowOf(editor).clickMenuItem(R.id.menu_impresora);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("targetAddress", "127.0.0.1:9100"));
        // The negative button leaves the file untouched, and the positive one then writes it.
        guardar(editor, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(inicial, plantilla("epson_printer_template.txt"));
        guardar(editor, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Recibo <ORDER_ID> de <CUSTOMER>", plantilla("epson_printer_template.txt"));

        // Braces inside the customer's name stay literal in the Receipt extra, but the preview
        // dialog shows the text without them.
        int id = Utiles.guardado("Luis {VIP}", "600");
        EncargoDetail detalle = Utiles.encargo(id);
        Utiles.pulsar(detalle, R.id.btnImprimir);
        Intent impresion = shadowOf(detalle).getNextStartedActivity();
        assertEquals(PrintEpson.class.getName(), impresion.getComponent().getClassName());
        String recibo = "Recibo " + new BaseN().decimal_to_BaseN(id) + " de Luis ";
        assertEquals(recibo + "{VIP}", impresion.getStringExtra("Receipt"));
        Spanned vista = (Spanned) vistaPrevia().getText();
        assertEquals(recibo + "VIP", vista.toString());
        List<String> tramos = new ArrayList<>();
        for (ForegroundColorSpan color : vista.getSpans(0, vista.length(), ForegroundColorSpan.class)) {
            tramos.add(vista.getSpanStart(color) + "-" + vista.getSpanEnd(color));
        }
        // Two color spans are expected: one over the whole preview, and one starting at
        // recibo.length(), where "VIP" begins, and running to the end.
        assertEquals(List.of("0-" + vista.length(), recibo.length() + "-" + vista.length()), tramos);

        // A lone "{" in the name is shown as is in the preview.
        id = Utiles.guardado("Luis {", "600");
        Utiles.pulsar(Utiles.encargo(id), R.id.btnImprimir);
        assertEquals("Recibo " + new BaseN().decimal_to_BaseN(id) + " de Luis {", vistaPrevia().getText().toString());
    }

    private static TextView vistaPrevia() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.textDialog);
    }
}
