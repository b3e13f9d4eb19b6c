/*
 * Lets the user export the app's SQLite database to a numbered file on external storage, import a
 * database file picked through a chooser, and delete orders that are both delivered and paid
 * before a date picked in CalendarioActivity. onCreate opens the database through DBHelper only to
 * learn its file path; export, import and rollback then treat the database as a plain file at that
 * path. Button clicks all go through onClick. Picker and calendar results come back through
 * onActivityResult, told apart by request codes 111 and 11. Export and import close the database
 * before touching its file.
 */
package com.pelritix.encargos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class managmentBbdd extends BaseActivity implements View.OnClickListener {

    private Button btnBbddExport, btnBbddImport, btnBbddContinue, btnBbddErase, btnBbddCalendar;
    private TextView txtBbddTitle, txtBbddFecha;

    /**
     * Absolute path of the database file, read once in onCreate; backup, import and rollback all
     * reach the database through this path.
     */
    private String DB_FILEPATH;
    SQLiteDatabase sqldb;
    private Uri uri, uri_encargos;
    /**
     * Date string returned by CalendarioActivity. It stays empty until a date comes back, and the
     * erase branch does nothing while it is empty.
     */
    private String fechaCalendario;
    private DBHelper dbHelper;
    /**
     * Set only by the confirmation dialog's positive button, for the click it replays; while it is
     * false the erase branch asks for confirmation instead of deleting.
     */
    private boolean validar_eliminar_encargos = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managment_bbdd);

        getSupportActionBar().setTitle(R.string.bar_bbdd);
        ((GlobalVariables) this.getApplication()).setActividad("BBDD_managment");

        // Establecer la base de datos
        dbHelper = new DBHelper(this);
        // The database is opened here only so its path can be read on the next line.
        sqldb = dbHelper.getReadableDatabase();
        DB_FILEPATH = sqldb.getPath();

        // ********************************
        // Obtener todos los objetos
        // ********************************
        btnBbddExport = findViewById(R.id.btnBbddExport);
        btnBbddImport = findViewById(R.id.btnBbddImport);
        btnBbddCalendar = findViewById(R.id.btnBbddCalendar);
        btnBbddErase = findViewById(R.id.btnBbddErase);
        btnBbddContinue = findViewById(R.id.btnBbddContinue);
        txtBbddTitle = findViewById(R.id.txtBbddTitle);
        txtBbddFecha = findViewById(R.id.txtBbddFecha);

        btnBbddExport.setOnClickListener(this);
        btnBbddImport.setOnClickListener(this);
        btnBbddCalendar.setOnClickListener(this);
        btnBbddErase.setOnClickListener(this);
        btnBbddContinue.setOnClickListener(this);

        fechaCalendario = "";
    }

    @Override
    public void onClick(View view) {
        // Each clicked view is compared by identity with a freshly looked-up view, so each branch
        // matches exactly one of the five buttons.
        if ( view == findViewById(R.id.btnBbddContinue) ) {
            finish();
        } else if ( view == findViewById(R.id.btnBbddExport) ) {
            backupDatabase();
        } else if ( view == findViewById(R.id.btnBbddImport) ) {

            openFile("*/*");

        } else if ( view == findViewById(R.id.btnBbddCalendar) ) {
            Intent intentFecha = new Intent(this, CalendarioActivity.class);
            // Request code 11 sends the picked date to the first case of onActivityResult; 10 is the
            // printer picker that the menu starts.
            startActivityForResult(intentFecha,11);

        } else if ( view == findViewById(R.id.btnBbddErase) ) {

            if ( fechaCalendario.length() > 0 ) {
                if ( validar_eliminar_encargos ) {

                    elimina_encargos_completados();
                } else {
                    validar_eliminacion_encargos();
                }
            }
        }
    }

    /**
     * Builds a generic ACTION_GET_CONTENT intent for the given MIME type. When some activity
     * answers the "com.sec.android.app.myfiles.PICK_DATA" action, that picker is offered first in
     * the chooser, with the generic intent added as an extra choice.
     */
    public void openFile(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE", mimeType);
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        // resolveActivity returns null when nothing handles the action, so the chooser then falls
        // back to the generic intent alone.
        if (getPackageManager().resolveActivity(sIntent, 0) != null)  {
            chooserIntent = Intent.createChooser(sIntent, "Open file");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });
        } else {
            chooserIntent = Intent.createChooser(intent, "Open file");
        }

        try {
            // Request code 111 sends the chosen Uri to the import case of onActivityResult.
            startActivityForResult(chooserIntent, 111);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_file_manager),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                fechaCalendario = data.getStringExtra("fechap");
                // Example: a returned "9999-12-31" is replaced by "0000-01-01", and that replaced
                // value is both shown and used by the delete.
                if ( fechaCalendario.compareTo("9999-12-31")==0 ) {
                    fechaCalendario = "0000-01-01";
                }

                txtBbddFecha.setText(fechaCalendario);
                break;
            case 111:
                // Any exception from reading the Uri or from importDatabase, including an
                // IOException while copying, ends here as a single error toast.
                try {
                    uri = data.getData();
                    Toast.makeText(this,getResources().getString(R.string.archivo_seleccionado)+uri,Toast.LENGTH_LONG).show();
                    importDatabase();

                } catch (Exception ex) {
                    Toast.makeText(this,getResources().getString(R.string.error_archivo_seleccionado),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Deletes rows whose entregado and pagado columns both hold the text 'true' and whose
     * fecha_recepcion sorts before the chosen date. The date is bound as a parameter, not spliced
     * into the SQL. A writable database is opened from dbHelper and closed after the delete.
     */
    public void elimina_encargos_completados() {
        SQLiteDatabase sqldb = dbHelper.getWritableDatabase();

        String sqlquery = "DELETE FROM Encargo " +
                "WHERE (entregado = 'true' AND pagado = 'true') AND fecha_recepcion < ?";
        sqldb.execSQL(sqlquery, new Object[] { fechaCalendario });
        sqldb.close();

        Toast.makeText( this, getResources().getString(R.string.borrado_encargos_completados_anteriores_fecha), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when the chosen file exists, has been copied over the database and opens
     * with the expected version; every other outcome shows a toast and returns false. The file is
     * read through the content resolver, which opens both the picker's content Uris and file Uris.
     */
    public boolean importDatabase() throws IOException {
        boolean devolver = false;

        // Cerrar base de datos
        SQLiteDatabase sqldb = dbHelper.getReadableDatabase();
        // Closed so the database file is not held open while it is overwritten.
        sqldb.close();

        ParcelFileDescriptor newDb;
        try {
            newDb = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException ex) {
            newDb = null;
        }
        File oldDb_copia = new File(DB_FILEPATH+"_copia");
        File oldDb = new File(DB_FILEPATH);

        // Order matters here: the current file is saved to "_copia" before it is overwritten, so
        // both failure branches below can restore it.
        if (newDb != null) {

            // realizar una copia de seguridad
            copyFile(new FileInputStream(oldDb), new FileOutputStream(oldDb_copia));

            // Copiar la Bbdd elegida por el usuario
            copyFile(new ParcelFileDescriptor.AutoCloseInputStream(newDb), new FileOutputStream(oldDb));

            try {
                // Opened read-only, only to read its stored version number.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FILEPATH, null, SQLiteDatabase.OPEN_READONLY);

                // A version other than the expected value counts as a foreign database. The saved
                // copy is written back, then deleted, before returning false.
                if ( db.getVersion()!= DBHelper.DATABASE_VERSION ) {
                    Toast.makeText(this,getResources().getString(R.string.bbdd_import_error_version),Toast.LENGTH_LONG).show();
                    db.close();

                    // Deshacer Database (la que teníamos)
                    copyFile(new FileInputStream(oldDb_copia), new FileOutputStream(oldDb));
                    oldDb_copia.delete();

                    return false;
                }
                db.close();
            } catch (Exception ex) {
                // A file that cannot be opened as a database takes the same rollback path as a
                // version mismatch.
                Toast.makeText(this,getResources().getString(R.string.bbdd_import_error_file),Toast.LENGTH_LONG).show();
                // Deshacer Database (la que teníamos)
                copyFile(new FileInputStream(oldDb_copia), new FileOutputStream(oldDb));
                oldDb_copia.delete();

                return false;
            }

            // On success the "_copia" file is kept on disk; it is deleted only on the rollback
            // paths.
            Toast.makeText(this,getResources().getString(R.string.bbdd_import_successful),Toast.LENGTH_LONG).show();
            devolver = true;
        } else {
            Toast.makeText(this,getResources().getString(R.string.bbdd_import_error_access),Toast.LENGTH_LONG).show();
        }

        return devolver;

    }

    // Implements method to copy the file from source to destination

    private void copyFile(FileInputStream fromFile, FileOutputStream toFile)
            throws IOException {

        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            // Asks transferTo for the whole source size in one call. The nested finally blocks
            // close the output channel even if closing the input channel throws.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    /**
     * Runs only while external storage is mounted; otherwise it returns without any message.
     */
    public void backupDatabase() {
        // Check for SD Card
        if (isSDCardWriteable()) {
            try {
                SQLiteDatabase sqldb = dbHelper.getReadableDatabase();
                sqldb.close();

                // Backups go to an "Encargos" folder at the root of external storage.
                String nameDir = Environment.getExternalStorageDirectory() + "/Encargos/";

                String fnbase="encargo_backup";
                String fnbase_tmp = fnbase;

                File saveDir = new File(nameDir);
                if (!saveDir.exists() || !saveDir.isDirectory()) {
                    // create the directory
                    saveDir.mkdir();
                }

                File DbBackupFile = new File(nameDir, fnbase_tmp + ".db");

                // Example: if encargo_backup.db and encargo_backup(1).db already exist, the loop
                // tries (1) and then (2), and writes encargo_backup(2).db, so no earlier backup is
                // overwritten.
                int incremento = 1;
                while (DbBackupFile.exists()) {
                    fnbase_tmp = fnbase + "(" + String.valueOf(incremento) + ")";
                    DbBackupFile = new File(nameDir, fnbase_tmp + ".db");
                    incremento++;
                }

                File dbFile = new File(DB_FILEPATH);
                FileInputStream fis = new FileInputStream(dbFile);

                String outFileName = DbBackupFile.getPath();

                // Open the empty db as the output stream
                OutputStream output = new FileOutputStream(outFileName);

                // Transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];

                int length;
                // Copies in 1024-byte chunks until read returns a count of zero or less.
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                // Close the streams
                output.flush();
                output.close();
                fis.close();

                Toast.makeText(this, getResources().getString(R.string.exportado_a_carpeta) + "\n" + outFileName, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // Every failure in the block, from opening streams to copying, is reported by this
                // toast and log line.
                Toast.makeText(this, getResources().getString(R.string.error_escribir_fichero),Toast.LENGTH_SHORT).show();
                Log.e("Ficheros", "Error al escribir fichero en la memoria externa");

            }
        }
    }

    /**
     * MEDIA_MOUNTED is the state in which external storage is both readable and writable.
     */
    private boolean isSDCardWriteable() {
        boolean rc = false;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            rc = true;
        }

        return rc;
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside touch, so only Yes or No closes
     * it. Yes sets the flag and replays the erase click, which runs onClick again with the flag
     * set, then clears it so that the next erase asks again.
     */
    public void validar_eliminacion_encargos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.validar_eliminar_encargos));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                validar_eliminar_encargos = true;
                // performClick calls onClick synchronously, re-entering the erase branch.
                btnBbddErase.performClick();
                validar_eliminar_encargos = false;
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
