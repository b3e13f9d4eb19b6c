/*
 * Shows a paged in-app help screen inside one TextView. Each page is a title styled as a blue,
 * bold, double-size, underlined heading on a light grey band, followed by body strings and
 * screenshots scaled to the screen width. onCreate picks the first page from the activity name
 * stored in the GlobalVariables application object. Each ayuda_* method then renders one page,
 * stores its key in the field in, and sets which buttons show and what the configure button says.
 * onClick reads in to step backward or forward through a fixed page order, or to open the screen
 * the current page describes.
 */
package com.pelritix.encargos;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Pages run in this order, for both the previous and next buttons: introduction, order types,
 * received, doers, printer, receipt, sms, bbdd, main, order detail. The activity listens for
 * clicks on all four of its buttons itself.
 */
public class Help extends AppCompatActivity implements View.OnClickListener {


    /**
     * A single TextView is reused for every page; each ayuda_* method replaces its whole content
     * with one setText call.
     */
    private TextView txtHelp;
    private Button btnHelpAnterior;
    private Button btnHelpSiguiente;
    /**
     * The label of this button and the screen it opens both depend on the current page; the
     * introduction page hides and disables it.
     */
    private Button btnHelpConfigurar;
    private Button btnHelpContinuar;
    /**
     * Screen width in pixels, read once in onCreate; every scaled screenshot is sized from it.
     */
    int ancho;
    /**
     * Key of the page now on screen, set first thing by each ayuda_* method and read by onClick.
     * It stays null until one of those methods has run, which onCreate always ensures through its
     * switch, including the default branch.
     */
    private String in;

    /**
     * Page keys compared against in. Only their values matter, and the chains in onClick rely on
     * them all being distinct.
     */
    String in_introduction="in_introduction";
    String in_order_types="in_order_types";
    String in_received="in_received";
    String in_doers="in_doers";
    String in_printer="in_printer";
    String in_sms="in_sms";
    String in_receipt="in_receipt";
    String in_order_detail="in_order_detail";
    String in_bbdd="in_bbdd";
    /**
     * The value differs from the field name, but every comparison uses the field, so only
     * uniqueness matters.
     */
    String in_main="in_principal";




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before the findViewById calls below, or they would find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // *********************** Obtenemos referencia a los diferentes campos de la vista
        txtHelp = findViewById(R.id.textHelp);
        // ********************** obtenemos el ancho de la pantalla (para definir ancho de las imagenes
        ancho = Resources.getSystem().getDisplayMetrics().widthPixels;

        // The four buttons are kept in fields so that the page methods can show, hide, enable and
        // relabel them.
        btnHelpAnterior = findViewById(R.id.btnHelpAnterior);
        btnHelpSiguiente = findViewById(R.id.btnHelpSiguiente);
        btnHelpContinuar = findViewById(R.id.btnHelpContinuar);
        btnHelpConfigurar = findViewById(R.id.btnHelpConfigurar);

        //*************************Asignamos listener para detectar el click pulsado en cada boton
        btnHelpAnterior.setOnClickListener(this);
        // One listener, this activity, serves all four buttons; onClick tells them apart by
        // comparing the clicked view.
        btnHelpSiguiente.setOnClickListener(this);
        btnHelpContinuar.setOnClickListener(this);
        btnHelpConfigurar.setOnClickListener(this);

        // *************************** Obtenemos la actividad desde la que se ha cargado para mostrar el help correspondiente
        GlobalVariables application = (GlobalVariables) getApplication();
        // The name of the screen that opened the help is read from the shared application object,
        // so the calling screen must store it there before starting this activity.
        String de_donde_viene = application.getActividad();

