/*
 * Sends a receipt to the printer chosen in SelectEpson, stored as host:port in the epson_target
 * preference. The "Receipt" text and the "Id_Encargo" number go over a TCP socket as ESC/POS:
 * initialise, code page PC858, the text, the order number, feed and cut. The socket work runs off
 * the main thread; a toast then says whether the receipt went or why not, and the screen finishes.
 */
package com.pelritix.encargos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PrintEpson extends AppCompatActivity {

    // ESC @ inicializa, ESC t 19 elige la página de códigos PC858 (con € y acentos)
    private static final byte[] INICIO = {0x1B, 0x40, 0x1B, 0x74, 19};
    // ESC d 4 avanza cuatro líneas, GS V 1 corta el papel
    private static final byte[] AVANCE_Y_CORTE = {0x1B, 0x64, 4, 0x1D, 0x56, 1};
    private static final String CODIFICACION = "IBM00858";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String recibo = getIntent().getStringExtra("Receipt");
        final String idEncargo = getIntent().getStringExtra("Id_Encargo");
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        final String destino = sharedPref.getString("epson_target", "");

        if (destino == null || destino.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.impresora_no_elegida), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String aviso;
                try {
                    imprimir(destino, recibo, idEncargo);
                    aviso = getResources().getString(R.string.recibo_impreso);
                } catch (Exception e) {
                    aviso = getResources().getString(R.string.error_impresora) + e.getMessage();
                }
                final String mensaje = aviso;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PrintEpson.this, mensaje, Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        }).start();
    }

    private void imprimir(String destino, String recibo, String idEncargo) throws IOException {
        int separador = destino.lastIndexOf(':');
        if (separador < 0) {
            throw new IOException(destino);
        }
        String equipo = destino.substring(0, separador);
        int puerto = Integer.parseInt(destino.substring(separador + 1));

        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(equipo, puerto), 5000);
            OutputStream out = socket.getOutputStream();
            out.write(INICIO);
            out.write((recibo + "\n\n" + idEncargo + "\n").getBytes(CODIFICACION));
            out.write(AVANCE_Y_CORTE);
            out.flush();
        } finally {
            socket.close();
        }
    }
}
