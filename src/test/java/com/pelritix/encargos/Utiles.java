package com.pelritix.encargos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Ayudas comunes de las pruebas. */
class Utiles {

    /** Concede los permisos de almacenamiento, para que MainActivity no los pida. */
    static void permisos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Proveedor de contenido del anfitrión: cada prueba sobrescribe solo lo que sirve. */
    static class Proveedor extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Pulsa la vista y deja correr lo que la pulsación encola en el hilo principal. */
    static void pulsar(Activity actividad, int id) {
        View vista = actividad.findViewById(id);
        vista.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Arranca la actividad que la otra ha pedido abrir, con el intent que ha usado. */
    static <T extends Activity> T abrir(Activity origen, Class<T> clase) {
        Intent intent = shadowOf(origen).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(clase.getName())) {
            throw new AssertionError("Se abrió " + intent.getComponent().getClassName());
        }
        T actividad = Robolectric.buildActivity(clase, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return actividad;
    }

    /** Guarda un encargo recibido el 1 de diciembre, como lo guarda EncargoDetail. */
    static int guardado(String cliente, String telefono) {
        Encargo encargo = new Encargo();
        encargo.cliente = cliente;
        encargo.telefono = telefono;
        encargo.importe = "";
        encargo.fecha_recepcion = "2026-12-01 10:00";
        return new EncargoRepo(RuntimeEnvironment.getApplication()).insert(encargo);
    }

    /** Abre el detalle de un encargo como lo abre la pantalla principal. */
    static EncargoDetail encargo(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncargoDetail.class).putExtra("encargo_Id", id);
        EncargoDetail detalle = Robolectric.buildActivity(EncargoDetail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detalle;
    }
}