        // Maps the caller's name to the matching page. For example, "Responsables" opens the doers
        // page and "EncargoDetail" opens the order detail page; from there the user can still page
        // through the whole sequence.
        switch (de_donde_viene){
            case "Help":
                ayuda_introduccion();
                break;
            case "select_epson":
                ayuda_printer();
                break;
            case "epson_printer":
                ayuda_receipt();
                break;
            case "sms":
                ayuda_sms();
                break;
            case "Tipos_Encargo":
                ayuda_order_types();
                break;
            case "Recepcionistas":
                ayuda_received();
                break;
            case "Responsables":
                ayuda_doers();
                break;
            case "EncargoDetail":
                ayuda_order_detail();
                break;
            case "BBDD_managment":
                ayuda_bbdd();
                break;
            case "Main":
                ayuda_principal();
                break;
            // Any name not listed, including "Help" itself above, starts at the introduction page.
            default:
                ayuda_introduccion();
        }



    }

    // ************************** acciones al pulsar uno de los botones
    @Override
    public void onClick(View view) {

        // Declared final but assigned at most once per click, because only one branch of the
        // chains below runs.
        final Intent intent;


        // Compares object identity with the view looked up by id, which is the same object as the
        // matching button field.
        if (view==findViewById(R.id.btnHelpAnterior)) {
            // Previous button: each page goes to the one before it in the fixed order. The
            // introduction has no match here, and its previous button is hidden and disabled
            // anyway.
            if (in.compareTo(in_order_types)==0){
                ayuda_introduccion();
            } else if (in.compareTo(in_received)==0){
                ayuda_order_types();
            }else if (in.compareTo(in_doers)==0){
                ayuda_received();
            }else if (in.compareTo(in_printer)==0) {
                ayuda_doers();
            } else if (in.compareTo(in_receipt)==0) {
                ayuda_printer();
            } else if (in.compareTo(in_sms)==0) {
                ayuda_receipt();
            } else if (in.compareTo(in_bbdd)==0) {
                ayuda_sms();
            } else if (in.compareTo(in_main)==0) {
                ayuda_bbdd();
            } else if (in.compareTo(in_order_detail)==0) {
                // Order detail, the last page, steps back to the main-screen page.
                ayuda_principal();
            }


        } else if (view==findViewById(R.id.btnHelpSiguiente)) {


            // Next button: each page goes to the one after it. Order detail has no match, as its
            // next button is hidden and disabled.
            if (in.compareTo(in_introduction)==0) {
                ayuda_order_types();
            } else if (in.compareTo(in_order_types)==0){
                ayuda_received();
            }else if (in.compareTo(in_received)==0){
                ayuda_doers();
            }else if (in.compareTo(in_doers)==0) {
                ayuda_printer();
            } else if (in.compareTo(in_printer)==0) {
                ayuda_receipt();
            } else if (in.compareTo(in_receipt)==0) {
                ayuda_sms();
            } else if (in.compareTo(in_sms)==0) {
                ayuda_bbdd();
            } else if (in.compareTo(in_bbdd)==0) {
                ayuda_principal();
            } else if (in.compareTo(in_main)==0) {
                // The main-screen page leads to order detail, the final page.
                ayuda_order_detail();
            }

        } else if (view==findViewById(R.id.btnHelpConfigurar)) {

            // On the introduction the configure button is hidden and disabled, so this branch is
            // reachable only by a programmatic click; it advances to the order types page.
            if (in.compareTo(in_introduction)==0) {
                ayuda_order_types();
            }else if (in.compareTo(in_order_types)==0) {
                // En Tipo de Encargo Tabla es el valor a llevarse al pasar a la actividad Recurso Activity
                intent=new Intent( Help.this,RecursoActivity.class);
                // The "Tabla" extra tells RecursoActivity which resource list to manage. The same
                // activity serves order types, receptionists and responsible people, with a
                // different value for each.
                intent.putExtra("Tabla", "Tipos_Encargo");
                startActivity(intent);

            }else if (in.compareTo(in_received)==0){
                // En recepcionistas Tabla es el valor a llevarse al pasar a la actividad Recurso Activity
                intent=new Intent( Help.this,RecursoActivity.class);
                intent.putExtra("Tabla", "Recepcionistas");
                startActivity(intent);

            }else if (in.compareTo(in_doers)==0) {
                // En Responsables Tabla es el valor a llevarse al pasar a la actividad Recurso Activity
                intent = new Intent(Help.this, RecursoActivity.class);
                intent.putExtra("Tabla", "Responsables");
                startActivity(intent);

            }else if (in.compareTo(in_printer)==0) {

                // The printer page opens the printer selection screen.
                intent = new Intent(Help.this, SelectEpson.class);
                // ******************* Se utilizará intent con espera de respuesta.
                startActivityForResult(intent, 10);


            } else if (in.compareTo(in_receipt)==0) {

                // Saltamos del help a la pantalla de impresión/envio recibo.
                intent = new Intent(Help.this, SmsMessageEncargos.class);
                // *********************** pasamos como parámetro epson_printer para indicar el envío por impresora
                intent.putExtra("llama","epson_printer");
                // The "llama" extra tells SmsMessageEncargos which template to edit:
                // "epson_printer" for the printed receipt.
                startActivity(intent);


            } else if (in.compareTo(in_sms)==0) {

                intent = new Intent(Help.this, SmsMessageEncargos.class);
                // The same screen as the receipt page, but with "llama" set to "sms" to edit the
                // SMS template instead.
                intent.putExtra("llama","sms");
                startActivity(intent);

            } else if (in.compareTo(in_order_detail)==0) {

                // Order detail, bbdd and main each open their screen with no extras.
                intent = new Intent(this, EncargoDetail.class);
                startActivity(intent);

            } else if (in.compareTo(in_bbdd)==0) {

                intent = new Intent (this, com.pelritix.encargos.managmentBbdd.class );
                startActivity(intent);

            } else if (in.compareTo(in_main)==0) {

                intent = new Intent(this, MainActivity.class);
                startActivity(intent);

            }

        } else if (view==findViewById(R.id.btnHelpContinuar)) {

            // Continue always goes to MainActivity, whatever page is showing.
            intent = new Intent( this,MainActivity.class);
            startActivity(intent);

        }


    }

    /**
     * First page: title and body text only, with no image. It is the only page that hides the
     * previous and configure buttons.
     */
    public void ayuda_introduccion() {
        String texto;
        String texto_titulo;
        String texto_cuerpo;

        // Set before anything else so that onClick sees the new page even if a later step fails.
        in=in_introduction;
        getSupportActionBar().setTitle(R.string.app_name);

        // ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_main_title);
        texto_cuerpo=getResources().getString(R.string.help_main_body);
        // Layout is a newline, the title, a blank line, then the body. For a 5-character title,
        // the title occupies indices 1 to 5 and the body starts at index 8.
        texto="\n" + texto_titulo +  "\n\n" + texto_cuerpo ;
        SpannableString texto_f = new SpannableString(texto);
        // Each title span covers indices 0 up to title length + 1 exclusive, meaning the leading
        // newline plus the title. For a 5-character title that is 0 to 6. Flags of 0 apply the
        // default span behaviour.
        texto_f.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        // The rest, from the blank line to the end, is kept at normal size, so the doubled size
        // never reaches the body.
        texto_f.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);
        txtHelp.setText(texto_f);


        // The configure button's visibility has to be reset here because every other page makes it
        // visible, and coming back from order types would otherwise leave it showing.
        btnHelpAnterior.setVisibility(View.INVISIBLE);
        btnHelpAnterior.setEnabled(false);
        btnHelpConfigurar.setVisibility(View.INVISIBLE);
        btnHelpConfigurar.setEnabled(false);
        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

    }

    /**
     * Order types page: styled title and body, then one screenshot. The configure button opens
     * RecursoActivity for the order-type table.
     */
    public void ayuda_order_types() {
        String texto_cuerpo;
        String texto_titulo;
        SpannableString texto_i;
        SpannableString texto_a;
        String vacio;
        String texto;
        Drawable img;
        SpannableString texto_final;

        // Marks the page so the next and configure buttons act on order types.
        in= in_order_types;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de configurar el tipo de encargos
        btnHelpConfigurar.setText(R.string.help_managment_order_type);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_order_type);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_order_type_title);
        texto_cuerpo=getResources().getString(R.string.help_order_type_body);

        // Same title-and-body layout and span ranges as the introduction page.
        texto="\n" + texto_titulo +  "\n\n" + texto_cuerpo ;
        texto_a = new SpannableString(texto);
        texto_a.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);
        texto_final=new SpannableString("");


        // ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
        img=getResources().getDrawable(R.drawable.tipo_encargo);
        // Width is 90% of the screen width. Height is the intrinsic height times the screen width
        // divided by the intrinsic width, computed in integer division, then times 0.9. For a
        // 400x300 image on a 1080-pixel screen: 300*1080/400 = 810, then 729, and the width is
        // 972. A zero intrinsic width would throw ArithmeticException.
        img.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img.getIntrinsicHeight()*ancho/img.getIntrinsicWidth())*0.9));
        vacio="   ";
        texto_i = new SpannableString(vacio);
        // The ImageSpan covers only the first of the three spaces, so the image replaces that
        // character and the other two spaces follow it.
        texto_i.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtHelp.setText(texto_final);
        // TextUtils.concat keeps the spans of each piece, so the styled title and the image
        // survive the join. The text ends up as the title and body, a blank line, then the image.
        txtHelp.setText(TextUtils.concat(texto_a,"\n\n",texto_i,"\n\n",texto_final)) ;

    }

    /**
     * Receptionists page: the same structure as order types, with its own strings, screenshot, and
     * the "Recepcionistas" table as the configure target.
     */
    public void ayuda_received() {
        String texto_cuerpo;
        String texto_titulo;
        SpannableString texto_i;
        SpannableString texto_a;
        String vacio;
        String texto;
        Drawable img;
        SpannableString texto_final;

        in= in_received;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de configurar quien ha recibido pedido
        btnHelpConfigurar.setText(R.string.help_managment_received_by);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_received_by);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_received_title);
        texto_cuerpo=getResources().getString(R.string.help_received_body);

        texto="\n" + texto_titulo +  "\n\n" + texto_cuerpo ;
        texto_a = new SpannableString(texto);
        texto_a.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);
        texto_final=new SpannableString("");


// ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
        img=getResources().getDrawable(R.drawable.recepcionistas);
        // Same 90%-of-width scaling as the order types screenshot.
        img.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img.getIntrinsicHeight()*ancho/img.getIntrinsicWidth())*0.9));
        vacio="   ";
        texto_i = new SpannableString(vacio);
        texto_i.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtHelp.setText(texto_final);
        txtHelp.setText(TextUtils.concat(texto_a,"\n\n",texto_i,"\n\n",texto_final)) ;

    }

    /**
     * Doers page: the same structure, configuring the "Responsables" table through
     * RecursoActivity.
     */
    public void ayuda_doers() {
        String texto_cuerpo;
        String texto_titulo;
        SpannableString texto_i;
        SpannableString texto_a;
        String vacio;
        String texto;
        Drawable img;
        SpannableString texto_final;

        in= in_doers;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de configurar los responsables
        btnHelpConfigurar.setText(R.string.help_managment_doers);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_doers);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_doers_title);
        texto_cuerpo=getResources().getString(R.string.help_doers_body);

        texto="\n" + texto_titulo +  "\n\n" + texto_cuerpo ;
        texto_a = new SpannableString(texto);
        texto_a.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);
        texto_final=new SpannableString("");


// ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
        img=getResources().getDrawable(R.drawable.responsabes);
        // Scaled the same way as the other single screenshots.
        img.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img.getIntrinsicHeight()*ancho/img.getIntrinsicWidth())*0.9));
        vacio="   ";
        texto_i = new SpannableString(vacio);
        texto_i.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtHelp.setText(texto_final);
        txtHelp.setText(TextUtils.concat(texto_a,"\n\n",texto_i,"\n\n",texto_final)) ;


    }

    /**
     * Printer page: title and body text only, no image. Its configure button starts printer
     * selection with request code 10.
     */
    public void ayuda_printer() {
        String texto;
        String texto_cuerpo;
        String texto_titulo;

        in=in_printer;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de seleccionar impresora
        btnHelpConfigurar.setText(R.string.help_select_printer);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_printer);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_printer_title);
        texto_cuerpo=getResources().getString(R.string.help_printer_body);

        // Same title-and-body span layout as the introduction page.
        texto="\n" + texto_titulo +  "\n\n" + texto_cuerpo ;
        SpannableString texto_f = new SpannableString(texto);
        texto_f.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);


        // The built text is set directly, as nothing else is appended on this page.
        txtHelp.setText(texto_f);
    }

    /**
     * Receipt template page: seven text paragraphs with six screenshots between them. The
     * configure button opens SmsMessageEncargos in printer mode.
     */
    public void ayuda_receipt() {

        // Array con todas las imagenes necesarias para la pantalla
        Drawable[] img = new Drawable[6];
        // Array con todos los textos necesarios para la pantalla
        String[] texto_p = new String[7];
        // Array con todos los objetos SpannableString necesarios para la pantalla
        SpannableString[] texto_i = new SpannableString[6];
        String texto_titulo;
        String texto;
        String vacio;

        // The next button from here leads to sms, and the previous button to printer.
        in=in_receipt;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de configurar la plantilla del recibo
        btnHelpConfigurar.setText(R.string.help_template_receipt);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_receipt);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_receipt_title);
        // Paragraph strings p[0] to p[6], which are placed before, between and after the six
        // images.
        texto_p[0]=getResources().getString(R.string.help_receipt_body_1);
        texto_p[1]=getResources().getString(R.string.help_receipt_body_2);
        texto_p[2]=getResources().getString(R.string.help_receipt_body_3);
        texto_p[3]=getResources().getString(R.string.help_receipt_body_4);
        texto_p[4]=getResources().getString(R.string.help_receipt_body_5);
        texto_p[5]=getResources().getString(R.string.help_receipt_body_6);
        texto_p[6]=getResources().getString(R.string.help_receipt_body_7);

