/*
 * Reads and changes the lookup tables (Tipos_Encargo, Recepcionistas, Responsables) made in
 * DBHelper. Their elements form a linked list: anterior and siguiente hold the id of the
 * neighbouring element, 0 at either end, and getRecursoList follows that order.
 */
package com.pelritix.encargos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecursoBbdd {

    // Solo estas tablas pueden ir en la SQL, que no admite el nombre de tabla como parámetro
    private static final List<String> TABLAS = Arrays.asList("Tipos_Encargo", "Recepcionistas", "Responsables");

    private DBHelper dbHelper;

    public RecursoBbdd(Context context) {
        dbHelper = new DBHelper(context);
    }

    private String tabla(String tabla) {
        if (!TABLAS.contains(tabla)) {
            throw new IllegalArgumentException("Tabla desconocida: " + tabla);
        }
        return tabla;
    }

    // Devuelve los elementos de la tabla (listString) y sus ids (listInteger) en el orden de la lista
    public objeto_dos_array getRecursoList(String tabla) {
        objeto_dos_array lista = new objeto_dos_array();
        HashMap<Integer, Integer> siguientes = new HashMap<>();
        HashMap<Integer, String> elementos = new HashMap<>();
        int primero = 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + TipoEncargo.KEY_ID + ", " + TipoEncargo.KEY_anterior + ", "
                + TipoEncargo.KEY_siguiente + ", " + TipoEncargo.KEY_elemento + " FROM " + tabla(tabla), null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            if (cursor.getInt(1) == 0) {
                primero = id;
            }
            siguientes.put(id, cursor.getInt(2));
            elementos.put(id, cursor.getString(3));
        }
        cursor.close();
        db.close();

        // Recorre la lista desde el primero; el límite evita vueltas si los enlaces estuvieran rotos
        for (int id = primero; id != 0 && lista.listInteger.size() < elementos.size(); id = siguientes.get(id)) {
            lista.listInteger.add(id);
            lista.listString.add(elementos.get(id));
        }
        return lista;
    }

    // Añade el elemento al final de la lista
    public int anadir(String tabla, String elemento) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int ultimo = 0;
            Cursor cursor = db.rawQuery("SELECT " + TipoEncargo.KEY_ID + " FROM " + tabla(tabla)
                    + " WHERE " + TipoEncargo.KEY_siguiente + " = ?", new String[]{"0"});
            if (cursor.moveToFirst()) {
                ultimo = cursor.getInt(0);
            }
            cursor.close();

            ContentValues values = new ContentValues();
            values.put(TipoEncargo.KEY_anterior, ultimo);
            values.put(TipoEncargo.KEY_siguiente, 0);
            values.put(TipoEncargo.KEY_elemento, elemento);
            values.put(TipoEncargo.KEY_fecha_creacion, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            int id = (int) db.insert(tabla, null, values);

            enlazar(db, tabla, TipoEncargo.KEY_siguiente, ultimo, id);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    // Cambia el texto del elemento
    public void cambiar(String tabla, int id, String elemento) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TipoEncargo.KEY_elemento, elemento);
        db.update(tabla(tabla), values, TipoEncargo.KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Quita el elemento y une entre sí a sus vecinos
    public void eliminar(String tabla, int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery("SELECT " + TipoEncargo.KEY_anterior + ", " + TipoEncargo.KEY_siguiente
                    + " FROM " + tabla(tabla) + " WHERE " + TipoEncargo.KEY_ID + " = ?", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                int anterior = cursor.getInt(0);
                int siguiente = cursor.getInt(1);
                enlazar(db, tabla, TipoEncargo.KEY_siguiente, anterior, siguiente);
                enlazar(db, tabla, TipoEncargo.KEY_anterior, siguiente, anterior);
                db.delete(tabla, TipoEncargo.KEY_ID + " = ?", new String[]{String.valueOf(id)});
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    // Pone en la columna (anterior o siguiente) del elemento id el valor dado; id 0 es el extremo
    private void enlazar(SQLiteDatabase db, String tabla, String columna, int id, int valor) {
        if (id != 0) {
            ContentValues values = new ContentValues();
            values.put(columna, valor);
            db.update(tabla, values, TipoEncargo.KEY_ID + " = ?", new String[]{String.valueOf(id)});
        }
    }
}
