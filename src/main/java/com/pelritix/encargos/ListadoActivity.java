/*
 * Lists the orders chosen by the tipoListado extra: it records itself in GlobalVariables, asks
 * EncargoRepo for id and label pairs, and shows them with SimpleAdapter. Tapping a row reads the
 * id back from that row's view and opens EncargoDetail with it; an empty result only shows a
 * toast.
 */
package com.pelritix.encargos;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ListadoActivity extends ListActivity implements View.OnClickListener {

  // Declaramos los campos
  TextView encargo_Id;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_listado);

    // Variable global y datos que le ponemos.
    ((GlobalVariables) this.getApplication()).setActividad("ListadoActivity");

    Intent intent = getIntent();

    // El métdo getIntExtra necesita un parámetro por defecto.
    int tipoListado=intent.getIntExtra("tipoListado", 0);

    // Obtener la lista de Encargos del repositorio
    final EncargoRepo repo = new EncargoRepo(this);

    ArrayList<HashMap<String, String>> encargoList = repo.getEncargoList(tipoListado);

    // With no rows neither the adapter nor the click listener is set, so the list stays empty.
    if(encargoList.size()!=0) {
      ListView lv = getListView();
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          // The id is taken from the tapped row's TextView, which SimpleAdapter filled from the id
          // key, not from the position or id arguments.
          encargo_Id = view.findViewById(R.id.encargo_Id);

          String encargoId = encargo_Id.getText().toString();
          Intent objIntent = new Intent(getApplicationContext(), EncargoDetail.class);
          objIntent.putExtra("encargo_Id", Integer.parseInt(encargoId));
          startActivity(objIntent);
        }
      });
      ListAdapter adapter = new SimpleAdapter(ListadoActivity.this, encargoList, R.layout.view_encargo_entry, new String[]{"id", "cliente"}, new int[]{R.id.encargo_Id, R.id.encargo_cliente});

      setListAdapter(adapter);
    }else{
      Toast.makeText(this, getResources().getString(R.string.no_encargos_categoria), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onClick(View v) {

  }
}
