/*
 * Lets the user build a message template, for SMS or for a printer receipt depending on the
 * "llama" extra, by typing text and inserting angle-bracket field tags and brace-delimited
 * conditions into an edit box, then committing that text to an accumulated message. The
 * accumulated message lives in newSmsMessage, and smsMessagePrev plus the tmp_ copies give one
 * step of undo and redo through the dialog built by alerta_dialogo. Saving checks the template
 * with ParseMessage, asks for confirmation once, and writes it to an app-private file that can
 * later be read back. SmsPreview can edit the text and hands it back through onActivityResult.
 */
package com.pelritix.encargos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class SmsMessageEncargos extends BaseActivity implements View.OnClickListener {


    /**
     * Each button is wired to this activity in onCreate, and onClick tells them apart by comparing
     * the clicked view with findViewById results.
     */
    Button btnSmsAdd, btnSmsPreview,
            btnSmsCancelar, btnSmsGuardar,
            btnSmsCliente, btnSmsID, btnSmsTipoEncargo,
            btnSmsRecepciona, btnSmsFechaRecepcion, btnSmsFechaPrevista,
            btnSmsImporte, btnSmsPagado, btnSmsInicioCondicion,
            btnSmsFinCondicion, btnSmsNuevaLinea, btnSmsReadFile;

    Button btnMensajePrevisualizar;
    EditText txtSmsAdd;
    TextView txtSmsTituloComposicion;
    String tmpString = "", llama = "";

    /**
     * condicion_abierta is true between inserting an opening and a closing brace;
     * hay_campo_condicion records that a field tag was already inserted inside the open condition,
     * so a second one triggers the error toast.
     */
    boolean condicion_abierta = false, hay_campo_condicion = false;

    /**
     * Nine tags of the form "<" + resource text + ">"; indexes 0 to 7 are inserted by the field
     * buttons, and all nine are passed to the template parser on save.
     */
    String[] arrayEtiquetasSms;

    /**
     * Stays false until the user answers Yes in validar_modificacion_plantilla; once true, the
     * save branch writes the file without asking again.
     */
    boolean validar_cambio_plantilla = false;

    // variables para almacenar el mensaje compuesto
    String smsAdd = "", smsAddPrev = "", smsMessagePrev = "", newSmsMessage = "", tmp_newSmsMessage, tmp_smsMessagePrev;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_message_encargos);



        // Must be filled before any click, since the field buttons and the save branch index into
        // it.
        arrayEtiquetasSms=new String[9];
        arrayEtiquetasSms[0]="<"+getResources().getString(R.string.campo_cliente)+">";
        arrayEtiquetasSms[1]="<"+getResources().getString(R.string.campo_id_encargo)+">";
        arrayEtiquetasSms[2]="<"+getResources().getString(R.string.campo_tipo_encargo)+">";
        arrayEtiquetasSms[3]="<"+getResources().getString(R.string.campo_recepciona)+">";
        arrayEtiquetasSms[4]="<"+getResources().getString(R.string.campo_fecha_recepcion)+">";
        arrayEtiquetasSms[5]="<"+getResources().getString(R.string.campo_fecha_prevista)+">";
        arrayEtiquetasSms[6]="<"+getResources().getString(R.string.campo_importe)+">";
        arrayEtiquetasSms[7]="<"+getResources().getString(R.string.campo_pagado)+">";
        arrayEtiquetasSms[8]="<"+getResources().getString(R.string.estado_pagado)+">";

        btnSmsAdd = findViewById(R.id.btnSmsAdd);
        btnSmsCancelar = findViewById(R.id.btnSmsCancelar);
        btnSmsGuardar = findViewById(R.id.btnSmsGuardar);
        btnSmsCliente = findViewById(R.id.btnSmsCliente);
        btnSmsID = findViewById(R.id.btnSmsID);
        btnSmsTipoEncargo = findViewById(R.id.btnSmsTipoEncargo);
        btnSmsRecepciona = findViewById(R.id.btnSmsRecepciona);
        btnSmsFechaRecepcion = findViewById(R.id.btnSmsFechaRecepcion);
        btnSmsFechaPrevista = findViewById(R.id.btnSmsFechaPrevista);
        btnSmsImporte = findViewById(R.id.btnSmsImporte);
        btnSmsPagado = findViewById(R.id.btnSmsPagado);
        btnSmsInicioCondicion = findViewById(R.id.btnSmsInicioCondicion);
        btnSmsFinCondicion = findViewById(R.id.btnSmsFinCondicion);
        btnSmsNuevaLinea = findViewById(R.id.btnSmsNuevaLinea);
        btnSmsReadFile = findViewById(R.id.btnSmsReadFile);
        btnSmsPreview = findViewById(R.id.btnSmsPrevisualizar);
        btnMensajePrevisualizar = findViewById(R.id.btnMensajePrevisualizar);
        txtSmsAdd = findViewById(R.id.txtSmsAdd);
        txtSmsTituloComposicion = findViewById(R.id.txtSmsTituloComposicion);



        btnSmsAdd.setOnClickListener(this);
        btnSmsCancelar.setOnClickListener(this);
        btnSmsGuardar.setOnClickListener(this);
        btnSmsCliente.setOnClickListener(this);
        btnSmsID.setOnClickListener(this);
        btnSmsTipoEncargo.setOnClickListener(this);
        btnSmsRecepciona.setOnClickListener(this);
        btnSmsFechaRecepcion.setOnClickListener(this);
        btnSmsFechaPrevista.setOnClickListener(this);
        btnSmsImporte.setOnClickListener(this);
        btnSmsPagado.setOnClickListener(this);
        btnSmsInicioCondicion.setOnClickListener(this);
        btnSmsFinCondicion.setOnClickListener(this);
        btnSmsNuevaLinea.setOnClickListener(this);
        btnSmsPreview.setOnClickListener(this);
        btnSmsReadFile.setOnClickListener(this);
        btnMensajePrevisualizar.setOnClickListener(this);


        // Without a bundle, llama stays "", so neither title branch runs and the template file
        // name falls back to "template.txt".
        Intent intent_sms_message = getIntent();
        Bundle bd = intent_sms_message.getExtras();
        if (bd != null)
            llama = (String) bd.get("llama");

        // Sets the bar title and records the activity name on the GlobalVariables application
        // object.
        if (llama.compareTo("sms") == 0) {
            getSupportActionBar().setTitle(R.string.bar_sms);
            ((GlobalVariables) this.getApplication()).setActividad("sms");

        }

        if (llama.compareTo("epson_printer") == 0) {
            getSupportActionBar().setTitle(R.string.bar_receipt);
            ((GlobalVariables) this.getApplication()).setActividad("epson_printer");
        }

    }

    @Override
    public void onClick(View v) {

        // Add commits the edit box text to the end of the accumulated message, clears the box, and
        // keeps the before and after values in tmp_smsMessagePrev and tmp_newSmsMessage for the
        // dialog's undo and redo; with "Hello " accumulated and "there" typed, the message becomes
        // "Hello there" and undo returns "Hello ".
        if (v == findViewById(R.id.btnSmsAdd)) {
            smsAdd = txtSmsAdd.getText().toString();
            smsMessagePrev = newSmsMessage;
            newSmsMessage = smsMessagePrev + smsAdd;
            txtSmsAdd.setText("");
            txtSmsAdd.setSelection(txtSmsAdd.length());
            tmp_newSmsMessage = newSmsMessage;
            tmp_smsMessagePrev = smsMessagePrev;
            alerta_dialogo(newSmsMessage, true, false);
        } else if (v == findViewById(R.id.btnSmsNuevaLinea)) {
            // Same as Add, but the committed piece ends with "\n", so the next piece starts on a
            // new line.
            smsAdd = txtSmsAdd.getText().toString();
            smsMessagePrev = newSmsMessage;
            newSmsMessage = smsMessagePrev + smsAdd + "\n";
            txtSmsAdd.setText("");
            txtSmsAdd.setSelection(txtSmsAdd.length());
            tmp_newSmsMessage = newSmsMessage;
            tmp_smsMessagePrev = smsMessagePrev;
            alerta_dialogo(newSmsMessage, true, false);
        } else if (v == findViewById(R.id.btnMensajePrevisualizar)) {
            // Shows the accumulated message without the pending edit box text, with undo and redo
            // both disabled.
            alerta_dialogo(newSmsMessage, false, false);
        } else if (v == findViewById(R.id.btnSmsPrevisualizar)) {
            // Opens SmsPreview with the accumulated message as the before text and accumulated
            // plus pending text as the after text; the edit box is not cleared here, but in
            // onActivityResult, where the result, which already holds it, is applied.
            smsAdd = txtSmsAdd.getText().toString();
            smsMessagePrev = newSmsMessage;
            tmpString = newSmsMessage + smsAdd;
            previewSms(newSmsMessage, tmpString);
        } else if (v == findViewById(R.id.btnSmsCliente)) {
            // Inside an open condition only one field tag is allowed: the first sets
            // hay_campo_condicion, a later one shows the error toast, yet the tag is still
            // appended below.
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            // The tag goes into the edit box, not the accumulated message, so it is committed only
            // by Add, new line or save.
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[0];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());


        } else if (v == findViewById(R.id.btnSmsID)) {
            // The remaining field buttons repeat the same one-field check and differ only in the
            // tag index they append.
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[1];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsTipoEncargo)) {
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[2];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsRecepciona)) {
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[3];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsFechaRecepcion)) {
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[4];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsFechaPrevista)) {
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[5];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsImporte)) {
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[6];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsPagado)) {
            if (condicion_abierta) {
                if (hay_campo_condicion) {
                    Toast.makeText(this, getResources().getString(R.string.error_condicion_composicion), Toast.LENGTH_SHORT).show();
                } else {
                    hay_campo_condicion = true;
                }
            }
            smsAdd = txtSmsAdd.getText().toString();
            smsAdd = smsAdd + arrayEtiquetasSms[7];
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsInicioCondicion)) {
            // Opens a condition with "{", which alerta_dialogo later strips and colours; nesting
            // is not tracked, a second opening brace just sets the flag again.
            condicion_abierta = true;
            smsAddPrev = txtSmsAdd.getText().toString();
            smsAdd = smsAddPrev + "{";
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
        } else if (v == findViewById(R.id.btnSmsFinCondicion)) {
            // Closing always resets both flags, even when no condition is open, so the next
            // condition may again hold one field.
            smsAddPrev = txtSmsAdd.getText().toString();
            smsAdd = smsAddPrev + "}";
            txtSmsAdd.setText(smsAdd);
            txtSmsAdd.setSelection(txtSmsAdd.length());
            condicion_abierta = false;
            hay_campo_condicion = false;
        } else if (v == findViewById(R.id.btnSmsCancelar)) {
            // Restores the message to its last previous state and closes without writing any file.
            newSmsMessage = smsMessagePrev;
            finish();
        }
        else if (v == findViewById(R.id.btnSmsReadFile)) {
            // Same file choice as the save branch: "sms" and "epson_printer" each have their own
            // file, anything else uses "template.txt".
            String filen = "template.txt";
            if (llama.compareTo("sms") == 0) {
                filen = "sms_template.txt";
            }
            if (llama.compareTo("epson_printer") == 0) {
                filen = "epson_printer_template.txt";
            }
            // A missing or unreadable file yields "", which then replaces the accumulated message.
            newSmsMessage = readFileText(filen);
            alerta_dialogo(newSmsMessage, false, false);
            smsMessagePrev = newSmsMessage;
        } else if (v == findViewById(R.id.btnSmsGuardar)) {
            // Pending edit box text is appended before parsing, so saving also commits what has
            // not been added yet; the box is emptied so the confirmed second pass does not add it
            // again.
            newSmsMessage = newSmsMessage + txtSmsAdd.getText();
            txtSmsAdd.setText("");

            ParseMessage pm = new ParseMessage();
            // parseSmsTemplate gets the full message and all nine tags; its third element is
            // "NoError" on success, otherwise text shown after the error message.
            String[] array_sms = pm.parseSmsTemplate(newSmsMessage,arrayEtiquetasSms);

            if (array_sms[2].compareTo("NoError") == 0) {


                String filen = "template.txt";
                if (llama.compareTo("sms") == 0) {
                    filen = "sms_template.txt";
                }
                if (llama.compareTo("epson_printer") == 0) {
                    filen = "epson_printer_template.txt";
                }
                // The first valid save only opens the confirmation dialog; its Yes answer sets the
                // flag and clicks save again, and that second pass reaches writeFileText and
                // closes the activity.
                if (validar_cambio_plantilla) {
                    writeFileText(newSmsMessage, filen);
                    finish();
                } else {
                    validar_modificacion_plantilla();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_formato_plantilla_no_guardada) + array_sms[2], Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Request code 11 ties the result to the case handled in onActivityResult; 10 is the printer
     * picker that the menu starts.
     */
    public void previewSms(String sms_before, String sms_after) {
        Intent intent = new Intent(this, SmsPreview.class);
        intent.putExtra("messagePrev", sms_before);
        intent.putExtra("messageNew", sms_after);
        startActivityForResult(intent, 11);
    }




    /**
     * For request 11 with RESULT_OK, the returned text replaces the accumulated message and the
     * previous message comes back as previewSms sent it. SmsPreview returns RESULT_OK from both
     * its buttons, so only leaving it another way, such as Back, reaches the log branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (11):
                if (resultCode == Activity.RESULT_OK) {
                    // Obtiene el mensaje del otro Intent
                    newSmsMessage = data.getStringExtra("messageSms");
                    // Obtiene el mensaje anterior
                    smsMessagePrev = data.getStringExtra("messageSmsPrev");
                    txtSmsAdd.setText("");


                } else {
                    Log.e("MainActivity", "Failed to pick contact");
                }
                break;
        }
    }


    /**
     * Writes the whole string with MODE_PRIVATE, replacing earlier file content, using the
     * platform default charset. Returns true only if open, write and close all succeed; a failure
     * is printed and reported by toast.
     */
    public boolean writeFileText(String data, String filename) {
        boolean ok=false;
        try (FileOutputStream outputStream = openFileOutput(filename, Context.MODE_PRIVATE)) {
            outputStream.write(data.getBytes());
            outputStream.close();
            ok=true;
            Toast.makeText(this,getResources().getString(R.string.plantilla_guardada),Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,getResources().getString(R.string.plantilla_no_guardada_error_escritua),Toast.LENGTH_LONG).show();
        }
        return ok;
    }

    /**
     * Rejoins the file's lines with "\n" between them, so a trailing newline is lost: "a\nb\n"
     * comes back as "a\nb". On any exception, including a missing file, it shows the error toast
     * and returns what was read so far, usually "".
     */
    public String readFileText(String filename) {
        String SmsMessageReadFile = "";
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(openFileInput(filename)));

            // lee el fichero línea a línea hasta el final
            String tmp_read_file = reader.readLine();
            // The first line is taken without a separator; the loop then prefixes "\n" to each
            // following line.
            if (tmp_read_file != null) SmsMessageReadFile = tmp_read_file;
            while (tmp_read_file != null) {
                tmp_read_file = reader.readLine();
                if (tmp_read_file != null) {
                    SmsMessageReadFile = SmsMessageReadFile + "\n" + tmp_read_file;
                }
            }
            reader.close();
            Toast.makeText(this,getResources().getString(R.string.plantilla_leida),Toast.LENGTH_LONG).show();

            return SmsMessageReadFile;
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
            Toast.makeText(this,getResources().getString(R.string.plantilla_no_leida_error),Toast.LENGTH_LONG).show();
        }
        return SmsMessageReadFile;
    }

    /**
     * deshacer and rehacer only enable the undo and redo buttons; the message is shown with
     * condition braces removed and each condition's text coloured.
     */
    public void alerta_dialogo(String mensaje, boolean deshacer, boolean rehacer) {
        int color=Color.BLUE, indice=0, indice_fin=0;
        int id_elemento=0;
        // Row 0 keeps each condition's start and row 1 its end offset in the stripped text, with
        // room for 100 conditions.
        int[][] elemento=new int[2][100];

        // Quita las llaves de cada condición y guarda dónde empieza y acaba
        while ((indice=mensaje.indexOf("{",indice))>=0) {
            // Each pass removes one "{" and the next "}" after it, then searches again from where
            // the removed brace stood, so recorded offsets belong to the already stripped text.
            // Example: "a{bc}d" gives indice 1 and indice_fin 4, becomes "abcd", and the span from
            // 1 to 3 covers "bc". An opening brace without a closing one ends the loop and stays
            // in the text.
            if ((indice_fin=mensaje.indexOf("}",indice))>0) {
                String s_ini = mensaje.substring(0, indice );
                String s_medio = mensaje.substring(indice + 1, indice_fin );
                String s_fin = mensaje.substring(indice_fin + 1, mensaje.length());
                mensaje = s_ini + s_medio + s_fin;

                // indice_fin still refers to the string before "{" was removed, so in the new text
                // the condition ends at indice_fin - 1 exclusive, which is why the span below
                // subtracts one.
                elemento[0][id_elemento]=indice;
                elemento[1][id_elemento]=indice_fin;
                id_elemento++;
            } else {
                break;
            }
        }


        // Spannable String
        SpannableString msg_f = new SpannableString(mensaje);

        // The whole text first gets normal size and black colour, then each condition gets its own
        // colour span.
        msg_f.setSpan(new RelativeSizeSpan(1.0f), 0, mensaje.length(), 0);

        msg_f.setSpan(
                new ForegroundColorSpan(Color.BLACK),0, mensaje.length(), 0);

        for (int i=0;i<id_elemento;i++){
            msg_f.setSpan(
                    new ForegroundColorSpan(color),elemento[0][i], elemento[1][i]-1, 0);

            // Colours alternate per condition in order: first blue, second red, third blue.
            if (color==Color.BLUE){color=Color.RED;}else{color=Color.BLUE;}
        }



        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("PREVISUALIZACION");


        TextView text = dialog.findViewById(R.id.textDialog);


        text.setText(msg_f);


        dialog.show();

        // The continue button only closes the dialog.
        Button continuarButton = dialog.findViewById(R.id.btnHelpContinuar);

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // btnHelpAnterior acts as redo: it restores the message after the last Add and reopens the
        // dialog with undo enabled and redo disabled.
        Button rehacerButton = dialog.findViewById(R.id.btnHelpAnterior);
        rehacerButton.setEnabled(rehacer);

        rehacerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newSmsMessage = tmp_newSmsMessage;
                alerta_dialogo(newSmsMessage, true, false);
                dialog.dismiss();

            }
        });


        // btnHelpSiguiente acts as undo: it restores the message before the last Add and reopens
        // with only redo enabled, so the two buttons toggle between exactly two states.
        Button deshacerButton = dialog.findViewById(R.id.btnHelpSiguiente);
        deshacerButton.setEnabled(deshacer);
        deshacerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                newSmsMessage = tmp_smsMessagePrev;
                alerta_dialogo(newSmsMessage, false, true);


                dialog.dismiss();

            }
        });


    }


    /**
     * Non-cancelable question: Yes sets validar_cambio_plantilla and re-runs the save click, No
     * just closes and leaves the file unwritten.
     */
    public void validar_modificacion_plantilla(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.validar_mofifiacion_plantilla));



        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // codigo a ejecutar si el usuario pulsa Si
                validar_cambio_plantilla=true;
                // performClick runs onClick at once; because the flag is now true, that pass
                // writes the file and finishes the activity.
                btnSmsGuardar.performClick();

                dialog.cancel();
            }
        });

        builder.setNegativeButton ( getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // codigo a ejecutar si el usuario pulsa No
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