// ******************** incorporación de imagenes en pantalla
        img[0]=getResources().getDrawable(R.drawable.recibo);
        img[1]=getResources().getDrawable(R.drawable.recibo_texto);
        img[2]=getResources().getDrawable(R.drawable.recibo_campos);
        img[3]=getResources().getDrawable(R.drawable.recibo_condicion);
        img[4]=getResources().getDrawable(R.drawable.composicion_vista);
        img[5]=getResources().getDrawable(R.drawable.composicion_avanzada);


// *********************** Titulo en azul con fondo gris
        texto="\n" + texto_titulo +  "\n\n" ;
        SpannableString texto_f = new SpannableString(texto);
        texto_f.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);

 // ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
    vacio="   ";
    // Scales each image to 90% of the screen width and wraps it in a single-space ImageSpan. The
    // bound 6 must match both the img and texto_i array lengths. The final concat then alternates
    // p[0], image 0, p[1], image 1 and so on, ending with p[6] after image 5.
    for (int i=0;i<6;i++){
        img[i].setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img[i].getIntrinsicHeight()*ancho/img[i].getIntrinsicWidth())*0.9));
        texto_i[i] = new SpannableString(vacio);
        texto_i[i].setSpan(new ImageSpan(img[i], ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

// ******************** Imprime en pantalla todos los elementos
        txtHelp.setText(TextUtils.concat(texto_f,"\n\n",texto_p[0],"\n\n",texto_i[0],"\n\n",texto_p[1],"\n\n",texto_i[1],"\n\n",texto_p[2],"\n\n",texto_i[2],"\n\n",texto_p[3],"\n\n",texto_i[3],"\n\n",texto_p[4],"\n\n",texto_i[4],"\n\n",texto_p[5],"\n\n",texto_i[5],"\n\n",texto_p[6])) ;



    }

    /**
     * SMS template page: the same seven-paragraph, six-image layout as the receipt page, with SMS
     * strings. Its first image differs, while the remaining five are the same drawables the
     * receipt page uses.
     */
    public void ayuda_sms() {
        // Array con todas las imagenes necesarias para la pantalla
        Drawable[] img = new Drawable[6];
        // Array con todos los textos necesarios para la pantalla
        String[] texto_p = new String[7];
        // Array con todos los objetos SpannableString necesarios para la pantalla
        SpannableString[] texto_i = new SpannableString[6];
        String texto_titulo;
        String texto;
        String vacio;

        // The next button from here leads to bbdd, and the previous button to receipt.
        in=in_sms;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de configurar la plantilla del SMS
        btnHelpConfigurar.setText(R.string.help_template_sms);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_sms);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_sms_title);
        texto_p[0]=getResources().getString(R.string.help_sms_body_1);
        texto_p[1]=getResources().getString(R.string.help_sms_body_2);
        texto_p[2]=getResources().getString(R.string.help_sms_body_3);
        texto_p[3]=getResources().getString(R.string.help_sms_body_4);
        texto_p[4]=getResources().getString(R.string.help_sms_body_5);
        texto_p[5]=getResources().getString(R.string.help_sms_body_6);
        texto_p[6]=getResources().getString(R.string.help_sms_body_7);

