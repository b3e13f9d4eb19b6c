/*
 * Gives every activity that extends it the same options menu: onCreateOptionsMenu inflates the
 * menu resource, and onOptionsItemSelected turns each item into a started activity. Extras on
 * those intents tell the target which mode or table to use. Items it does not know go to
 * AppCompatActivity, and the method returns true for the ones it handled or whatever the
 * superclass returns.
 */
package com.pelritix.encargos;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

     // Inflate the menu
     MenuInflater menuInflater = getMenuInflater();
     menuInflater.inflate(R.menu.menu, menu);

     // Returning true makes the menu visible; false would hide it.
     return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Stays true for every case below except default, so each handled item reports the click as
    // consumed.
    boolean lreturn = true;

    // Take appropriate action for each action item click
    switch (item.getItemId()) {

      case R.id.ayuda:
        Intent intentHelp = new Intent(this, Help.class);
        startActivity(intentHelp);
        break;

      case R.id.menu_bbdd:
        Intent intentBbdd = new Intent(this, managmentBbdd.class);
        startActivity(intentBbdd);
        break;

      case R.id.menu_sms:
        Intent intentSms = new Intent(this, SmsMessageEncargos.class);
        // The same SmsMessageEncargos screen serves two items; the llama extra, sms here or
        // epson_printer below, is what tells them apart.
        intentSms.putExtra("llama", "sms");
        startActivity(intentSms);
        break;




      case R.id.menu_impresion:
            Intent intentPrint = new Intent(this,SmsMessageEncargos.class);
        intentPrint.putExtra("llama","epson_printer");
        startActivity(intentPrint);
        break;

      case R.id.menu_impresora:
          Intent intentImpresora = new Intent(this,SelectEpson.class);
          // Started for a result, which comes back through onActivityResult with request code 10.
          startActivityForResult(intentImpresora, 10);
          break;

      case R.id.menu_tipo_encargo:
        Intent intentTipoEncargo = new Intent(this, RecursoActivity.class);
        // The Tabla value is the exact table name created in DBHelper; the three items below
        // differ only in this string.
        intentTipoEncargo.putExtra("Tabla","Tipos_Encargo");
        startActivity(intentTipoEncargo);
        break;

      case R.id.menu_tipo_recepcionistas:
        Intent intentRecepcionistas = new Intent(this, RecursoActivity.class);
        intentRecepcionistas.putExtra("Tabla","Recepcionistas");
        startActivity(intentRecepcionistas);
        break;

      case R.id.menu_tipo_responsables:
        Intent intentResponsables = new Intent(this, RecursoActivity.class);
        intentResponsables.putExtra("Tabla","Responsables");
        startActivity(intentResponsables);
        break;


      case R.id.action_help:
        Intent intent3 = new Intent(this, Help.class);
        startActivity(intent3);
        break;

      case R.id.acerca_de:
        Toast.makeText(this, getResources().getString(R.string.version_aplicacion), Toast.LENGTH_LONG).show();
        break;

      default:
        /*
        If we got here, the user's action was not recognized.
        Invoke the superclass to handle it.
        */
        lreturn = super.onOptionsItemSelected(item);

    }

    return lreturn;

  }

}
