/*
 * Shows a fixed description of the digital teaching material as inline HTML in a WebView, with an
 * on-screen back button. It follows the same pattern as InfraestruturaActivity: Library.transicao
 * runs after each exit path and on every resume.
 */
package br.com.evvavo.comunicapp.institucional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.library.Library;

public class MaterialDidaticoDigitalActivity extends Activity {

    /**
     * Set in onCreate. The click listener, onBackPressed and onResume all call it and rely on that
     * order.
     */
    Library library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_didatico_digital);

        library = new Library(getApplicationContext(), this);
        WebView texto_mdd = (WebView) findViewById(R.id.texto_material_didatico_digital);

            String customHtml = "<html>\n" +
                    "            <body>\n" +
                    "<p>" +
                    "Construir o futuro é abrir portas, é descobrir possibilidades, achar novos caminhos para a formação e educação dos " +
                    "jovens, porque o mundo mudou, a educação mudou. Nós precisamos estar prontos para essas mudanças. Tudo em tempo " +
                    "real e de forma interativa e dinâmica. Por isso a Rede Salesiana de Escolas desenvolveu seu projeto digital que " +
                    "atende às demandas da educação atual.</p> " +
                    "<p>No material digital, o aluno encontra situações desafiadoras de aprendizagem que exigem a mobilização do " +
                    "conhecimento, o enfrentamento e a resolução de problemas.</p> " +
                    "<p>Pioneirismo, sustentabilidade e ineditismo formam a base do material didático digital do Instituto Modelo.</p> " +
                    "<p>Do 6º ano ao Ensino Médio os alunos usam o MDD em seus tablets/notebooks durante as aulas.</p> " +
                    "            </body>\n" +
                    "        </html>";
            // The markup is passed without URL encoding and decoded as UTF-8, which keeps the
            // accented Portuguese text intact.
            texto_mdd.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        ImageButton voltar_material_didadico_digital = (ImageButton) findViewById(R.id.voltar_material_didatico_digital);
        voltar_material_didadico_digital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first, then transicao runs, matching the order in
                // onBackPressed.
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
        // Called on the first display too, because onResume always follows onCreate.
        library.transicao();
    }
}
