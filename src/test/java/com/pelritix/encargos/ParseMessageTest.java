/*
 * Checks how ParseMessage fills and validates templates. parseSms takes a template, an Encargo and
 * the list of tags, and returns an array whose index 1 holds the text and index 2 the status.
 * parseSmsTemplate validates a template and returns its text with the braces removed. Text inside
 * braces is a condition: the tests expect it to appear only when the one tag inside it has a
 * value. Each condition may hold one tag, no more and no fewer.
 */
package com.pelritix.encargos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseMessageTest {

    /**
     * Tags the parser may replace; <PAGADO> appears twice in this list.
     */
    private static final String[] ETIQUETAS = {"<CLIENTE>", "<ID_ENCARGO>", "<TIPO_ENCARGO>", "<RECEPCIONA>",
            "<FECHA_RECEPCION>", "<FECHA_PREVISTA>", "<IMPORTE>", "<PAGADO>", "<PAGADO>"};
    /**
     * <ID_ENCARGO> sits outside any braces, so the order number is expected in every result; the
     * four braced parts come and go with their fields.
     */
    private static final String PLANTILLA = "Nº <ID_ENCARGO>{ para <CLIENTE>}{, el <FECHA_PREVISTA>}{, <IMPORTE> €}{ <PAGADO>}.";

    /**
     * Every order built here has ID 40, so each test can compute the expected number once.
     */
    private static Encargo encargo(String cliente, String prevista, String importe, String pagado) {
        Encargo encargo = new Encargo();
        encargo.encargo_ID = 40;
        encargo.cliente = cliente;
        encargo.fecha_prevista = prevista;
        encargo.importe = importe;
        encargo.pagado = pagado;
        return encargo;
    }

    @Test
    public void cadaCondicionSaleSoloSiSuCampoTieneValor() {
        // The expected number is 40 as converted by BaseN.decimal_to_BaseN, not the decimal 40.
        String numero = new BaseN().decimal_to_BaseN(40);
        String[] lleno = new ParseMessage().parseSms(PLANTILLA, encargo("Ana", "2027-01-02", "15", "true"), ETIQUETAS);
        assertEquals("NoError", lleno[2]);
        // With every field filled, all four conditions are printed, but <PAGADO> is left as
        // literal text in the expected output.
        assertEquals("Nº " + numero + " para Ana, el 2027-01-02, 15 € <PAGADO>.", lleno[1]);

        // The expected output drops every condition, so an empty client, an empty amount, the date
        // 9999-12-31 and pagado "false" each count as having no value.
        String[] vacio = new ParseMessage().parseSms(PLANTILLA, encargo("", "9999-12-31", "", "false"), ETIQUETAS);
        assertEquals("Nº " + numero + ".", vacio[1]);

        // A template made only of conditions: client and date drop out and only "15 €" remains,
        // with no stray separator in front of it.
        String[] alPrincipio = new ParseMessage().parseSms("{<CLIENTE>: }{<IMPORTE> €}{, el <FECHA_PREVISTA>}",
                encargo("", "9999-12-31", "15", "false"), ETIQUETAS);
        assertEquals("15 €", alPrincipio[1]);

        // A value containing $ must be copied into the text as is.
        String[] simbolos = new ParseMessage().parseSms(PLANTILLA, encargo("Ana", "2027-01-02", "$15", "false"), ETIQUETAS);
        assertEquals("Nº " + numero + " para Ana, el 2027-01-02, $15 €.", simbolos[1]);
    }

    @Test
    public void laPlantillaSeValidaCondicionACondicion() {
        ParseMessage pm = new ParseMessage();
        // The result for a valid template is the template with every { and } stripped.
        assertEquals(PLANTILLA.replaceAll("[{}]", ""), pm.parseSmsTemplate(PLANTILLA, ETIQUETAS)[1]);
        assertEquals("NoError", pm.parseSmsTemplate("Sin condiciones <CLIENTE>", ETIQUETAS)[2]);
        // Two tags inside one condition are rejected.
        assertEquals("Error, más de un campo insertado en una condición",
                pm.parseSmsTemplate("A{<CLIENTE> <IMPORTE>}", ETIQUETAS)[2]);
        // A condition with no tag is rejected, even though the condition before it is valid.
        assertEquals("Error, no hay ningún campo dentro de una condición",
                pm.parseSmsTemplate("A{<CLIENTE>}{sin campo}", ETIQUETAS)[2]);
        // An unclosed brace at the end of the template gives its own error.
        assertEquals("Error, falta un }", pm.parseSmsTemplate("A{<CLIENTE>", ETIQUETAS)[2]);
    }
}
