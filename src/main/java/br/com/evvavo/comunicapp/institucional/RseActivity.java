/*
 * Shows a static layout with a back button and follows the same pattern as
 * PropostaPedagogicaActivity. The back button and the system back key both finish the screen, and
 * the Library helper applies its fade when the screen is left and on each resume.
 */
package br.com.evvavo.comunicapp.institucional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.library.Library;

public class RseActivity extends Activity {

    Library library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rse);
        library = new Library(getApplicationContext(), this);
        ImageButton voltar_rse = (ImageButton) findViewById(R.id.voltar_rse);
        voltar_rse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first makes the fade apply to this activity's exit.
                finish();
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