// ******************** incorporación de imagenes en pantalla
        img[0]=getResources().getDrawable(R.drawable.sms);
        img[1]=getResources().getDrawable(R.drawable.recibo_texto);
        img[2]=getResources().getDrawable(R.drawable.recibo_campos);
        img[3]=getResources().getDrawable(R.drawable.recibo_condicion);
        img[4]=getResources().getDrawable(R.drawable.composicion_vista);
        img[5]=getResources().getDrawable(R.drawable.composicion_avanzada);


// *********************** Titulo en azul con fondo gris
        texto="\n" + texto_titulo +  "\n\n" ;
        SpannableString texto_f = new SpannableString(texto);
        texto_f.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);

// ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
        vacio="   ";
        // Identical scaling and wrapping loop to the receipt page; the bound must match the array
        // lengths of 6.
        for (int i=0;i<6;i++){
            img[i].setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img[i].getIntrinsicHeight()*ancho/img[i].getIntrinsicWidth())*0.9));
            texto_i[i] = new SpannableString(vacio);
            texto_i[i].setSpan(new ImageSpan(img[i], ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

// ******************** Imprime en pantalla todos los elementos
        txtHelp.setText(TextUtils.concat(texto_f,"\n\n",texto_p[0],"\n\n",texto_i[0],"\n\n",texto_p[1],"\n\n",texto_i[1],"\n\n",texto_p[2],"\n\n",texto_i[2],"\n\n",texto_p[3],"\n\n",texto_i[3],"\n\n",texto_p[4],"\n\n",texto_i[4],"\n\n",texto_p[5],"\n\n",texto_i[5],"\n\n",texto_p[6])) ;

    }

    /**
     * Last page: nine paragraphs, one full-width screenshot, and four small action icons placed
     * under the paragraphs that describe them. The configure button opens EncargoDetail.
     */
    public void ayuda_order_detail() {
        Drawable img;
        Drawable img_book;
        Drawable img_phone;
        Drawable img_print;
        Drawable img_calendar;

        // Array con todos los textos necesarios para la pantalla
        String[] texto_p = new String[9];

        // With in set to the order detail key, the previous button returns to the main-screen
        // page, and the next-button chain has no match.
        in=in_order_detail;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón para ir al detalle del encargo; es la última pantalla, sin botón siguiente
        btnHelpConfigurar.setText(R.string.help_order);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        // Hidden and disabled because this is the final page of the sequence.
        btnHelpSiguiente.setVisibility(View.INVISIBLE);
        btnHelpSiguiente.setEnabled(false);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_order_detail);

// ************************ tratamiento de cadenas afectadas a cada string
        String texto_titulo=getResources().getString(R.string.help_order_detail_title);
        texto_p[0]=getResources().getString(R.string.help_order_detail_body_1);
        texto_p[1]=getResources().getString(R.string.help_order_detail_body_2);
        texto_p[2]=getResources().getString(R.string.help_order_detail_body_3);
        texto_p[3]=getResources().getString(R.string.help_order_detail_body_4);
        texto_p[4]=getResources().getString(R.string.help_order_detail_body_5);
        texto_p[5]=getResources().getString(R.string.help_order_detail_body_6);
        texto_p[6]=getResources().getString(R.string.help_order_detail_body_7);
        texto_p[7]=getResources().getString(R.string.help_order_detail_body_8);
        texto_p[8]=getResources().getString(R.string.help_order_detail_body_9);

// ******************** incorporación de imagenes en pantalla
        img=getResources().getDrawable(R.drawable.detalle);
        // Four action icons that are shown at their natural size, not scaled to the screen.
        img_book=getResources().getDrawable(R.drawable.ic_action_name);
        img_phone=getResources().getDrawable(R.drawable.ic_action_call_sms);
        img_print=getResources().getDrawable(R.drawable.ic_action_print);
        img_calendar=getResources().getDrawable(R.drawable.ic_action_event);

// *********************** Titulo en azul con fondo gris
        String texto="\n" + texto_titulo +  "\n\n" ;
        SpannableString texto_f = new SpannableString(texto);
        texto_f.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);

