/*
 * Checks the editable lists kept by RecursoActivity, one per menu option (order types,
 * receptionists). Items added there fill EncargoDetail's spinners in the order they were added.
 * The chosen values are stored with the saved order and preselected when it is reopened. Items can
 * also be renamed and removed, and the final stored list is read back through RecursoBbdd.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecursoActivityTest {

    /**
     * The menu option chosen decides which list the RecursoActivity edits.
     */
    private static RecursoActivity tabla(MainActivity main, int opcion) {
        shadowOf(main).clickMenuItem(opcion);
        return Utiles.abrir(main, RecursoActivity.class);
    }

    private static void anadir(RecursoActivity tabla, String elemento) {
        ((EditText) tabla.findViewById(R.id.txtRecurso)).setText(elemento);
        Utiles.pulsar(tabla, R.id.btnRecursoAnadir);
    }

    /**
     * Builds the row view from the adapter and clicks it, using the position as both position and
     * id, the way a tap on that row arrives.
     */
    private static void elegir(RecursoActivity tabla, int posicion) {
        ListView lista = tabla.findViewById(R.id.lstRecurso);
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
    }

    /**
     * Copies the spinner's items into a list so they can be compared with List.of.
     */
    private static List<Object> elementos(SpinnerAdapter adaptador) {
        List<Object> elementos = new ArrayList<>();
        for (int i = 0; i < adaptador.getCount(); i++) {
            elementos.add(adaptador.getItem(i));
        }
        return elementos;
    }

    @Test
    public void losElementosAnadidosLlenanLosDesplegablesYSeCambianYQuitan() {
        Utiles.permisos();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecursoActivity tipos = tabla(main, R.id.menu_tipo_encargo);
        // Text made only of spaces is refused with the elemento_vacio toast.
        anadir(tipos, "  ");
        assertEquals(main.getString(R.string.elemento_vacio), ShadowToast.getTextOfLatestToast());
        anadir(tipos, "Reparación");
        anadir(tipos, "Ajuste");
        anadir(tabla(main, R.id.menu_tipo_recepcionistas), "Ana");

        // Opens the detail screen with id 0; its spinners must already list the items added above.
        EncargoDetail detalle = Utiles.encargo(0);
        Spinner tipo = detalle.findViewById(R.id.spnTipo);
        assertEquals(List.of("Reparación", "Ajuste"), elementos(tipo.getAdapter()));
        assertEquals(List.of("Ana"), elementos(((Spinner) detalle.findViewById(R.id.spnRecepciona)).getAdapter()));
        ((EditText) detalle.findViewById(R.id.txtCliente)).setText("Luis");
        // The looper is idled so that the selection listener runs before the order is saved.
        tipo.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Utiles.pulsar(detalle, R.id.btnSave);
        String numero = ((TextView) detalle.findViewById(R.id.txtIdEncargo)).getText().toString();
        // The order number field shows BaseN text, so it is converted back to decimal to look up
        // the stored row.
        Encargo guardado = new EncargoRepo(main).getEncargoById(new BaseN().BaseN_to_decimal(numero));
        assertEquals("Ajuste", guardado.tipo_encargo);
        assertEquals("Ana", guardado.recepciona);
        assertEquals("Ajuste", ((Spinner) Utiles.encargo(guardado.encargo_ID).findViewById(R.id.spnTipo)).getSelectedItem());

        // Deleting with no row selected only shows the elemento_no_elegido toast.
        Utiles.pulsar(tipos, R.id.btnRecursoEliminar);
        assertEquals(main.getString(R.string.elemento_no_elegido), ShadowToast.getTextOfLatestToast());
        anadir(tipos, "Garantía");
        // Worked trace: the list is [Reparación, Ajuste, Garantía]. Row 0 is renamed to
        // "Reparación rápida", then row 1 ("Ajuste") is removed, then "Otro" is added. The result
        // is [Reparación rápida, Garantía, Otro], with positions kept.
        elegir(tipos, 0);
        ((EditText) tipos.findViewById(R.id.txtRecurso)).setText("Reparación rápida");
        Utiles.pulsar(tipos, R.id.btnRecursoCambiar);
        elegir(tipos, 1);
        Utiles.pulsar(tipos, R.id.btnRecursoEliminar);
        anadir(tipos, "Otro");
        assertEquals(List.of("Reparación rápida", "Garantía", "Otro"),
                new RecursoBbdd(main).getRecursoList("Tipos_Encargo").listString);
    }
}
