/*
 * News screen. On creation it passes one entry, a feed address, a method and a trailing field
 * joined by commas, to BackgroundTaskNoticia, giving the activity as both constructor arguments.
 * The back button and system back both finish the screen and then call library.transicao.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.library.Library;

import java.util.ArrayList;

public class NoticiaActivity extends Activity {

    Library library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);

        library = new Library(getApplicationContext(), this);

        // Entries are gathered in a list and copied into an array because execute takes its String
        // arguments as varargs.
        ArrayList<String> monta_urls = new ArrayList<String>();
        monta_urls.add("http://www.colegio.example/rss,GET,0");
        String[] urls = new String[monta_urls.size()];
        monta_urls.toArray(urls);
        BackgroundTaskNoticia backgroundTaskNoticia = new BackgroundTaskNoticia(this, this);
        backgroundTaskNoticia.execute(urls);

        ImageButton voltar_titulo_noticias = (ImageButton) findViewById(R.id.voltar_noticia);
        voltar_titulo_noticias.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NoticiaActivity.this.finish();
                library.transicao();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        library.transicao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        library.transicao();
    }
}
