/*
 * One Robolectric test walks the app's start-up chain. It finds the launcher activity from the
 * manifest, then builds each activity started with an explicit component, giving each about three
 * seconds before moving on. The texts of the last screen reached are printed. That screen is then
 * measured and laid out at 480x800 pixels, drawn into a bitmap and written as a PNG; NATIVE
 * graphics mode is what makes that drawing produce real pixels.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's launcher activity
 * is started (and any activity it starts in turn), the run waits for its work, prints the texts
 * the screen shows and saves a picture of it in target/tela.png.
 * Run with: mvn -B test -Dtest=ComunicApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComunicApp {

    @Test
    public void inicia() throws Exception {
        // Called before the first activity is built, so everything started at launch runs after
        // it.
        ServidorEscola.inicia();
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> atividades = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(lancador, 0);
        // get(0) takes the first launcher activity found; setClassName makes the intent explicit,
        // so its class can be loaded by name in the loop.
        Intent intent = lancador.setClassName(RuntimeEnvironment.getApplication(), atividades.get(0).activityInfo.name);
        Activity tela = null;
        while (intent != null) {
            tela = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            long fim = System.currentTimeMillis() + 3000;
            // The condition given to ServidorEscola.espera becomes true 3000 ms after setup, which
            // bounds the wait for each screen.
            ServidorEscola.espera(() -> System.currentTimeMillis() > fim);
            // only this app's screens are opened; other apps' requests are left to them
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        System.out.println("Tela: " + tela.getClass().getSimpleName());
        imprimeTextos(tela.getWindow().getDecorView());

        View raiz = tela.getWindow().getDecorView();
        // EXACTLY specs force a 480x800 layout whatever size the views request, so the picture
        // always has the same dimensions.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 480, 800);
        Bitmap imagem = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        // A relative path, so the file goes under target in the directory the test runs from.
        File png = new File("target/tela.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagem da tela: " + png.getAbsolutePath());
    }

    private static void imprimeTextos(View view) {
        // An invisible or gone view is skipped along with all its children; buttons are TextViews,
        // so their labels are printed too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimeTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
