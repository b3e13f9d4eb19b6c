/*
 * Edits one lookup table, named by the "Tabla" extra (Tipos_Encargo, Recepcionistas or
 * Responsables): lists its elements in order, adds the text field as a new element, and changes
 * or removes the element picked in the list. EncargoDetail's spinners show the same elements.
 */
package com.pelritix.encargos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class RecursoActivity extends BaseActivity implements View.OnClickListener {

    EditText txtRecurso;
    ListView lstRecurso;
    Button btnRecursoAnadir, btnRecursoCambiar, btnRecursoEliminar;

    private String tabla;
    private RecursoBbdd recursoBbdd;
    private objeto_dos_array lista;
    // Posición elegida en la lista, -1 si no hay ninguna
    private int seleccionado = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurso);

        tabla = getIntent().getStringExtra("Tabla");
        // Help muestra la ayuda de la tabla que se está editando
        ((GlobalVariables) this.getApplication()).setActividad(tabla);

        if ("Recepcionistas".equals(tabla)) {
            getSupportActionBar().setTitle(R.string.menu_recepcionistas);
        } else if ("Responsables".equals(tabla)) {
            getSupportActionBar().setTitle(R.string.menu_responsables);
        } else {
            getSupportActionBar().setTitle(R.string.menu_tipo_encargo);
        }

        txtRecurso = findViewById(R.id.txtRecurso);
        lstRecurso = findViewById(R.id.lstRecurso);
        btnRecursoAnadir = findViewById(R.id.btnRecursoAnadir);
        btnRecursoCambiar = findViewById(R.id.btnRecursoCambiar);
        btnRecursoEliminar = findViewById(R.id.btnRecursoEliminar);

        btnRecursoAnadir.setOnClickListener(this);
        btnRecursoCambiar.setOnClickListener(this);
        btnRecursoEliminar.setOnClickListener(this);

        // Al elegir un elemento su texto pasa a la caja para cambiarlo
        lstRecurso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seleccionado = position;
                txtRecurso.setText(lista.listString.get(position));
            }
        });

        recursoBbdd = new RecursoBbdd(this);
        cargarLista();
    }

    private void cargarLista() {
        lista = recursoBbdd.getRecursoList(tabla);
        lstRecurso.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, lista.listString));
        seleccionado = -1;
        txtRecurso.setText("");
    }

    @Override
    public void onClick(View view) {
        String elemento = txtRecurso.getText().toString().trim();

        if (view != btnRecursoEliminar && elemento.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.elemento_vacio), Toast.LENGTH_SHORT).show();
            return;
        }
        if (view != btnRecursoAnadir && seleccionado < 0) {
            Toast.makeText(this, getResources().getString(R.string.elemento_no_elegido), Toast.LENGTH_SHORT).show();
            return;
        }

        if (view == btnRecursoAnadir) {
            recursoBbdd.anadir(tabla, elemento);
        } else if (view == btnRecursoCambiar) {
            recursoBbdd.cambiar(tabla, lista.listInteger.get(seleccionado), elemento);
        } else if (view == btnRecursoEliminar) {
            recursoBbdd.eliminar(tabla, lista.listInteger.get(seleccionado));
        }
        cargarLista();
    }
}
