/*
 * Displays a fixed block of HTML text in a WebView and offers a back button. On leaving the screen
 * and on each resume, it asks a Library helper to apply the fade transition. onCreate builds the
 * helper before anything else uses it, so the click handler, onBackPressed and onResume can all
 * rely on the field being set. The text is a Portuguese HTML string literal built in the code, not
 * read from resources or the network.
 */
package br.com.evvavo.comunicapp.institucional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.library.Library;

public class PropostaPedagogicaActivity extends Activity {

    /**
     * Created once in onCreate and kept as a field, so the button listener and both lifecycle
     * overrides reuse the same helper bound to this activity.
     */
    Library library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposta_pedagogica);
        // Passing this activity as the second argument is what lets transicao call
        // overridePendingTransition on this screen.
        library = new Library(getApplicationContext(), this);

        WebView texto_proposta_pedagogica = (WebView) findViewById(R.id.texto_proposta_pedagogica);
        // The newlines and indentation inside the string only shape the source; the WebView
        // renders the paragraphs, the list and the bold labels as HTML.
        String customHtml =
                "<html>\n" +
                "            <body>\n" +
                "<p>O Colégio Salesiano Santa Teresinha desenvolve o que existe de melhor para uma educação necessária aos tempos atuais com vista à preparação de crianças e jovens para o futuro, tendo como base uma tradição sólida aliada à versatilidade e ao dinamismo das exigências da modernidade.</p>\n" +
                "<p>Atenta aos avanços socioeducacionais e tecnológicos do mundo globalizado, a escola desenvolveu uma Metodologia que une o Carisma Salesiano com as novas tendências e concepções pedagógicas.</p>\n" +
                "<p>Tendo como base o Método Pedagógico de Dom Bosco, santo italiano que viveu no século XIX e atuou como educador de crianças e jovens, a Pedagogia da Presença se caracteriza como uma concepção de ensino adequada e atualizada.</p>\n" +
                "<p>Centrada na Metodologia do Amor Educativo e no Sistema Preventivo, a Proposta Pedagógica Salesiana expressa-se em três dimensões:</p>\n" +
                "<ul>\n" +
                "<li><b>Razão</b>: a compreensão da vida, de si, do outro e do mundo;</li>\n" +
                "<li><b>Religião</b>: o sentido da vida e a busca por Deus;</li>\n" +
                "<li><b>Afeto</b>: o amor que desperta a alegria de viver.</li>\n" +
                "</ul>\n" +
                "<p>Esse método tem como objetivo formar bons cristãos e honestos cidadãos, sob o prisma da reciprocidade. O projeto Pedagógico é concebido de forma a permitir uma visão global de nossos alunos, respeitando sua individualidade. Abrange o desenvolvimento intelectual, psicossocial, afetivo-emocional, físico-motor e de valores.</p>\n" +
                "<p>Os conteúdos, ministrados de forma interdisciplinar e transversal, contribuem para o desenvolvimento das competências humanas necessárias para a formação do cidadão crítico e responsável, tendo como base os conteúdos básicos da UNESCO: saber, saber fazer, saber conviver e saber ser.</p>\n" +
                "            </body>\n" +
                "        </html>";
        // Declaring UTF-8 keeps the accented Portuguese characters as written, and the null base
        // URL gives the page no origin for relative links.
        texto_proposta_pedagogica.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);

        ImageButton voltar_proposta_pedagogica = (ImageButton) findViewById(R.id.voltar_proposta_pedagogica);
        voltar_proposta_pedagogica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes before transicao so that the requested fade replaces this
                // activity's exit animation.
                finish();
                library.transicao();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity first; the fade is then requested for that
        // exit.
        super.onBackPressed();
        library.transicao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the fade again each time this screen returns to the foreground.
        library.transicao();
    }

}
