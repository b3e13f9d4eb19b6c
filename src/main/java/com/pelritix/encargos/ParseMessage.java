/*
 * Turns a message template into final text for an order. Optional parts are enclosed in braces,
 * and each brace pair must hold exactly one tag from the caller's label array. splitMessage cuts
 * the text at the first brace pair on each pass of the loop. parseSmsTemplate only validates the
 * template and strips the braces; parseSms also keeps or drops each block based on the order's
 * fields, then replaces every tag with that field's value. Both return {original, result, status}.
 */
package com.pelritix.encargos;

public class ParseMessage {
    /**
     * Set by both parse methods before they call splitMessage, which reads it. Calling
     * splitMessage first fails on this null field.
     */
    String[] arrayEtiquetasSms;
    String[] arrayCamposSms = {"encargo_tmp.cliente", "encargo_tmp.encargo_ID", "encargo_tmp.tipo_encargo", "encargo_tmp.recepciona",
            "encargo_tmp.arrayEtiquetasSms[4]", "encargo_tmp.arrayEtiquetasSms[5]", "encargo_tmp.arrayEtiquetasSms[6]",
            "encargo_tmp.arrayEtiquetasSms[7]"};

    BaseN BN = new BaseN();

    public ParseMessage(){}

    /**
     * Validation pass: removes each brace pair but keeps its contents. It stops at the first split
     * error and puts that text into strSms[2]; otherwise strSms[2] stays "NoError".
     */
    public String[] parseSmsTemplate(String m, String[] etiquetas) {
        String[] strSms = new String[3];

        // s[0] contiene la parte anterior a la primera {
        // s[1] contiene la parte entre las { }
        // s[2] contiene la parte a partir de la }
        // s[3] etiqueta del campo
        // s[4] mensaje de error

        // Solo debería haber un campo entre { }

        String[] s = {"", "", m, "", "NoError"};

        arrayEtiquetasSms = etiquetas;

        strSms[0] = m;
        strSms[2] = "NoError";

        do {
            s = splitMessage(m);
            if (s[4].compareTo("NoError") != 0) {
                strSms[2] = s[4];
                break;
            }
            // Rebuilding without the braces makes every pass consume one pair; the loop ends when
            // no '{' remains after position 0.
            m = s[0] + s[1] + s[2];
        } while (m.indexOf("{") > 0);


        strSms[1] = m;

        return strSms;
    }

    public String[] parseSms(String m, Encargo encargo, String[] etiquetas) {
        String[] strSms = new String[3];

        // s[0] contiene la parte anterior a la primera {
        // s[1] contiene la parte entre las { }
        // s[2] contiene la parte a partir de la }
        // s[3] etiqueta del campo
        // s[4] mensaje de error

        // Solo debería haber un campo entre { }

        String[] s = {"", "", m, "", "NoError"};

        arrayEtiquetasSms = etiquetas;

        strSms[0] = m;
        strSms[2] = "NoError";

        do {
            s = splitMessage(m);
            if (s[4].compareTo("NoError") == 0) {
                // Labels 1 to 4 always keep their block. Label 0 keeps it when cliente is
                // non-empty, label 5 when fecha_prevista is not 9999-12-31, label 6 when importe
                // is non-empty, and label 7 only when pagado equals "true". Otherwise s[0]+s[2]
                // drops the block.
                m = s[0] + s[1] + s[2];
                // Según la etiqueta identificada se comprueba si el campo tiene contenido
                // Si no lo tiene se elimina la parte condicional de dentro de los {}

                // Cliente
                if (s[3].compareTo(etiquetas[0]) == 0) {
                    if (encargo.cliente.length() > 0) {
                        m = s[0] + s[1] + s[2];
                    } else {
                        m = s[0] + s[2];
                    }
                }

                // Fecha prevista
                if (s[3].compareTo(etiquetas[5]) == 0) {
                    if (encargo.fecha_prevista.compareTo("9999-12-31") != 0) {
                        m = s[0] + s[1] + s[2];
                    } else {
                        m = s[0] + s[2];
                    }
                }

                // Importe
                if (s[3].compareTo(etiquetas[6]) == 0) {
                    if (!encargo.importe.isEmpty()) {
                        m = s[0] + s[1] + s[2];
                    } else {
                        m = s[0] + s[2];
                    }
                }

                // PAGADO
                if (s[3].compareTo(etiquetas[7]) == 0) {
                    if (encargo.pagado.compareTo("true") == 0) {
                        m = s[0] + s[1] + s[2];
                    } else {
                        m = s[0] + s[2];
                    }
                }
            } else {
                strSms[2] = s[4];
                break;
            }
        } while (m.indexOf("{") >= 0);


        // replace takes labels and values literally, so '$' or '\' in a value is kept as typed.
        m = m.replace(etiquetas[0], String.valueOf(encargo.cliente));
        // The order id is written in BaseN form, matching the number that MainActivity's search
        // decodes.
        m = m.replace(etiquetas[1], BN.decimal_to_BaseN(encargo.encargo_ID));
        m = m.replace(etiquetas[2], String.valueOf(encargo.tipo_encargo));
        m = m.replace(etiquetas[3], String.valueOf(encargo.recepciona));
        m = m.replace(etiquetas[4], String.valueOf(encargo.fecha_recepcion));
        m = m.replace(etiquetas[5], String.valueOf(encargo.fecha_prevista));
        m = m.replace(etiquetas[6], String.valueOf(encargo.importe));

        if (encargo.pagado.compareTo("false") == 0) {
        }
        // Label 7 is always replaced by etiquetas[8]; when the order is not paid, its block was
        // already removed by the loop above.
        m = m.replace(etiquetas[7], etiquetas[8]);

        strSms[1] = m;

        return strSms;
    }


    /**
     * Example: for "A{B<X>}C", '{' is at index 1 and '}' at 6, giving {"A", "B<X>", "C", tag,
     * status}. With no '{' at all, the middle part stays "", the whole text is the tail and no
     * error is set.
     */
    public String[] splitMessage(String m) {
        String[] splitM = {"", "", m, "", "NoError"};
        int index_invertida = 0;
        int cont_tags = 0;
        int index_tag = 0;


        int lengthMessage = m.length();
        int index_ini = splitM[2].indexOf("{", index_invertida);

        if (index_ini >= 0) {
            index_invertida = splitM[2].indexOf("}", index_ini);
            if (index_invertida >= 0) {
                splitM[0] = m.substring(0, index_ini);
                if (index_invertida - index_ini > 1) {
                    splitM[1] = m.substring(index_ini+1, index_invertida);
                } else {
                    splitM[1] = "";
                    }
                // Math.min keeps the start index within the string, so a '}' at the very end
                // yields an empty tail.
                splitM[2] = m.substring(Math.min(index_invertida + 1, lengthMessage), lengthMessage);
            } else {
                splitM[4] = "Error, falta un }";
            }
        }
        // The last label is excluded from this search; parseSms uses it only as replacement text.
        for (int i=0; i<(arrayEtiquetasSms.length-1); i++){
            if(splitM[1].indexOf(arrayEtiquetasSms[i])>=0){
                cont_tags++;
                index_tag = i;
            }
        }

        if (cont_tags > 1) {
            splitM[4] = "Error, más de un campo insertado en una condición";
        }

        if (cont_tags == 0 && index_ini >= 0 && index_invertida >= 0) {
            splitM[4] = "Error, no hay ningún campo dentro de una condición";
        }

        // index_tag holds the last matching label, or 0 when none matched; in both error cases
        // s[4] already carries the error text.
        splitM[3] = arrayEtiquetasSms[index_tag];

        return splitM;
    }
}
