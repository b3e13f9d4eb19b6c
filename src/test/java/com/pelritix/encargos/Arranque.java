/*
 * Start of the app under Robolectric, its host here: resolves the manifest's launcher activity as
 * Android does, starts it and saves what the screen shows to target/pantalla.png.
 * Run with: mvn test -Dtest=Arranque
 */
package com.pelritix.encargos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // Asks for the MAIN/LAUNCHER intent only inside this app's package, so the test starts
        // whichever activity the manifest marks as launcher, as the home screen would.
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; a manifest without a launcher activity makes get(0) throw here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lanzador, 0).get(0);
        lanzador.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        // The class is loaded by the resolved name, so the test follows the manifest rather than
        // naming a screen itself.
        Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
        // Runs any work posted to the main looper during startup, so the screen is complete before
        // it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View pantalla = actividad.getWindow().getDecorView().getRootView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla guardada en target/pantalla.png");
    }
}
