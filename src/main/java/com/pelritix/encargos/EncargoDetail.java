/*
 * Shows and edits one order (encargo) record. onCreate loads the record whose id arrives in the
 * "encargo_Id" intent extra into text fields, checkboxes and three spinners; the spinners are
 * filled from resource lists. saveEncargo reads every widget back into a new Encargo and inserts
 * or updates it through EncargoRepo. The saved record becomes the shared snapshot encargo_tmp, and
 * its text values become the baseline strings that onBackPressed compares to detect unsaved edits.
 * Clicks route through onClick to save, delete after confirmation, pick a contact or due date via
 * other activities, open the SMS app, or print a templated receipt. Leaving goes through
 * finalizar, which picks the return path from the activity recorded at creation.
 */
package com.pelritix.encargos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements View.OnClickListener so that one onClick method handles every button registered in
 * onCreate.
 */
public class EncargoDetail extends BaseActivity implements View.OnClickListener {

    EditText txtCliente, txtTelefono, txtDescripcionEncargo, txtImporte;
    TextView txtFechaPagado, txtFechaEntregado, txtFechaNotificado, txtFechaTerminado, txtFechaPrevista, txtIdEncargo,txtFechaRecepcion;
    Button btnSave, btnDelete, btnClose;
    ImageButton btnLlamar,btnSms,btnImprimir,btnFechaPrevista;

    /**
     * Current spinner selections. onCreate sets them from the initial spinner positions, the
     * spinner listeners keep them in sync, and saveEncargo copies them into the record.
     */
    private String tipo_encargo = "";
    private String ejecuta =  "";
    private String recepciona =  "";

    /**
     * Id of the record being edited. It is 0 until saveEncargo inserts a new record and stores the
     * id returned by insert; after that, saves become updates.
     */
    private int _Encargo_Id =0;
    private static final int SELECT_PICTURE = 100;
    /**
     * Name of the activity that was current before this one, read from GlobalVariables in
     * onCreate; finalizar uses it to choose where to return.
     */
    private String actividadAnterior = "";
    /**
     * Id the screen was opened with, or the id of the first insert. A value of 0 marks a new
     * record, which saveEncargo uses to decide whether to stamp the reception time.
     */
    private int newRegister=0;
    /**
     * Set when a contact or date is picked, or when onBackPressed finds edited text, and cleared
     * after each save. When it is true, pressing back asks whether to save.
     */
    boolean posible_modificacion = false;

    CheckBox cbxTerminado, cbxNotificado, cbxEntregado, cbxPagado;
    private objeto_dos_array listas_tipo_encargo;
    private objeto_dos_array listas_recepcionistas;
    private objeto_dos_array listas_responsables;

    /**
     * Snapshot of the last loaded or saved record, used as the data source for the SMS and receipt
     * templates. It is static so that recibirFechaPrevista can write to it without an instance, so
     * all instances of this activity share it.
     */
    private static Encargo encargo_tmp;

    /**
     * Text field values at the last load or save; onBackPressed compares the current fields
     * against these.
     */
    private String cliente_ini;
    private String telefono_ini;
    private String descripcion_ini;
    private String importe_ini;
    private BaseN BN=new BaseN();

    /**
     * Set by the Yes button of the delete confirmation, so that the re-triggered delete click
     * actually deletes.
     */
    private boolean validar_eliminar_encargo=false;

