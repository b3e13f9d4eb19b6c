/*
 * Names the "Tipos_Encargo" table and its columns, and holds one row's values; anterior and
 * siguiente are integers matching same-named columns.
 */
package com.pelritix.encargos;

public class TipoEncargo {
    public static final String TABLE = "Tipos_Encargo";
    public static final String KEY_ID = "id";
    public static final String KEY_elemento = "elemento";
    public static final String KEY_fecha_creacion = "fecha_creacion";
    public static final String KEY_anterior = "anterior";
    public static final String KEY_siguiente = "siguiente";

    public int ID;
    public String elemento;
    public String fecha_creacion;
    public int siguiente;
    public int anterior;
}
