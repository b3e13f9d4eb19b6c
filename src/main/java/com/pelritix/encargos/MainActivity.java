/*
 * Main menu screen that opens the other screens and runs the CSV export. On creation it shows a
 * one-time help prompt, wires every button to onClick, requests storage permissions on API 23 and
 * later, and writes default SMS and ticket templates into app-private storage when they are
 * absent. Clicks either open EncargoDetail for a new order or a typed order number, open
 * ListadoActivity with a predefined filter, or dump the Encargo table to a semicolon-separated
 * file on external storage. The options menu opens template editors, database management, lookup
 * tables and a printer picker. The printer picker's result is saved in the same preferences file
 * that holds the first-run flag.
 */
package com.pelritix.encargos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    Button btnAdd;
    Button btnCsv;
    Button btnGetAll;
    Button btnEnEjecucion;
    Button btnEnEjecucionFueraPlazo;
    Button btnTerminados;
    Button btnTerminadosNotificados;
    Button btnEntregadosNoPagados;
    Button btnBuscar;
    Button btnLectorBarras;
    EditText txtNumencargo;
    /**
     * Printer settings (lang, targetAddress, modelPrinter) are filled only from the printer
     * picker's result in onActivityResult, and are persisted there.
     */
    int lang = 0;
    String targetAddress;
    int modelPrinter;
    ImageButton ibtnBuscarEncargo;
    TextView encargo_Id;
    boolean primeraVez;

    /**
     * Created in onCreate and replaced by a fresh instance on every CSV export.
     */
    private  DBHelper dbHelper;
    ListadosPredefinidos listPredef = new ListadosPredefinidos();

    /**
     * Decodes the order number typed in txtNumencargo; ParseMessage encodes order ids with the
     * same BaseN class, so the typed number and the number in messages match.
     */
    private BaseN BN = new BaseN();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // registrando la actividad en variables globales
        ((GlobalVariables) this.getApplication()).setActividad("Main");


        // This preferences file also receives the epson_* printer keys in onActivityResult.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Se comprueba si es la primera vez que se ejecuta la aplicación. Si lo es no existirá la clave.
        primeraVez = sharedPref.getBoolean("primera_vez",true);
        if(primeraVez){
                dialogo_primera_vez();
        }
        // The flag is cleared right after the dialog is shown, not after the user answers, because
        // show() does not block. Any later launch therefore skips the prompt, whatever the answer
        // was.
        editor.putBoolean("primera_vez",false);
        editor.commit();

        // Capture button clicks
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        btnCsv = findViewById(R.id.btnCsv);
        btnCsv.setOnClickListener(this);

        txtNumencargo = findViewById(R.id.txtNumEncargo);
        txtNumencargo.setOnClickListener(this);

        ibtnBuscarEncargo = findViewById(R.id.imageButtonBuscarEncargo);
        ibtnBuscarEncargo.setOnClickListener(this);

        btnGetAll = findViewById(R.id.btnGetAll);
        btnGetAll.setOnClickListener(this);
        btnEnEjecucion = findViewById(R.id.btnEnEjecucion);
        btnEnEjecucion.setOnClickListener(this);
        btnEnEjecucionFueraPlazo = findViewById(R.id.btnEnEjecucionFueraPlazo);
        btnEnEjecucionFueraPlazo.setOnClickListener(this);
        btnTerminados = findViewById(R.id.btnTerminados);
        btnTerminados.setOnClickListener(this);
        btnTerminadosNotificados = findViewById(R.id.btnTerminadosNotificados);
        btnTerminadosNotificados.setOnClickListener(this);
        btnEntregadosNoPagados = findViewById(R.id.btnEntregadosNoPagados);
        btnEntregadosNoPagados.setOnClickListener(this);

        dbHelper = new DBHelper(this);
        // Se forma una lista con los permisos que hay que conceder
        // Comprobar primero si estan concedidos y si no lo están solicitarlos
        // Just check API Version, if current API Version >= 23 then ask for permission (otherwise not !)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED || hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together even if one is already granted. The code
                // 123456 must match the case in onRequestPermissionsResult, and the array order
                // (write, then read) is the order of grantResults there.
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        123456);
            }
        }

        // getFileStreamPath resolves inside the app-private files directory, the same place
        // openFileOutput in writeFileText writes, so this check finds the template written there.
        // An existing template is never overwritten, so user edits survive restarts.
        File file = getFileStreamPath("sms_template.txt");
        if (!file.exists()) {
            // Se crea el fichero para guardar la plantilla sms
            String mensaje;

            // Only a Spanish default locale gets the Spanish text; every other language gets
            // English, and the placeholder names differ between the two versions.
            if (Locale.getDefault().getLanguage().compareTo("es") == 0) {
                mensaje =  "Tienda Ejemplo\n" +
                        "Tenemos listo su encargo nº <ID_ENCARGO>\n" +
                        "Puedes pasar a recogerlo de 10 a 13:30  y de 17 a 20 horas de lunes a viernes, y de 10 a 13:30 horas los sábados";
                writeFileText(mensaje, "sms_template.txt");
            } else {
                mensaje =  "Tienda Ejemplo\n" +
                        "Your Order nº <ORDER_ID> is ready\n" +
                        "You can pick up it from 10 to 13:30  and from 17 to 20 h from Monday to Friday, and from 10 to 13:30 h on Saturdays";
                writeFileText(mensaje, "sms_template.txt");
            }
        }

        file = getFileStreamPath("epson_printer_template.txt");
        if (!file.exists()) {
            // Se crea el fichero para guardar la plantilla de impresión
            String ticket;

            if (Locale.getDefault().getLanguage().compareTo("es") == 0) {
                // Text inside braces is an optional block that ParseMessage drops when its field
                // is empty, such as the planned-date block, the amount or the paid note. Each
                // block must contain exactly one placeholder, or splitMessage reports an error.
                ticket =

                        "      <FECHA_RECEPCION>\n" +
                                "      Encargo : <ID_ENCARGO>\n" +
                                "\n" +
                                "      Cliente : <CLIENTE>\n" +
                                "\n" +
                                "{      ***  Fecha entrega estimada  ***\n" +
                                "      ***  <FECHA_PREVISTA>  ***\n" +
                                "}{      Importe:  <IMPORTE> €}{      <PAGADO>}\n" +
                                "      Horario de apertura:\n" +
                                "          Lunes a Viernes:\n" +
                                "               10 a 13:30 y 17 a 20 horas\n" +
                                "          Sábados\n" +
                                "               10 a 13:30 horas\n" +
                                "\n" +
                                "      Tienda Ejemplo\n" +
                                "      Calle Ejemplo, 1\n" +
                                "      00000 Ciudad Ejemplo. Provincia Ejemplo\n" +
                                "      Teléfono 000 000 000\n";
                writeFileText(ticket, "epson_printer_template.txt");
            } else {
                ticket =

                        "      <RECEIVED_DATE>\n" +
                                "      Order : <ORDER_ID>\n" +
                                "\n" +
                                "      Customer : <CUSTOMER>\n" +
                                "\n" +
                                "{      ***  Delivery planned date  ***\n" +
                                "      ***  <PLANNED_DATE>  ***\n" +
                                "}{      Amount:  <AMOUNT> €}{      <PAID>}\n" +
                                "      Open hours:\n" +
                                "          from Monday to Friday:\n" +
                                "               from 10 to 13:30 and from 17 to 20 h\n" +
                                "          Saturdays\n" +
                                "               from 10 to 13:30 h\n" +
                                "\n" +
                                "      Tienda Ejemplo\n" +
                                "      Calle Ejemplo, 1\n" +
                                "      00000 Ciudad Ejemplo. Provincia Ejemplo\n" +
                                "      Teléfono 000 000 000\n";
                writeFileText(ticket, "epson_printer_template.txt");
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true for every handled item; unhandled ids defer to the superclass result.
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.menu_sms:
                // The same editor screen serves both templates; the "llama" extra selects which
                // template file it works on.
                Intent i = new Intent(this, SmsMessageEncargos.class);
                i.putExtra("llama", "sms");
                startActivity(i);
                break;
            case R.id.menu_impresion:
                i = new Intent(this, SmsMessageEncargos.class);
                i.putExtra("llama", "epson_printer");
                startActivity(i);
                break;
            case R.id.menu_bbdd:
                i = new Intent(this, managmentBbdd.class);
                startActivity(i);
                break;
            case R.id.menu_impresora:
                i = new Intent(this, SelectEpson.class);
                // Request code 10 is the one onActivityResult matches to store the chosen printer.
                startActivityForResult(i, 10);
                break;
            case R.id.menu_tipo_encargo:
                // RecursoActivity is reused for three lookup tables; the "Tabla" extra names the
                // table to edit.
                i = new Intent(this, RecursoActivity.class);
                i.putExtra("Tabla", "Tipos_Encargo");
                startActivity(i);
                break;
            case R.id.menu_tipo_recepcionistas:
                i = new Intent(this, RecursoActivity.class);
                i.putExtra("Tabla", "Recepcionistas");
                startActivity(i);
                break;
            case R.id.menu_tipo_responsables:
                i = new Intent(this, RecursoActivity.class);
                i.putExtra("Tabla", "Responsables");
                startActivity(i);
                break;
            case R.id.ayuda:
                ayuda_guiada();
                break;
            case R.id.acerca_de:
                Toast.makeText(this, getResources().getString(R.string.version_aplicacion), Toast.LENGTH_LONG).show();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    public void onResume() {
        // Other screens, such as the help screen started by ayuda_guiada, set a different activity
        // name, so returning here must register "Main" again.
        super.onResume();
        // registrando la actividad en variables globales
        ((GlobalVariables) this.getApplication()).setActividad("Main");
    }

    public void onClick(View view) {

        // Each branch compares the clicked view by identity with the result of findViewById; every
        // view matches only one branch.
        if(view == findViewById(R.id.btnAdd)) {
            Intent i = new Intent(this, EncargoDetail.class);
            // Id 0 asks EncargoDetail for a new order; the search branch treats only positive ids
            // as existing orders.
            i.putExtra("encargo_Id", 0);
            startActivity(i);

        }
        else if(view == findViewById(R.id.imageButtonBuscarEncargo)) {
            // Obtiene la id del encargo y busca el encargo. Si existe lo abre, si no mensaje de que no existe
            int idbuscar = 0;

            try{
                idbuscar=BN.BaseN_to_decimal(txtNumencargo.getText().toString());
            }

            catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

            // Only a positive id is checked here; the order is not looked up before EncargoDetail
            // is opened.
            if (idbuscar >0) {
                Intent i = new Intent(this, EncargoDetail.class);
                i.putExtra("encargo_Id", idbuscar);
                startActivity(i);
            }

            else {
                Toast.makeText(this, getResources().getString(R.string.no_existe_encargo), Toast.LENGTH_SHORT).show();
            }
        }
        else if(view == findViewById(R.id.btnCsv)) {
            String fnbase = "encargos";
            try {
                // Volcado de la tabla encargo a un fichero csv
                String fnbase_tmp = fnbase;
                Cursor c;

                // Exports go to an Encargos folder at the root of external storage. The catch
                // below handles a missing permission or unavailable storage.
                String nameDir = Environment.getExternalStorageDirectory() + "/Encargos/";
                File saveDir = new File(nameDir);
                // mkdir creates only the last directory level, which is enough because the parent
                // is the storage root.
                if (!(saveDir.exists() && saveDir.isDirectory()))// el directorio no existe
                    saveDir.mkdir();
                File saveFile = new File(nameDir,fnbase_tmp+".csv");
                int incremento = 1;
                // Si el fichero existe se añade un numero consecutivo al nombre para no machacar el ya existente
                while(saveFile.exists()){
                    fnbase_tmp = fnbase + "(" + String.valueOf(incremento) + ")";
                    saveFile = new File(nameDir,fnbase_tmp+".csv");
                    incremento = incremento + 1;
                }

                dbHelper = new DBHelper(this);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Selects every column in table order, and the header row below uses the cursor's
                // column names, so the layout follows the table's schema.
                c  = db.rawQuery("select * from Encargo", null);
                FileWriter fw = new FileWriter(saveFile);
                BufferedWriter bw = new BufferedWriter(fw);
                int rowcount = c.getCount();
                int colcount = c.getColumnCount();
                // With an empty table, FileWriter has already created the file, which stays empty,
                // and the success toast is still shown.
                if (rowcount > 0) {
                    c.moveToFirst();
                    // Fields are separated by ';', and the last column gets no trailing separator.
                    // The same rule applies to the header and to each data row; campoCsv writes an
                    // empty column as nothing and quotes a value that holds ';', '"' or a line break.
                    for (int j = 0; j < colcount; j++) {
                        if (j != colcount - 1) {
                            bw.write(c.getColumnName(j) + ";");
                        } else {
                            bw.write(c.getColumnName(j));
                        }
                    }
                    bw.newLine();
                    // Recorre el cursor y vuelca en el fichero los encargos
                    for (int i = 0; i < rowcount; i++) {
                        // Positions are visited from 0 to rowcount-1, so every row is written
                        // once, in query order.
                        c.moveToPosition(i);
                        for (int j = 0; j < colcount; j++) {
                            if (j != colcount - 1) {
                                bw.write(campoCsv(c.getString(j)) + ";");
                            } else {
                                bw.write(campoCsv(c.getString(j)));

                            }
                        }
                        bw.newLine();
                    }
                    bw.flush();

                }
                bw.close();
                c.close();
                dbHelper.close();
                // Shows the final file name, including any numeric suffix added by the loop above.
                Toast.makeText(this, getResources().getString(R.string.exportado_a_carpeta) + "\n" + saveFile.getPath(), Toast.LENGTH_SHORT).show();
            }

            catch (Exception ex) {
                //Si se ha producido un error lo notificamos
                Toast.makeText(this, getResources().getString(R.string.error_escribir_fichero), Toast.LENGTH_SHORT).show();
                Log.e("Ficheros", "Error al escribir fichero en la memoria externa");
            }
        }


        else if (view == findViewById(R.id.btnGetAll)) {
            // Acceso a ListadoActivity con el parámetro TODOS
            Intent i = new Intent(this, ListadoActivity.class);
            // The listPredef constant tells ListadoActivity which predefined filter to apply; each
            // button below differs only in this value.
            i.putExtra("tipoListado", listPredef.TODOS);
            startActivity(i);
        }
        else if (view == findViewById(R.id.btnEnEjecucion)) {
            // Acceso a ListadoActivity con el parámetro EN_EJECUCION
            Intent i = new Intent(this, ListadoActivity.class);
            i.putExtra("tipoListado", listPredef.EN_EJECUCION);
            startActivity(i);
        }
        else if (view == findViewById(R.id.btnEnEjecucionFueraPlazo)) {
            // Acceso a ListadoActivity con el parámetro EN_EJECUCION_FUERA_PLAZO
            Intent i = new Intent(this, ListadoActivity.class);
            i.putExtra("tipoListado", listPredef.EN_EJECUCION_FUERA_PLAZO);
            startActivity(i);
        }

        else if (view == findViewById(R.id.btnTerminados)) {
            // Acceso a ListadoActivity con el parámetro TERMINADOS
            Intent i = new Intent(this, ListadoActivity.class);
            i.putExtra("tipoListado", listPredef.TERMINADOS);
            startActivity(i);
        }

        else if (view == findViewById(R.id.btnTerminadosNotificados)) {
            // Acceso a ListadoActivity con el parámetro TERMINADOS_NOTIFICADOS
            Intent i = new Intent(this, ListadoActivity.class);
            i.putExtra("tipoListado", listPredef.TERMINADOS_NOTIFICADOS);
            startActivity(i);
        }
        else if (view == findViewById(R.id.btnEntregadosNoPagados)) {
            // Acceso a ListadoActivity con el parámetro ENTREGADOS_NO_PAGADOS
            Intent i = new Intent(this, ListadoActivity.class);
            i.putExtra("tipoListado", listPredef.ENTREGADOS_NO_PAGADOS);
            startActivity(i);
        }

    }

    /**
     * One CSV field: null gives an empty field, and a value with ';', '"' or a line break goes in
     * double quotes, with each quote doubled.
     */
    private static String campoCsv(String valor) {
        if (valor == null) {
            return "";
        }
        if (valor.contains(";") || valor.contains("\"") || valor.contains("\n") || valor.contains("\r")) {
            return "\"" + valor.replace("\"", "\"\"") + "\"";
        }
        return valor;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Código de solicitud
            case 123456:  {
                // Requires both results granted; the length check guards the two index reads if
                // the request was interrupted and returned an empty array.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Permisos concedidos
                    Toast.makeText(this, getResources().getString(R.string.permisos_concedidos),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Permisos denegados
                    Toast.makeText(this, getResources().getString(R.string.permisos_denegados),
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Writes data to an app-private file with MODE_PRIVATE, replacing any earlier
     * content. It returns true on success and false on any exception, and shows a toast either
     * way, so a first launch can show two toasts. getBytes uses the platform default charset.
     */
    public boolean writeFileText(String data, String file) {
        boolean ok;
        // Open a Private file associated with this Context's
        // application package for writing; it is closed also when the write fails.
        try (FileOutputStream mOutput = openFileOutput(file, Context.MODE_PRIVATE)) {
            mOutput.write(data.getBytes());
            mOutput.close();
            ok = true;
            Toast.makeText(this, getResources().getString(R.string.plantilla_guardada),
                    Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.plantilla_no_guardada_error_escritua)
                    , Toast.LENGTH_LONG).show();
            ok = false;
        }
        return ok;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the printer picker's code 10 is handled; any other result is ignored.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // Se guardan los datos de la impresora seleccionada
                    targetAddress = data.getStringExtra("targetAddress");
                    // Missing extras fall back to model 6 and language 0. All three values are
                    // committed under epson_* keys so other screens can read the chosen printer
                    // from preferences.
                    modelPrinter = data.getIntExtra("modelo", 6);
                    lang = data.getIntExtra("idioma",0);
                    SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("epson_printer_model", modelPrinter);
                    editor.putInt("epson_lang", lang);
                    editor.putString("epson_target", targetAddress);
                    editor.commit();
                } else {
                    Log.e("MainActivity", "Failed to pick contact");
                }
                break;

        }

    }

    /**
     * The dialog cannot be dismissed with back, so the user must answer. Yes opens the help screen
     * before closing, and No only closes.
     */
    public void dialogo_primera_vez () {
        //se crea el AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //se agrega el mensaje
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.primera_vez));

        //se agrega el boton SI con el evento click
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ayuda_guiada();
                dialog.cancel();
            }
        });

        //se agrega el boton NO con el evento click
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        //se construye el AlertDialog
        AlertDialog alert = builder.create();

        //se muestra el AlertDialog
        alert.show();

    }

    public void ayuda_guiada () {
        ((GlobalVariables) this.getApplication()).setActividad("Help");
        Intent i = new Intent(this, Help.class);
        startActivity(i);
    }
}
