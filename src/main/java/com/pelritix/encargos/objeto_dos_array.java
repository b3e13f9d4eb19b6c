/*
 * Holds a list of strings and a list of integers, both created empty.
 */
package com.pelritix.encargos;

import java.util.ArrayList;

public class objeto_dos_array {
    ArrayList<String> listString;
    ArrayList<Integer> listInteger;

    public objeto_dos_array() {
        listString = new ArrayList<String>();
        listInteger = new ArrayList<Integer>();
    }
}
