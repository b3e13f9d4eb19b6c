/*
 * Application-wide holder for two strings, actividad and ayuda, reachable from any activity
 * through getApplication(); both start empty and the setters always return true.
 */
package com.pelritix.encargos;

import android.app.Application;

public class GlobalVariables extends Application {

    private String actividad="";
    private String ayuda="";

    // Getters Setters
    public String getActividad() {
        return actividad;
    }

    public boolean setActividad(String actividad) {
        this.actividad = actividad;
        return true;
    }

    // Getters Setters
    public String getAyuda() {
        return ayuda;
    }

    public boolean setAyuda(String ayuda) {
        this.ayuda = ayuda;
        return true;
    }
}