// ************************ incorporamos imagenes
        String vacio="   ";
        // Only the screenshot is scaled to 90% of the screen width; the icons below keep their
        // intrinsic bounds.
        img.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img.getIntrinsicHeight()*ancho/img.getIntrinsicWidth())*0.9));
        SpannableString texto_i = new SpannableString(vacio);
        texto_i.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

// cargamos los iconos de book, phone, print y calendar en su campo correspondiente
        img_book.setBounds(0, 0, img_book.getIntrinsicWidth(), img_book.getIntrinsicHeight());
        // Each icon gets its own SpannableString, since a span belongs to one text object and
        // cannot be shared.
        SpannableString texto_book = new SpannableString(vacio);
        texto_book.setSpan(new ImageSpan(img_book, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString texto_call_sms = new SpannableString(vacio);
        img_phone.setBounds(0, 0, img_phone.getIntrinsicWidth(), img_phone.getIntrinsicHeight());
        texto_call_sms.setSpan(new ImageSpan(img_phone, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString texto_print = new SpannableString(vacio);
        img_print.setBounds(0, 0, img_print.getIntrinsicWidth(), img_print.getIntrinsicHeight());
        texto_print.setSpan(new ImageSpan(img_print, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString texto_calendar = new SpannableString(vacio);
        img_calendar.setBounds(0, 0, img_calendar.getIntrinsicWidth(), img_calendar.getIntrinsicHeight());
        texto_calendar.setSpan(new ImageSpan(img_calendar, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Final order: title, p[0], screenshot, p[1] with the book icon, p[2], p[3] with the
        // calendar icon, p[4], p[5] with the call/sms icon, p[6] with the print icon, p[7], then
        // p[8]. A single newline keeps each icon directly under its paragraph.
        txtHelp.setText(TextUtils.concat(texto_f,"\n\n",texto_p[0],"\n\n",texto_i,"\n\n",texto_p[1],"\n",texto_book,"\n\n\n",texto_p[2],"\n\n",texto_p[3],"\n",texto_calendar,"\n\n\n",texto_p[4],"\n\n",texto_p[5],"\n",texto_call_sms,"\n\n\n",texto_p[6],"\n",texto_print,"\n\n\n",texto_p[7],"\n\n",texto_p[8])) ;

    }

    /**
     * Database management page: title, body and one screenshot. The configure button opens
     * managmentBbdd.
     */
    public void ayuda_bbdd() {
        String texto_cuerpo;
        String texto_titulo;
        SpannableString texto_i;
        SpannableString texto_a;
        String vacio;
        String texto;
        Drawable img;
        SpannableString texto_final;

        // The next button from here leads to the main-screen page, and the previous button back to
        // sms.
        in= in_bbdd;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

//   Habilitamos el botón de gestión de la base de datos
        btnHelpConfigurar.setText(R.string.help_managment_bbdd);
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_bbdd);

// ************************ tratamiento de cadenas afectadas a cada string
        texto_titulo=getResources().getString(R.string.help_bbdd_title);
        texto_cuerpo=getResources().getString(R.string.help_bbdd_body);

        texto="\n" + texto_titulo +  "\n\n" + texto_cuerpo ;
        texto_a = new SpannableString(texto);
        texto_a.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_a.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);
        texto_final=new SpannableString("");

        // ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
        img=getResources().getDrawable(R.drawable.bbdd);
        // Scaled to 90% of the screen width, like the other single screenshots.
        img.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img.getIntrinsicHeight()*ancho/img.getIntrinsicWidth())*0.9));
        vacio="   ";
        texto_i = new SpannableString(vacio);
        texto_i.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        txtHelp.setText(texto_final);
        // The result is the title and body, a blank line, the database screenshot, and a trailing
        // blank line.
        txtHelp.setText(TextUtils.concat(texto_a,"\n\n",texto_i,"\n\n",texto_final)) ;


    }

    /**
     * Main-screen page: three paragraphs and two full-width screenshots. The configure button
     * opens MainActivity, the same target as continue.
     */
    public void ayuda_principal() {

        Drawable img;
        Drawable img_search;
        // Array con todos los textos necesarios para la pantalla
        String[] texto_p = new String[3];

        // The next button from here leads to order detail, and the previous button to bbdd.
        in=in_main;

//  La siguiente opción (navegacion hacia atrás) está disponible
        btnHelpAnterior.setVisibility(View.VISIBLE);
        btnHelpAnterior.setEnabled(true);

        btnHelpSiguiente.setVisibility(View.VISIBLE);
        btnHelpSiguiente.setEnabled(true);

//   Habilitamos el botón para ir a la pantalla principal
        btnHelpConfigurar.setText(R.string.help_main);
        // Unlike the introduction, this page keeps all three navigation buttons active.
        btnHelpConfigurar.setVisibility(View.VISIBLE);
        btnHelpConfigurar.setEnabled(true);


//******************* Establecemos Barra de título con la opción a configurar
        getSupportActionBar().setTitle(R.string.help_bar_main);

// ************************ tratamiento de cadenas afectadas a cada string
        String texto_titulo=getResources().getString(R.string.help_ppal_title);
        texto_p[0]=getResources().getString(R.string.help_ppal_body_1);
        texto_p[1]=getResources().getString(R.string.help_ppal_body_2);
        texto_p[2]=getResources().getString(R.string.help_ppal_body_3);

// ******************** incorporación de imagenes en pantalla
        img=getResources().getDrawable(R.drawable.ppal);
        // The search screenshot is scaled to full width like the main one, unlike the small icons
        // on the order detail page.
        img_search=getResources().getDrawable(R.drawable.ppal_busqueda);


// *********************** Titulo en azul con fondo gris
        String texto="\n" + texto_titulo +  "\n\n" ;
        SpannableString texto_f = new SpannableString(texto);
        texto_f.setSpan(new StyleSpan(Typeface.BOLD), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(2f), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new ForegroundColorSpan(Color.BLUE), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new UnderlineSpan(), 0, texto_titulo.length()+1, 0);
        texto_f.setSpan(new RelativeSizeSpan(1f), texto_titulo.length()+1, texto.length(), 0);

// ************************ incorporamos imagenes (escaladas al 90% del ancho de pantalla)
        String vacio="   ";
        // Same integer-then-0.9 height computation as the other screenshots, so both images share
        // the same 90% width.
        img.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img.getIntrinsicHeight()*ancho/img.getIntrinsicWidth())*0.9));
        SpannableString texto_i = new SpannableString(vacio);
        texto_i.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

// cargamos la imagen de búsqueda en su campo correspondiente
        img_search.setBounds(0, 0, (int) Math.round(ancho*0.9) ,(int) Math.round((img_search.getIntrinsicHeight()*ancho/img_search.getIntrinsicWidth())*0.9));
        // A separate single-space span for the second image, since a span cannot be attached to
        // two text objects at once.
        SpannableString texto_search = new SpannableString(vacio);
        texto_search.setSpan(new ImageSpan(img_search, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Final order: title, p[0], main screenshot, p[1] with the search screenshot directly
        // under it, then p[2].
        txtHelp.setText(TextUtils.concat(texto_f,"\n\n",texto_p[0],"\n\n",texto_i,"\n\n",texto_p[1],"\n",texto_search,"\n\n\n",texto_p[2]));

    }
}
