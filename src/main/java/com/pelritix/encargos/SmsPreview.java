/*
 * Shows the text received as "messageNew" in an editable box and returns a result with RESULT_OK,
 * carrying "messagePrev" back unchanged. Continue returns the edited box text, while Cancel
 * returns the text as received, so the caller replaces its message either way.
 */
package com.pelritix.encargos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SmsPreview extends AppCompatActivity implements View.OnClickListener{

    Button btnSmsPreviewContinuar, btnSmsPreviewCancelar;
    EditText txtSmsPreview;
    String smsMessage, smsMessagePrev;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_preview);

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // Without extras both strings stay null.
        if (bd != null) {
            smsMessage = (String) bd.get("messageNew");
            smsMessagePrev = (String) bd.get("messagePrev");
        }

        txtSmsPreview = findViewById(R.id.txtSmsPreview);
        txtSmsPreview.setText(smsMessage);
        txtSmsPreview.setSelection(txtSmsPreview.length());

        btnSmsPreviewContinuar = findViewById(R.id.btnSmsPreviewContinue);
        btnSmsPreviewCancelar = findViewById(R.id.btnSmsPreviewCancelar);

        btnSmsPreviewContinuar.setOnClickListener(this);
        btnSmsPreviewCancelar.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // devuelve el mensaje a la actividad que abrió la previsualización
        if (v == findViewById(R.id.btnSmsPreviewContinue))
        {
            Intent intentPreviewSms = new Intent();
            // Only Continue reads the box, so only this path keeps the user's edits.
            smsMessage = txtSmsPreview.getText().toString();

            intentPreviewSms.putExtra("messageSms", smsMessage);
            intentPreviewSms.putExtra("messageSmsPrev", smsMessagePrev);
            setResult(RESULT_OK, intentPreviewSms);
            finish();
        }
        else if (v == findViewById(R.id.btnSmsPreviewCancelar))
        {
            // Cancel still reports RESULT_OK but with the unedited text, so edits are discarded
            // and the caller's message becomes the preview's after text.
            Intent intentPreviewSms = new Intent();
            intentPreviewSms.putExtra("messageSms", smsMessage);
            intentPreviewSms.putExtra("messageSmsPrev", smsMessagePrev);
            setResult(RESULT_OK, intentPreviewSms);
            finish();
        }
    }
}
