/*
 * Reads and writes Encargo rows through DBHelper, opening a database for each call and closing it
 * before returning. insert and update copy the public fields of an Encargo column by column, and
 * getEncargoById does the reverse. getEncargoList turns one of the ListadosPredefinidos codes into
 * a SELECT and returns id and label pairs for list screens, while first_date reads a single field.
 * Each method is self-contained, so calls may come in any order.
 */
package com.pelritix.encargos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EncargoRepo {

  // Delcaramos un DBHelper para interacturar con la base de datos
  private DBHelper dbHelper;

  /**
   * Only builds the helper; no database is opened until a method asks for one.
   */
  public EncargoRepo(Context context) {
    dbHelper = new DBHelper(context);
  }

  // Creamos la función para añadir un nuevo registro
  public int insert(Encargo encargo) {

    // Abrir la base de datos en modo escritura
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    // The id column is left out so the AUTOINCREMENT column in SQLite assigns it.
    ContentValues values = new ContentValues();
    values.put(Encargo.KEY_fecha_recepcion, encargo.fecha_recepcion);
    values.put(Encargo.KEY_cliente, encargo.cliente);
    values.put(Encargo.KEY_telefono, encargo.telefono);
    values.put(Encargo.KEY_tipo_encargo, encargo.tipo_encargo);
    values.put(Encargo.KEY_descripcion_encargo, encargo.descripcion_encargo);
    values.put(Encargo.KEY_recepciona, encargo.recepciona);
    values.put(Encargo.KEY_ejecuta, encargo.ejecuta);

    // All four status flags are forced to false in both the row and the caller's object, whatever
    // they held; the matching date fields are still copied as given.
    encargo.terminado="false";
    values.put(Encargo.KEY_terminado, "false");

    values.put(Encargo.KEY_fecha_terminado, encargo.fecha_terminado);

    encargo.notificado="false";
    values.put(Encargo.KEY_notificado, "false");
    values.put(Encargo.KEY_fecha_notificado, encargo.fecha_notificado);

    encargo.entregado="false";
    values.put(Encargo.KEY_entregado,"false");
    values.put(Encargo.KEY_fecha_entregado, encargo.fecha_entregado);

    encargo.pagado="false";
    values.put(Encargo.KEY_pagado, "false");
    values.put(Encargo.KEY_fecha_pagado, encargo.fecha_pagado);

    values.put(Encargo.KEY_importe, encargo.importe);
    values.put(Encargo.KEY_fecha_prevista, encargo.fecha_prevista);



    // Ejecutar el insert en la tabla
    long encargo_Id = db.insert(Encargo.TABLE, null, values);
    // db.insert returns the new row id, or -1 if the insert failed; it is returned cast to int and
    // is not written into encargo.encargo_ID.
    db.close();

    // return newly inserted encargo id
    return (int) encargo_Id;
  }

  /**
   * Removes the row whose id matches; an id with no row leaves the table unchanged.
   */
  public void delete(int encargo_Id) {

    SQLiteDatabase db = dbHelper.getWritableDatabase();

    // it's a good practice to use parameter ?, instead of concatenate string
    db.delete(Encargo.TABLE, Encargo.KEY_ID + "= ?", new String[] { String.valueOf(encargo_Id) });
    db.close();
  }

  /**
   * Writes every column from the object, so it should be loaded with getEncargoById first; fields
   * left null become NULL in the row. The row is chosen by encargo_ID, and 0, the value of a
   * never-loaded object, matches no AUTOINCREMENT id.
   */
  public void update(Encargo encargo) {

    // Abrir la base de datos en modo escritura
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(Encargo.KEY_fecha_recepcion, encargo.fecha_recepcion);
    values.put(Encargo.KEY_cliente, encargo.cliente);
    values.put(Encargo.KEY_telefono, encargo.telefono);
    values.put(Encargo.KEY_tipo_encargo, encargo.tipo_encargo);
    values.put(Encargo.KEY_descripcion_encargo, encargo.descripcion_encargo);
    values.put(Encargo.KEY_recepciona, encargo.recepciona);
    values.put(Encargo.KEY_ejecuta, encargo.ejecuta);

    values.put(Encargo.KEY_terminado, encargo.terminado);
    values.put(Encargo.KEY_fecha_terminado, encargo.fecha_terminado);

    values.put(Encargo.KEY_notificado, encargo.notificado);
    values.put(Encargo.KEY_fecha_notificado, encargo.fecha_notificado);

    values.put(Encargo.KEY_entregado, encargo.entregado);
    values.put(Encargo.KEY_fecha_entregado, encargo.fecha_entregado);

    values.put(Encargo.KEY_pagado, encargo.pagado);
    values.put(Encargo.KEY_fecha_pagado, encargo.fecha_pagado);

    values.put(Encargo.KEY_importe, encargo.importe);
    values.put(Encargo.KEY_fecha_prevista, encargo.fecha_prevista);

    // actualizar la fila
    db.update(Encargo.TABLE, values, Encargo.KEY_ID + "= ?", new String[] { String.valueOf(encargo.encargo_ID) });
    db.close();
  }

  // Devuelve la fecha de recepción del primer encargo
  public String first_date(){
    // Returns fecha_recepcion of whichever row the unordered SELECT yields first, or an empty
    // string when the table has no rows.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    String fd="";
    String selectQuery = "SELECT  * FROM " + Encargo.TABLE;

    Cursor cursor = db.rawQuery(selectQuery, null);

    if (cursor.moveToFirst()){
      fd=cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_recepcion));
    }

    cursor.close();
    db.close();
    return fd;
  }



  // Devuelve una lista de encargos según el tipo de listado
  public ArrayList<HashMap<String, String>> getEncargoList(int tipoListado) {

    String consulta = "";
    String orden = "";

    // Llamamos a los listados predefinidos.
    ListadosPredefinidos lp = new ListadosPredefinidos();


    String pattern = "yyyy-MM-dd";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    // Today in yyyy-MM-dd in the device's default time zone; fixed-width zero-padded dates let the
    // SQL string comparison below order them correctly.
    String hoy= simpleDateFormat.format(new Date());

    // The listing codes are instance fields of ListadosPredefinidos, which is why an object is
    // created just to read them.
    if (tipoListado == lp.TODOS) {
      consulta = "";
      orden = "";
    }

    if (tipoListado == lp.EN_EJECUCION) {
      consulta = " WHERE (" + Encargo.KEY_entregado + " = 'false' AND " + Encargo.KEY_terminado + " = 'false')";
      orden = " ORDER BY " + Encargo.KEY_fecha_prevista + " ASC ";
    }

    if (tipoListado == lp.EN_EJECUCION_FUERA_PLAZO) {
      // Overdue means not finished, not delivered and a fecha_prevista string smaller than hoy;
      // the far-future default never qualifies.
      consulta = " WHERE (" + Encargo.KEY_entregado + " = 'false' AND " + Encargo.KEY_terminado + " = 'false' AND " + Encargo.KEY_fecha_prevista + " < '" + hoy + "')";
      orden = " ORDER BY " + Encargo.KEY_fecha_prevista + " ASC ";
    }

    if (tipoListado == lp.TERMINADOS) {
      // Finished but not yet delivered, whatever the notificado flag says.
      consulta = " WHERE (" + Encargo.KEY_entregado + " = 'false' AND " + Encargo.KEY_terminado + " = 'true')";
      orden = "";
    }

    if (tipoListado == lp.TERMINADOS_NOTIFICADOS) {
      consulta = " WHERE (" + Encargo.KEY_entregado + " = 'false' AND " + Encargo.KEY_terminado + " = 'true' AND " + Encargo.KEY_notificado + " = 'true')";
      orden = "";
    }

    if (tipoListado == lp.ENTREGADOS_NO_PAGADOS) {
      // Delivered rows whose pagado is false, regardless of terminado.
      consulta = " WHERE (" + Encargo.KEY_entregado + " = 'true' AND " + Encargo.KEY_pagado + " = 'false')";
      orden = "";
    }

    SQLiteDatabase db = dbHelper.getReadableDatabase();

    // Columns are listed in the order of the index comments in Encargo.
    String selectQuery = "SELECT  id,fecha_recepcion,cliente,telefono,tipo_encargo,descripcion_encargo,recepciona,ejecuta,terminado,fecha_terminado,notificado,fecha_notificado,entregado,fecha_entregado,pagado,fecha_pagado,importe,fecha_prevista FROM " + Encargo.TABLE;
    selectQuery += consulta + orden;

    final ArrayList<HashMap<String, String>> encargoList = new ArrayList<>();

    Cursor cursor = db.rawQuery(selectQuery, null);

    if (cursor.moveToFirst()) {
      do {
        HashMap<String, String> encargo = new HashMap<>();

        // The id is kept as a string; ListadoActivity parses it back with Integer.parseInt when a
        // row is tapped.
        encargo.put("id", cursor.getString(cursor.getColumnIndex(Encargo.KEY_ID)));
        // The cliente key holds a display label: fecha_prevista, two spaces, then the client name;
        // a NULL in either column appears as the text null.
        encargo.put("cliente", cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_prevista)) + "  " + cursor.getString(cursor.getColumnIndex(Encargo.KEY_cliente)));
        // Agrega el encargo a la lista
        encargoList.add(encargo);

      } while (cursor.moveToNext());
    }

    cursor.close();
    db.close();
    return encargoList;

  }

  // Selecciona un encargo por su ID
  public Encargo getEncargoById(int Id) {

    SQLiteDatabase db = dbHelper.getReadableDatabase();

    String selectQuery = "SELECT  id,fecha_recepcion,cliente,telefono,tipo_encargo,descripcion_encargo,recepciona,ejecuta,terminado,fecha_terminado,notificado,fecha_notificado,entregado,fecha_entregado,pagado,fecha_pagado,importe,fecha_prevista FROM " + Encargo.TABLE + " WHERE " + Encargo.KEY_ID + "=?";

    // If no row matches, this fresh object is returned unchanged, with encargo_ID 0 and the
    // default dates, which callers can test for.
    Encargo encargo = new Encargo();

    // The id is bound as a parameter; since id is the primary key, the loop below runs at most
    // once.
    Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(Id) });

    if (cursor.moveToFirst()) {
      do {
        encargo.encargo_ID =cursor.getInt(cursor.getColumnIndex(Encargo.KEY_ID));
        encargo.fecha_recepcion =cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_recepcion));
        encargo.cliente =cursor.getString(cursor.getColumnIndex(Encargo.KEY_cliente));
        encargo.telefono=cursor.getString(cursor.getColumnIndex(Encargo.KEY_telefono));
        encargo.tipo_encargo=cursor.getString(cursor.getColumnIndex(Encargo.KEY_tipo_encargo));
        encargo.descripcion_encargo=cursor.getString(cursor.getColumnIndex(Encargo.KEY_descripcion_encargo));
        encargo.recepciona=cursor.getString(cursor.getColumnIndex(Encargo.KEY_recepciona));
        encargo.ejecuta=cursor.getString(cursor.getColumnIndex(Encargo.KEY_ejecuta));
        encargo.terminado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_terminado));
        encargo.fecha_terminado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_terminado));
        encargo.notificado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_notificado));
        encargo.fecha_notificado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_notificado));
        encargo.entregado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_entregado));
        encargo.fecha_entregado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_entregado));
        encargo.pagado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_pagado));
        encargo.fecha_pagado=cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_pagado));
        encargo.importe=cursor.getString(cursor.getColumnIndex(Encargo.KEY_importe));
        encargo.fecha_prevista=cursor.getString(cursor.getColumnIndex(Encargo.KEY_fecha_prevista));

      } while (cursor.moveToNext());
    }

    cursor.close();
    db.close();
    return encargo;
  }

}
