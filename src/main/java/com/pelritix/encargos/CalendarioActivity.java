/*
 * Shows a full-screen CalendarView and returns the day the user taps as a yyyy-MM-dd string in the
 * fechap extra, closing itself at once.
 */
package com.pelritix.encargos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CalendarView;

public class CalendarioActivity extends AppCompatActivity {
    private String fechaCalendario;

    @Override
    protected void onCreate(Bundle inst){
        super.onCreate(inst);

        CalendarView view=new CalendarView(this);
        setContentView(view);

        // Sets the far-future default before any tap, so leaving with Back still yields RESULT_OK
        // and a value that matches the default fecha_prevista in Encargo.
        Intent intent = new Intent();
        intent.putExtra("fechap","9999-12-31");
        setResult(RESULT_OK, intent);

        view.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                String anyo=""+year;
                // CalendarView months are zero-based; index 2 becomes 3 and is padded to 03 below,
                // the same way a day of 5 becomes 05.
                String mes=""+(month+1);
                String dia=""+dayOfMonth;
                if (mes.length()==1){
                    mes="0"+mes;
                }
                if (dia.length()==1){
                    dia="0"+dia;
                }

                fechaCalendario=anyo+"-"+mes+"-"+dia;
                Intent intent = new Intent();
                intent.putExtra("fechap",fechaCalendario);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

}
