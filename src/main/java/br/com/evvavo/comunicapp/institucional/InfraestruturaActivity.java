/*
 * Shows a fixed infrastructure description as inline HTML in a WebView and lets the user leave the
 * screen. The page text is built in code, not loaded from a resource or the network.
 * Library.transicao is called after both exit paths, the on-screen back button and the system back
 * key, and also on each resume.
 */
package br.com.evvavo.comunicapp.institucional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.library.Library;

public class InfraestruturaActivity extends Activity {

    /**
     * Created in onCreate from the application context and this activity. The back handlers and
     * onResume depend on it being set there first.
     */
    Library library;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infraestrutura);
        library = new Library(getApplicationContext(), this);
        // Assumes the layout holds a WebView with this id; the cast fails otherwise.
        WebView texto_infraestrutura = (WebView) findViewById(R.id.texto_infraestrutura);

            // The text contains accented and special characters, which stay readable because the
            // page is loaded below with UTF-8 as its encoding.
            String customHtml = "<html>\n" +
                    "            <body>\n" +
                    "                <p>Os espaços modernos, amplos e seguros ampliam o desenvolvimento do aluno, facilitando a formação humana, física, motora e intelectual.</p>\n" +
                    "                <h4>Espaços</h4> " +
                    "               <ul>\n" +
                    "                    <li>Área total de 42 mil m²;</li>\n" +
                    "                    <li>Salas de aula com projetor interativo;</li>\n" +
                    "                    <li>Biblioteca com acervo de aproximadamente 21.000 títulos entre livros, jornais, revistas, DVD’s etc;</li>\n" +
                    "                    <li>Laboratórios de Física, Química e biologia;</li>\n" +
                    "                    <li>Laboratórios de Informática;</li>\n" +
                    "                    <li>Teatro com 1.700 lugares;</li>\n" +
                    "                    <li>Dois auditórios;</li>\n" +
                    "                    <li>Ginásio poliesportivo com capacidade para 4.000 pessoas;</li>\n" +
                    "                    <li>Nove quadras poliesportivas;</li>\n" +
                    "                    <li>Salas de dança, ginástica e judô;</li>\n" +
                    "                    <li>Brinquedoteca com jogos pedagógicos;</li>\n" +
                    "                    <li>Tanque de areia para Educação Infantil;</li>\n" +
                    "                    <li>Horta;</li>\n" +
                    "                    <li>Restaurante e cantina;</li>\n" +
                    "                    <li>Drive ( área interna de embarque e desembarque);</li>\n" +
                    "                    <li>Ambulatório;</li>\n" +
                    "                    <li>Capela;</li>\n" +
                    "                    <li>Pista de Atletismo;</li>\n" +
                    "                    <li>Campo de futebol;</li>\n" +
                    "                    <li>Escola de música e artes, com salas  devidamente equipadas para aulas e ensaios;</li>\n" +
                    "                    <li>Novo Espaço Ensino Médio;</li>\n" +
                    "                    <li>Centro Salesiano de Idiomas.</li>\n" +
                    "                </ul>\n" +
                    "            </body>\n" +
                    "        </html>";
            // loadDataWithBaseURL takes the markup as is, without the URL encoding that loadData
            // requires. Passing null as the base URL means no page base is set.
            texto_infraestrutura.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        ImageButton voltar_rse = (ImageButton) findViewById(R.id.voltar_infraestrutura);
        voltar_rse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before transicao, the same order used by onBackPressed, where
                // super.onBackPressed finishes the activity first.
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
        // Runs on first display as well as on every return, since onResume follows onCreate.
        library.transicao();
    }
}