    /**
     * Placeholder tags passed to ParseMessage.parseSms together with the record; they are filled
     * in onCreate.
     */
    String[] arrayEtiquetasSms= new String[9];
    /**
     * Request codes that onActivityResult uses to tell a contact pick from a due-date pick.
     */
    private static final int PICK_CONTACT = 2015;
    private  static final int PICK_FECHA = 3002;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encargo_detail);

        getSupportActionBar().setTitle(R.string.bar_detail);

        // Swaps the app-wide current activity name: the previous name is kept for finalizar, and
        // this screen registers itself.
        GlobalVariables application = (GlobalVariables)getApplication();
                actividadAnterior=application.getActividad();
                application.setActividad("EncargoDetail");

        // Entries 0 to 7 wrap a field label from resources in angle brackets, so a label X becomes
        // <X>; entry 8 is the plain paid-state text, without brackets.
        arrayEtiquetasSms[0]="<"+getResources().getString(R.string.campo_cliente)+">";
        arrayEtiquetasSms[1]="<"+getResources().getString(R.string.campo_id_encargo)+">";
        arrayEtiquetasSms[2]="<"+getResources().getString(R.string.campo_tipo_encargo)+">";
        arrayEtiquetasSms[3]="<"+getResources().getString(R.string.campo_recepciona)+">";
        arrayEtiquetasSms[4]="<"+getResources().getString(R.string.campo_fecha_recepcion)+">";
        arrayEtiquetasSms[5]="<"+getResources().getString(R.string.campo_fecha_prevista)+">";
        arrayEtiquetasSms[6]="<"+getResources().getString(R.string.campo_importe)+">";
        arrayEtiquetasSms[7]="<"+getResources().getString(R.string.campo_pagado)+">";
        arrayEtiquetasSms[8]=""+getResources().getString(R.string.estado_pagado);

        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);
        btnClose = findViewById(R.id.btnClose);
        btnLlamar = findViewById(R.id.btnLlamar);
        btnSms =findViewById(R.id.btnSms);
        btnImprimir=findViewById(R.id.btnImprimir);
        btnFechaPrevista=findViewById(R.id.btnFechaPrevista);

        cbxTerminado = findViewById(R.id.cbxTerminado);
        cbxNotificado = findViewById(R.id.cbxNotificado);
        cbxEntregado = findViewById(R.id.cbxEntregado);
        cbxPagado = findViewById(R.id.cbxPagado);


        txtCliente = findViewById(R.id.txtCliente);
        txtTelefono = findViewById(R.id.txtTelefono);
        txtDescripcionEncargo = findViewById(R.id.txtDescripcionEncargo);
        txtImporte = findViewById(R.id.txtImporte);


        txtFechaPagado = findViewById(R.id.txtFechaPagado);
        txtFechaEntregado = findViewById(R.id.txtFechaEntregado);
        txtFechaNotificado = findViewById(R.id.txtFechaNotificado);
        txtFechaTerminado = findViewById(R.id.txtFechaTerminado);
        txtFechaPrevista =findViewById(R.id.txtFechaPrevista);
        txtIdEncargo= findViewById(R.id.txtIdEncargo);
        txtFechaRecepcion=findViewById(R.id.txtFechaRecepcion);


        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnLlamar.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        btnImprimir.setOnClickListener(this);
        btnFechaPrevista.setOnClickListener(this);

        txtCliente.setOnClickListener(this);
        txtTelefono.setOnClickListener(this);
        txtImporte.setOnClickListener(this);

        RecursoBbdd te = new RecursoBbdd(this);
        // Each spinner is filled from a named resource list obtained through RecursoBbdd, and
        // listString supplies the visible strings.
        listas_tipo_encargo = te.getRecursoList("Tipos_Encargo");

        //Create the Spinner view
        final Spinner spinner_tipo = findViewById(R.id.spnTipo);

        //Create the Adapter to store each spinner item
        final ArrayAdapter<String> dataAdapter_tipo_encargo = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,
                listas_tipo_encargo.listString);

        // Apply the adapter to the spinner
        spinner_tipo.setAdapter(dataAdapter_tipo_encargo);

        listas_recepcionistas = te.getRecursoList("Recepcionistas");

        final Spinner spinner_recepciona = findViewById(R.id.spnRecepciona);
        final ArrayAdapter<String> dataAdapter_recepciona = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,
                listas_recepcionistas.listString);

        spinner_recepciona.setAdapter(dataAdapter_recepciona);

        listas_responsables = te.getRecursoList("Responsables");

        final Spinner spinner_ejecuta = findViewById(R.id.spnEjecuta);
        final ArrayAdapter<String> dataAdapter_ejecuta = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,
                listas_responsables.listString);

        spinner_ejecuta.setAdapter(dataAdapter_ejecuta);




        // Reads the initial selections before the listeners are attached, so these fields hold a
        // value even if the user never touches a spinner.
        recepciona= (String) spinner_recepciona.getItemAtPosition(spinner_recepciona.getSelectedItemPosition());
        ejecuta=(String) spinner_ejecuta.getItemAtPosition(spinner_ejecuta.getSelectedItemPosition());
        tipo_encargo =(String) spinner_tipo.getItemAtPosition(spinner_tipo.getSelectedItemPosition());


        // Each listener only stores the chosen string; nothing is persisted until saveEncargo
        // runs.
        spinner_tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                tipo_encargo=(String) adapterView.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        spinner_ejecuta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                ejecuta=(String) adapterView.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        spinner_recepciona.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                recepciona=(String) adapterView.getItemAtPosition(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });


        Intent intent = getIntent();
        // An absent extra yields 0, which the rest of the class treats as a new record.
        _Encargo_Id = intent.getIntExtra("encargo_Id", 0);
        EncargoRepo repo = new EncargoRepo(this);

        String firstDate = repo.first_date();
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String fecha_ahora=simpleDateFormat.format(new Date());

        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match the pattern.
        ParsePosition pos= new ParsePosition(0);
        Date f_primer_encargo= simpleDateFormat.parse(firstDate,pos);
        ParsePosition pos2= new ParsePosition(0);
        Date f_de_ahora= simpleDateFormat.parse(fecha_ahora,pos2);

        // With no stored records the first date is empty, so parsing gives null; using the current
        // time instead avoids working on null and gives a difference of zero days.
        if (firstDate.compareTo("")==0){
            f_primer_encargo=f_de_ahora;
        }

        // Días transcurridos desde el primer encargo
        int i=(int) (f_de_ahora.getTime() - f_primer_encargo.getTime()) / 1000 / 60 / 60 / 24;

        boolean utilizable = true;

        if(utilizable){

               newRegister = _Encargo_Id;

                // The lookup runs even for id 0, and whatever it returns fills the widgets below.
                Encargo encargo = repo.getEncargoById(_Encargo_Id);

                if(newRegister > 0){
                    // A reception date of 0000-00-00 is taken to mean that no such record exists,
                    // so the user is told and the screen is closed. finalizar only schedules the
                    // close, so this method keeps running through the lines below.
                    if (encargo.fecha_recepcion.compareTo("0000-00-00") == 0){
                        Toast.makeText(this, getResources().getString(R.string.no_existe_encargo), Toast.LENGTH_SHORT).show();
                        finalizar();
                    }

                    // Only existing records show their stored reception date; a new record gets
                    // one on its first save.
                    txtFechaRecepcion.setText(encargo.fecha_recepcion);
                }


                txtCliente.setText(encargo.cliente);
                txtTelefono.setText(encargo.telefono);
                txtDescripcionEncargo.setText(encargo.descripcion_encargo);
                txtImporte.setText(encargo.importe);
                txtFechaTerminado.setText(encargo.fecha_terminado);
                txtFechaNotificado.setText(encargo.fecha_notificado);
                txtFechaEntregado.setText(encargo.fecha_entregado);
                txtFechaPagado.setText(encargo.fecha_pagado);
                txtFechaPrevista.setText(encargo.fecha_prevista);
                txtIdEncargo.setText(BN.decimal_to_BaseN(encargo.encargo_ID));

                // Flags are stored as text, and Boolean.valueOf returns true only for "true"
                // (ignoring case). So null or any other text leaves the box unchecked.
                cbxTerminado.setChecked(Boolean.valueOf(encargo.terminado));
                cbxNotificado.setChecked(Boolean.valueOf(encargo.notificado));
                cbxEntregado.setChecked(Boolean.valueOf(encargo.entregado));
                cbxPagado.setChecked(Boolean.valueOf(encargo.pagado));

                // getPosition looks up each stored name in the adapter's list so that the spinner
                // shows the saved choice.
                spinner_tipo.setSelection(dataAdapter_tipo_encargo.getPosition(encargo.tipo_encargo));
                spinner_recepciona.setSelection(dataAdapter_recepciona.getPosition(encargo.recepciona));
                spinner_ejecuta.setSelection(dataAdapter_ejecuta.getPosition(encargo.ejecuta));

                // The loaded record becomes the template snapshot, and its text values become the
                // baseline for change detection in onBackPressed.
                encargo_tmp=encargo;

                cliente_ini=encargo.cliente;
                telefono_ini=encargo.telefono;
                descripcion_ini=encargo.descripcion_encargo;
                importe_ini=encargo.importe;
        }
        else {
            agradecimiento();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Builds a fresh Encargo from the current widget contents instead of editing encargo_tmp, so
     * the values on screen are what gets stored.
     */
    public void saveEncargo(){

        EncargoRepo repo = new EncargoRepo(this);
        Encargo encargo = new Encargo();

        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String fecha_actual = simpleDateFormat.format(new Date());

        // A new record gets the current time as its reception date, written into the field so that
        // the read-back below picks it up; for an existing record the field keeps the loaded date.
        if (newRegister==0){
            encargo.fecha_recepcion=fecha_actual;
            txtFechaRecepcion.setText(fecha_actual);
        }

        encargo.fecha_recepcion=txtFechaRecepcion.getText().toString();

        encargo.cliente=txtCliente.getText().toString();
        encargo.telefono=txtTelefono.getText().toString();
        // This value is replaced by the spinner selection further down.
        encargo.tipo_encargo=txtDescripcionEncargo.getText().toString();
        encargo.descripcion_encargo=txtDescripcionEncargo.getText().toString();
        encargo.importe=txtImporte.getText().toString();
        encargo.fecha_terminado=txtFechaTerminado.getText().toString();
        encargo.fecha_notificado=txtFechaNotificado.getText().toString();
        encargo.fecha_entregado=txtFechaEntregado.getText().toString();
        encargo.fecha_pagado=txtFechaPagado.getText().toString();
        encargo.fecha_prevista=txtFechaPrevista.getText().toString();

        // Checkbox states are stored as the strings "true" or "false", which is the form onCreate
        // parses.
        encargo.terminado=Boolean.toString(cbxTerminado.isChecked());
        encargo.notificado=Boolean.toString(cbxNotificado.isChecked());
        encargo.entregado=Boolean.toString(cbxEntregado.isChecked());
        encargo.pagado=Boolean.toString(cbxPagado.isChecked());

        encargo.tipo_encargo=tipo_encargo;
        encargo.ejecuta=ejecuta;
        encargo.recepciona=recepciona;
        encargo.encargo_ID = _Encargo_Id;

        // insert returns the new id, which is stored so that the next save from this screen takes
        // the update branch.
        if (_Encargo_Id ==0){
            _Encargo_Id = encargo.encargo_ID = repo.insert(encargo);
            newRegister = _Encargo_Id;
            txtIdEncargo.setText(BN.decimal_to_BaseN(_Encargo_Id));
            Toast.makeText(this,getResources().getString(R.string.nuevo_encargo_apuntado), Toast.LENGTH_SHORT).show();
        }
        else {

            repo.update(encargo);
            txtIdEncargo.setText(BN.decimal_to_BaseN(_Encargo_Id));
            Toast.makeText(this,getResources().getString(R.string.encargo_actualizado), Toast.LENGTH_SHORT).show();
        }


        // The saved object becomes the snapshot used by the SMS and receipt templates, and the
        // baselines are reset so that onBackPressed sees no pending change.
        encargo_tmp=encargo;

        cliente_ini=encargo.cliente;
        telefono_ini=encargo.telefono;
        descripcion_ini=encargo.descripcion_encargo;
        importe_ini=encargo.importe;
        posible_modificacion=false;

        // Shown in addition to the insert or update message above.
        Toast.makeText(this,getResources().getString(R.string.encargo_guardado), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Identifies the source by comparing the clicked view with the layout views by reference.
        if (view == findViewById(R.id.btnSave)) {
            saveEncargo();
        } else if (view == findViewById(R.id.btnDelete)) {

            // The first click only asks for confirmation. The dialog's Yes button sets the flag
            // and clicks this button again, which lands here and performs the delete.
            if (validar_eliminar_encargo) {

                EncargoRepo repo = new EncargoRepo(this);
                repo.delete(_Encargo_Id);
                Toast.makeText(this, getResources().getString(R.string.encargo_borrado), Toast.LENGTH_SHORT).show();

                finalizar();
            }
            else {

                confirmar_eliminar_encargo();
            }
        }
        else if (view == findViewById(R.id.btnLlamar)){
         pickContact(view);

        }

        else if (view == findViewById(R.id.btnSms)){
             contacta(view);

        }

        else if (view == findViewById(R.id.btnFechaPrevista)) {

            // The chosen date comes back in onActivityResult under PICK_FECHA.
            Intent intentFecha = new Intent(this, CalendarioActivity.class);

            startActivityForResult(intentFecha,PICK_FECHA);
        }
        else if (view == findViewById(R.id.btnImprimir)){

            // Saving first makes encargo_tmp match the screen and gives a new record its id before
            // the receipt is built.
            saveEncargo();
            // The template is read from app-private storage; if reading fails, readFileText
            // returns an empty string.
            String receipt=readFileText("epson_printer_template.txt");
            ParseMessage pa_me= new ParseMessage();
            // parseSms receives the template, the snapshot and the tag list. Index 1 of its result
            // is used as the filled text, and index 2 must equal NoError for printing to go ahead.
            String[] sms_parse=pa_me.parseSms(receipt,encargo_tmp,arrayEtiquetasSms);
            if (sms_parse[2].compareTo("NoError")==0){
                receipt=sms_parse[1];
                // Shows the preview dialog and then starts PrintEpson with the receipt text and
                // the displayed id; neither step waits for the preview to close.
                alerta_dialogo(receipt, false, false);

            Intent intent = new Intent(this, PrintEpson.class);
            intent.putExtra("Receipt", receipt);
            intent.putExtra("Id_Encargo",BN.decimal_to_BaseN(_Encargo_Id));
            startActivity(intent);

            }
            else {

                Toast.makeText(this,getResources().getString(R.string.error_formato_recibo), Toast.LENGTH_LONG).show();
            }

        }

        else if (view == findViewById(R.id.btnClose)) {
            finalizar();
        }

    }

    /**
     * Opens the phone-number picker; the chosen row comes back to onActivityResult under
     * PICK_CONTACT.
     */
    public void pickContact(View v)
    {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(i, PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Routes results by request code. Any accepted pick marks the record as possibly modified,
        // so pressing back will offer to save.
        switch(requestCode) {

            case PICK_CONTACT:

            if (resultCode == RESULT_OK) {
                posible_modificacion=true;
                contactPicked(data);
                break;
            } else {
                Log.e("MainActivity", "Failed to pick contact");
            }

            case PICK_FECHA:

                if (resultCode == RESULT_OK) {
                    posible_modificacion=true;
                    // The date arrives in the fechap extra and is set on both the snapshot and the
                    // field; saveEncargo later reads it from the field.
                    String fechap=data.getStringExtra("fechap");
                    encargo_tmp.fecha_prevista=fechap;
                    txtFechaPrevista.setText(encargo_tmp.fecha_prevista);
                } else {
                    Log.e("MainActivity", "Failed to pick foto antes");
                }

                break;
        }

    }

    /**
     * Reads the first row of the picked URI and copies its number and display name into the phone
     * and client fields. Any failure, such as a null cursor or a column that getColumnIndex
     * reports as -1, throws before either field is set, so it is only printed and the fields stay
     * unchanged.
     */
    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();

            int phoneIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            String phoneNo = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            cursor.close();
            txtCliente.setText(name);
            txtTelefono.setText(phoneNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Opens the default SMS app addressed to the phone field, with the message prefilled through
     * the sms_body extra; the user still sends it from there.
     */
    public void send_sms(View view,String mensaje){

        String phoneNo = txtTelefono.getText().toString();

        Intent smsIntent= new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));
        smsIntent.putExtra("sms_body",mensaje);

        startActivity(smsIntent);
    }

    /**
     * Opens the SMS app addressed to the phone field, with no prefilled text.
     */
    public void contacta(View view){

        String phoneNo = txtTelefono.getText().toString();

        Intent contactaIntent= new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNo));


        startActivity(contactaIntent);
    }


    /**
     * Stamps the current time into the date field of whichever checkbox was clicked, whether the
     * click checked or unchecked it.
     */
    public void onCheckboxClicked(View view) {

        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String fecha= simpleDateFormat.format(new Date());


        if (view == findViewById(R.id.cbxTerminado)) {

            txtFechaTerminado.setText(fecha);
        }

        // Notifying implies finished, so the finished box is checked. The record is then saved so
        // the snapshot is current, and the SMS template is filled from it and handed to the SMS
        // app.
        if (view == findViewById(R.id.cbxNotificado)) {

            txtFechaNotificado.setText(fecha);
            cbxTerminado.setChecked(true);
            saveEncargo();

            String notificacion=readFileText("sms_template.txt");
            ParseMessage pa_me= new ParseMessage();
            String [] ss=pa_me.parseSms(notificacion,encargo_tmp,arrayEtiquetasSms);
            // Index 1 of the parse result holds the filled message.
            notificacion=ss[1];

            send_sms(cbxNotificado,notificacion);

        }

        // Delivered also implies finished.
        if (view == findViewById(R.id.cbxEntregado)) {

            txtFechaEntregado.setText(fecha);
            cbxTerminado.setChecked(true);
        }

        if (view == findViewById(R.id.cbxPagado)) {

            txtFechaPagado.setText(fecha);
        }



    }


    /**
     * Sets the due date on the shared static snapshot; encargo_tmp must already have been assigned
     * by onCreate.
     */
    public static void recibirFechaPrevista(String fp){

        encargo_tmp.fecha_prevista=fp;

    }

    /**
     * Flags a change when any of the four text fields differs from its baseline; with a null
     * baseline, any non-empty text counts. A flag already set by a pick stays set, and checkbox or
     * spinner changes are not compared.
     */
    @Override
    public void onBackPressed() {

        if (cliente_ini != null){
            if (  txtCliente.getText().toString() != null && cliente_ini.compareTo(txtCliente.getText().toString())!=0) {
                posible_modificacion = true;
            }
        }
        else {
            if (txtCliente.getText().toString().length()>0) {
                posible_modificacion = true;
            }
        }

        if (telefono_ini != null){
            if ( txtTelefono.getText().toString() != null && telefono_ini.compareTo(txtTelefono.getText().toString())!=0) {
                posible_modificacion = true;
            }
        }
        else {
            if (txtTelefono.getText().toString().length()>0) {
                posible_modificacion = true;
            }
        }

        if (descripcion_ini != null){
            if ( txtDescripcionEncargo.getText().toString() != null && descripcion_ini.compareTo(txtDescripcionEncargo.getText().toString())!=0) {
                posible_modificacion = true;
            }
        }
        else {
            if (txtDescripcionEncargo.getText().toString().length()>0) {
                posible_modificacion = true;
            }
        }

        if (importe_ini != null){
            if (  txtImporte.getText().toString() != null && importe_ini.compareTo(txtImporte.getText().toString())!=0) {
                posible_modificacion = true;
            }
        }
        else {
            if (txtImporte.getText().toString().length()>0) {
                posible_modificacion = true;
            }
        }

        // A non-cancelable dialog forces a choice: Yes saves and then leaves, and No leaves
        // without saving.
        if (posible_modificacion){
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    EncargoDetail.this);
            builder.setCancelable(false);

            builder.setMessage(getResources().getString(R.string.guardar_encargo));
            builder.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,	int which) {
                            saveEncargo();
                            finalizar();
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,	int which) {
                            finalizar();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        }
        else {
            finalizar();
        }

    }

    /**
     * Reads a file from the app's private storage and joins its lines with \n, with no trailing
     * newline, so lines A and B give A\nB. On any error it logs, shows a toast and returns the
     * text read so far, which is empty if opening the file failed.
     */
    public String readFileText( String filename ) {
        String SmsMessageReadFile ="";

        try
        {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput(filename)));

            String tmp_read_file =  fin.readLine();

            if( tmp_read_file != null )
                SmsMessageReadFile = tmp_read_file;

            while( (  tmp_read_file = fin.readLine() ) != null )
            {
                SmsMessageReadFile += ("\n" +  tmp_read_file);

            }
            fin.close();


        }
        catch( Exception ex )
        {
            Log.e( "Ficheros", "Error al leer fichero desde memoria interna" );
            Toast.makeText(this,getResources().getString(R.string.plantilla_no_leida_error), Toast.LENGTH_LONG).show();
        }

        return SmsMessageReadFile;

    }




    /**
     * Shows a preview dialog of mensaje with each section marked by braces drawn in color.
     */
    public void alerta_dialogo(String mensaje,boolean deshacer,boolean rehacer){


        // Row 0 holds span starts and row 1 holds span ends, with room for 100 brace pairs.
        int[][] elemento= new int[2][100];
        int id_elemento=0;

        // Quita las llaves del mensaje y guarda los tramos a colorear
        int indice=0;
        // Each pass removes one brace pair and records where the enclosed text now starts and ends
        // as a span, then resumes the search at the old opening-brace position. For example,
        // ab{cd}ef becomes abcdef with the pair (2,4). An opening brace without a closing one ends
        // the loop and stays in the text.
        while((indice = mensaje.indexOf("{",indice)) >= 0){

            int indice_fin=mensaje.indexOf("}",indice);
            if (indice_fin > 0){

                String s_ini= mensaje.substring(0,indice);
                String s_medio=mensaje.substring(indice+1,indice_fin);
                String s_fin =mensaje.substring(indice_fin+1,mensaje.length());
                mensaje=s_ini+s_medio+s_fin;
                elemento[0][id_elemento]=indice;
                elemento[1][id_elemento]=indice_fin-1;
                id_elemento ++;

            }
            else {
                break;
            }


        }

        SpannableString msg_f= new SpannableString(mensaje);

        // Applies a black base color to the whole text; the section spans applied afterward draw
        // over it.
        msg_f.setSpan(new RelativeSizeSpan(1.0f),0,mensaje.length(),0);
        msg_f.setSpan(new ForegroundColorSpan(Color.BLACK),0,mensaje.length(),0);

        // Alterna azul y rojo en cada tramo
        int color=Color.BLUE;
        // Sections alternate between blue and red, starting with blue.
        for (int j=0;j<id_elemento;j++){
            msg_f.setSpan(new ForegroundColorSpan(color), elemento[0][j], elemento[1][j], 0);

            if (color==Color.BLUE){
                color=Color.RED;
            }
            else {
                color=Color.BLUE;
            }

        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("PREVISUALIZACION");

        TextView text = dialog.findViewById(R.id.textDialog);

        text.setText(msg_f);

        dialog.show();

        Button deshacerButton = dialog.findViewById(R.id.btnHelpSiguiente);
        Button rehacerButton = dialog.findViewById(R.id.btnHelpAnterior);

        // Disables the two navigation buttons of the dialog layout, so only the continue button,
        // which closes the dialog, stays active.
        rehacerButton.setEnabled(false);
        deshacerButton.setEnabled(false);

        Button continuarButton = dialog.findViewById(R.id.btnHelpContinuar);

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * When the origin was ListadoActivity, returns to MainActivity with CLEAR_TOP and SINGLE_TOP,
     * which reuses an existing MainActivity in the task and removes the activities above it. Any
     * other origin, including none, just finishes.
     */
    public void finalizar(){

        if (actividadAnterior.isEmpty() ){
            finish();
        }
        else {
            if (actividadAnterior.compareTo("ListadoActivity")==0) {
                startActivity(new Intent(getBaseContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
            else {
                finish();
            }
        }

    }


    /**
     * Yes sets validar_eliminar_encargo and clicks the delete button again so that onClick
     * performs the deletion; No just closes the dialog.
     */
    public void confirmar_eliminar_encargo(){


        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setCancelable(false);

        builder.setMessage(getResources().getString(R.string.validar_eliminar_encargo));

        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,	int which) {
                        validar_eliminar_encargo=true;
                        btnDelete.performClick();
                        dialog.cancel();

                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,	int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Shows a non-cancelable message whose only button closes the activity directly, without going
     * through finalizar.
     */
    public void agradecimiento(){


        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setCancelable(false);

        builder.setMessage(getResources().getString(R.string.agradecimientos));

        builder.setPositiveButton(getResources().getString(R.string.help_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,	int which) {
                        finish();

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }
}
