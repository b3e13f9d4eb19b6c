/*
 * Creates and versions the SQLite file encargo.db: onCreate builds the Encargo table plus three
 * lookup tables, and onUpgrade drops all four and calls onCreate again.
 */
package com.pelritix.encargos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Any change to this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards every stored row.
     */
    static final int DATABASE_VERSION = 23022001;
    private static final String DATABASE_NAME = "encargo.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every column except id is TEXT, including flags, amounts and dates; EncargoRepo stores flags
     * as true or false strings and compares dates as yyyy-MM-dd strings.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Tabla de encargos
        String CREATE_TABLE_ENCARGO = "CREATE TABLE Encargo("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT ,fecha_recepcion TEXT, cliente TEXT, telefono TEXT, tipo_encargo TEXT,"
                + " descripcion_encargo TEXT, recepciona TEXT, ejecuta TEXT, terminado TEXT, fecha_terminado TEXT,"
                + " notificado TEXT, fecha_notificado TEXT, entregado TEXT, fecha_entregado TEXT, pagado TEXT,"
                + " fecha_pagado TEXT, importe TEXT, fecha_prevista TEXT)";
        // Ejecutar la creación de la tabla
        db.execSQL(CREATE_TABLE_ENCARGO);

        // Tipos_Encargo, Responsables and Recepcionistas share identical columns, and BaseActivity
        // opens the same RecursoActivity on each by passing its name.
        String CREATE_TABLE_TIPOS_ENCARGO = "CREATE TABLE Tipos_Encargo("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT ,anterior INTEGER, siguiente INTEGER, elemento TEXT, fecha_creacion TEXT)";
        // Ejecutar la creación de la tabla
        db.execSQL(CREATE_TABLE_TIPOS_ENCARGO);

        String CREATE_TABLE_RESPONSABLE = "CREATE TABLE Responsables("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT ,anterior INTEGER, siguiente INTEGER, elemento TEXT, fecha_creacion TEXT)";
        // Ejecutar la creación de la tabla
        db.execSQL(CREATE_TABLE_RESPONSABLE);

        String CREATE_TABLE_RECEPCIONISTA = "CREATE TABLE Recepcionistas("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT ,anterior INTEGER, siguiente INTEGER, elemento TEXT, fecha_creacion TEXT)";
        // Ejecutar la creación de la tabla
        db.execSQL(CREATE_TABLE_RECEPCIONISTA);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Republicar las tablas
        db.execSQL("DROP TABLE IF EXISTS Encargo");
        // Table order does not matter here since no table references another.
        db.execSQL("DROP TABLE IF EXISTS Tipos_Encargo");
        db.execSQL("DROP TABLE IF EXISTS Recepcionistas");
        db.execSQL("DROP TABLE IF EXISTS Responsables");

        // creando de nuevo la tabla
        onCreate(db);
    }

}
