/*
 * Chooses the receipt printer: the user types its address as host:port and confirms; the screen
 * stores it under the epson_* preference keys, whichever screen started it (MainActivity, Help or
 * BaseActivity's menu), and returns it with RESULT_OK in the "targetAddress" extra. Back leaves
 * with RESULT_CANCELED.
 */
package com.pelritix.encargos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SelectEpson extends BaseActivity implements View.OnClickListener {

    EditText txtDireccionImpresora;
    Button btnSelectEpsonAceptar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_epson);

        getSupportActionBar().setTitle(R.string.menu_impresora);
        // Help muestra la ayuda de la impresora
        ((GlobalVariables) this.getApplication()).setActividad("select_epson");

        txtDireccionImpresora = findViewById(R.id.txtDireccionImpresora);
        btnSelectEpsonAceptar = findViewById(R.id.btnSelectEpsonAceptar);
        btnSelectEpsonAceptar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String direccion = txtDireccionImpresora.getText().toString().trim();
        if (direccion.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.impresora_sin_direccion), Toast.LENGTH_SHORT).show();
            return;
        }
        getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE).edit()
                .putInt("epson_printer_model", 6).putInt("epson_lang", 0)
                .putString("epson_target", direccion).commit();
        Intent intent = new Intent();
        intent.putExtra("targetAddress", direccion);
        setResult(RESULT_OK, intent);
        finish();
    }
}
