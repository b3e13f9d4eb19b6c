package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PrintEpsonTest {

    private Process impresora;

    @After
    public void parar() {
        if (impresora != null) {
            impresora.destroy();
        }
    }

    /** Deja correr el hilo de la impresión hasta que la pantalla se cierra. */
    private static void esperar(Activity impresion) throws InterruptedException {
        // Waits up to 500 rounds of 20 ms, about 10 s. Each round idles the main looper so that
        // whatever the print thread posts, including finish(), actually runs.
        for (int i = 0; i < 500 && !impresion.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(impresion.isFinishing());
    }

    /**
     * Presses print and starts PrintEpson with the intent the detail screen sent, then waits for
     * it to close.
     */
    private static PrintEpson imprimir(EncargoDetail detalle) throws InterruptedException {
        Utiles.pulsar(detalle, R.id.btnImprimir);
        PrintEpson impresion = Utiles.abrir(detalle, PrintEpson.class);
        esperar(impresion);
        return impresion;
    }

    @Test
    public void elReciboVaALaImpresoraElegidaYSiNoLlegaSeAvisa() throws Exception {
        File papel = File.createTempFile("recibo", ".bin");
        impresora = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ImpresoraPrueba.java", "0", papel.getPath()).start();
        String linea = new BufferedReader(new InputStreamReader(impresora.getInputStream())).readLine();
        String direccion = linea.substring(linea.lastIndexOf(' ') + 1);

        Utiles.permisos();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Printing before any printer is chosen only shows the impresora_no_elegida toast.
        imprimir(Utiles.encargo(Utiles.guardado("Ana", "600")));
        assertEquals(main.getString(R.string.impresora_no_elegida), ShadowToast.getTextOfLatestToast());

        // The request intent is kept so that SelectEpson's result can be delivered back to it
        // later.
        shadowOf(main).clickMenuItem(R.id.menu_impresora);
        Intent pedido = shadowOf(main).peekNextStartedActivityForResult().intent;
        SelectEpson eleccion = Utiles.abrir(main, SelectEpson.class);
        // Accepting with the address box empty shows a toast and leaves SelectEpson open.
        Utiles.pulsar(eleccion, R.id.btnSelectEpsonAceptar);
        assertEquals(main.getString(R.string.impresora_sin_direccion), ShadowToast.getTextOfLatestToast());
        assertFalse(eleccion.isFinishing());
        ((EditText) eleccion.findViewById(R.id.txtDireccionImpresora)).setText(direccion);
        Utiles.pulsar(eleccion, R.id.btnSelectEpsonAceptar);
        shadowOf(main).receiveResult(pedido, shadowOf(eleccion).getResultCode(), shadowOf(eleccion).getResultIntent());

        // A fresh, unsaved order; after printing, its number field is filled, and that number is
        // expected on the receipt.
        Utiles.pulsar(main, R.id.btnAdd);
        EncargoDetail nuevo = Utiles.abrir(main, EncargoDetail.class);
        ((EditText) nuevo.findViewById(R.id.txtCliente)).setText("Luis Pérez");
        ((EditText) nuevo.findViewById(R.id.txtTelefono)).setText("600");
        imprimir(nuevo);
        assertEquals(main.getString(R.string.recibo_impreso), ShadowToast.getTextOfLatestToast());
        String numero = ((TextView) nuevo.findViewById(R.id.txtIdEncargo)).getText().toString();
        assertFalse(numero.isEmpty());
        String recibido = "";
        for (int i = 0; i < 100 && !recibido.contains("\u001dV"); i++) {
            Thread.sleep(50);
            recibido = new String(Files.readAllBytes(papel.toPath()), "IBM00858");
        }
        assertTrue(recibido, recibido.contains("Order : " + numero + "\n"));
        assertTrue(recibido, recibido.contains("Customer : Luis Pérez\n"));
        assertTrue(recibido, recibido.contains("\n\n" + numero + "\n"));

        // waitFor makes sure the port is closed before the next print, which must then fail with
        // an error toast and keep the detail screen open.
        impresora.destroy();
        impresora.waitFor();
        imprimir(nuevo);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.error_impresora)));
        assertFalse(nuevo.isFinishing());
    }
}
