/*
 * Plain holder for one row of the Encargo table: the KEY_ constants are its column names, and the
 * public fields carry the values that EncargoRepo copies to and from those columns.
 */
package com.pelritix.encargos;

public class Encargo {

    /**
     * Table name used by EncargoRepo in every query; it must match the CREATE TABLE in DBHelper.
     */
    public static final String TABLE = "Encargo";

    //Campos de integrados la tabla encargos
    public static final String KEY_ID = "id";                       // 0
    public static final String KEY_fecha_recepcion = "fecha_recepcion"; // 1
    public static final String KEY_cliente = "cliente";					//2
    public static final String KEY_telefono = "telefono";				//3
    public static final String KEY_tipo_encargo = "tipo_encargo";		//4
    public static final String KEY_descripcion_encargo = "descripcion_encargo"; //5
    public static final String KEY_recepciona = "recepciona"; 			//6
    public static final String KEY_ejecuta = "ejecuta"; 				//7
    /**
     * Status fields such as terminado hold the strings true or false, not booleans, because the
     * listing queries compare against those literals.
     */
    public static final String KEY_terminado = "terminado";				//8
    public static final String KEY_fecha_terminado = "fecha_terminado"; //9
    public static final String KEY_notificado = "notificado";			//10
    public static final String KEY_fecha_notificado = "fecha_notificado";	//11
    public static final String KEY_entregado = "entregado";					//12
    public static final String KEY_fecha_entregado = "fecha_entregado";		//13
    public static final String KEY_pagado = "pagado";						//14
    public static final String KEY_fecha_pagado = "fecha_pagado";			//15
    public static final String KEY_importe = "importe";						//16
    public static final String KEY_fecha_prevista = "fecha_prevista";		//17

    //Ponemos los campos con accesibilidad publica.
    public int encargo_ID;
    /**
     * Placeholder until a caller sets the reception date; getEncargoById replaces it with the
     * stored value.
     */
    public String fecha_recepcion="0000-00-00";
    public String cliente;
    public String telefono;
    public String tipo_encargo;
    public String descripcion_encargo;
    public String recepciona;
    public String ejecuta;
    public String terminado;
    public String fecha_terminado;
    public String notificado;
    public String fecha_notificado;
    public String entregado;
    public String fecha_entregado;
    public String pagado;
    public String fecha_pagado;
    public String importe;
    /**
     * Far-future default: in yyyy-MM-dd string order it sorts after every real date, so such an
     * order comes last in EN_EJECUCION and is never overdue.
     */
    public String fecha_prevista="9999-12-31";

}
