package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.evvavo.comunicapp.dao.UsuarioComunicadoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.helper.AtualizaListagemHELPER;
import br.com.evvavo.comunicapp.helper.AtualizaMenuListagemHELPER;
import br.com.evvavo.comunicapp.helper.BaixaListagemDaInternetHELPER;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.UsuarioComunicado;

import java.util.ArrayList;
import java.util.HashMap;

public class ListagemActivity extends Activity {

    // Instanciando Library
    Library library;

    DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(this);

    String id_usuario = "0";

    private DrawerLayout mDrawerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listaConteudo;

    ListView listaMenu;
    LinearLayout listaListagem;
    int primeiraAtualizacao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verifica se eh a primeira vez que a activity esta sendo criada
        if (savedInstanceState != null) {
            primeiraAtualizacao =
                    savedInstanceState.getInt("primeiraAtualizacao");
        } else {
            primeiraAtualizacao = 0;
        }

        // Seta o componente "activity_listagem.xml" como o layout da Activity
        setContentView(R.layout.activity_listagem);

        // Instanciando classe library que possui as funcoes em comum entre as activities
        library = new Library(getApplicationContext(), this);

        // Instanciando componentes presentes no layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.menu_lista_listagem);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listaConteudo = (ListView) findViewById(R.id.lista_conteudo);
        listaListagem=(LinearLayout)findViewById(R.id.lista_listagem);
        listaMenu = (ListView) findViewById(R.id.menu_listagem);

        if (primeiraAtualizacao == 0) {

            primeiraAtualizacao = 1;

            if (conexaoInternet.isConnectingToInternet()) {

                ArrayList<String> monta_urls = new ArrayList<>();
                monta_urls.add("http://webapp.escola.example/xml/categorias.xml,GET," + id_usuario);
                String urls[] = new String[monta_urls.size()];
                monta_urls.toArray(urls);
                
                BackgroundTaskCategoria backgroundTaskCategoria = new BackgroundTaskCategoria(this, this);
                backgroundTaskCategoria.execute(urls);

                // Instancia a classe que atualiza tabelas comunicados, avaliacoes, autorizacoes presentes no BD
                BaixaListagemDaInternetHELPER baixaListagemDaInternetHELPER =
                        new BaixaListagemDaInternetHELPER(getApplicationContext(), this);

                baixaListagemDaInternetHELPER.atualizaComunicados();
                baixaListagemDaInternetHELPER.atualizaAvaliacoes();
                baixaListagemDaInternetHELPER.atualizaAutorizacoes();

                // Instancia o DAO da tabela usuarios_comunicados do BD
                UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(this);

                // Cria um array de objetos do tipo usuarioComunicado
                ArrayList<UsuarioComunicado> usuarioComunicados =
                        usuarioComunicadoDAO.consultaUsuarioComunicadoDesatualizado();

                // Fecha a conexao do banco
                usuarioComunicadoDAO.close();

                // Pega o tamanho do array de usuarios comunicados desatualizados
                int tamanho_array_usuarios_comunicados_desatualizados = usuarioComunicados.size();

                for (int i = 0; i < tamanho_array_usuarios_comunicados_desatualizados; i++) {

                    // Pega os ID's dos comunicados
                    int comunicados_id_comunicado =
                            usuarioComunicados.get(i).getComunicados_id_comunicado();

                    // Pega o ID do usuario do relacionamento
                    String usuarios_id_usuario =
                            String.valueOf(usuarioComunicados.get(i).getUsuario_id_usuario());

                    // Pega a data e hora de recebimento do comunicado
                    String data_hora_recebimento_comunicado =
                            usuarioComunicados.get(i).getData_hora_recebimento_comunicado();

                    // Pega a data e hora de leitura do comunicado
                    String data_hora_leitura_comunicado =
                            usuarioComunicados.get(i).getData_hora_leitura_comunicado();

                    BackgroundTaskUsuarioComunicadoSite backgroundTaskUsuarioComunicadoSite =
                            new BackgroundTaskUsuarioComunicadoSite(this, this);

                    String usuario_comunicado_array =
                            "logado=1&usuarios_id_usuario=" + usuarios_id_usuario
                                    + "&comunicados_id_comunicado=" + comunicados_id_comunicado
                                    + "&data_hora_recebimento_comunicado=" + data_hora_recebimento_comunicado
                                    + "&data_hora_leitura_comunicado=" + data_hora_leitura_comunicado;

                    backgroundTaskUsuarioComunicadoSite
                            .execute(
                                    new String[]
                                            {
                                                    // Indica o nome da tabela que sera manipualda no BD
                                                    "usuario_comunicado_site",

                                                    // Serve para mudar o valor de atualizado do comunicado no site
                                                    "http://webapp.escola.example/AtualizaUsuarioComunicadoSite.php",

                                                    // Identifica que os dados serao enviados via POST
                                                    "POST",

                                                    // Enviando os valores
                                                    usuario_comunicado_array
                                            });
                }
                swipeRefreshLayout.setRefreshing(false);

            } else {

                // Atualizando o HELPER do MenuListagem
                AtualizaMenuListagemHELPER atualizaMenuListagemHELPER =
                        new AtualizaMenuListagemHELPER(this, this);
                atualizaMenuListagemHELPER.atualizaMenuListagem(listaMenu);

                // Atualizando o HELPER da Listagem
                AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(this,this);
                atualizaListagemHELPER.atualizaListagem();

                // Exibe uma mensagem avisando ao usuario que a ele esta sem acesso a internet
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.snackbarListagem);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, Html.fromHtml("<b>" + getString(R.string.frase_snackbar_desatualizado) + "</b>"), Snackbar.LENGTH_LONG)
                        .setDuration(6000)
                        .setAction("Action", null);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
                snackbar.show();
            }
        }




        // Listener deste metodo foi para poder clicar em qualquer item do layout da activity
        listaListagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> monta_urls = new ArrayList<>();
                monta_urls.add("http://webapp.escola.example/xml/categorias.xml,GET," + id_usuario);

                String urls[] = new String[monta_urls.size()];
                monta_urls.toArray(urls);
                new BackgroundTaskCategoria(ListagemActivity.this, ListagemActivity.this).execute(urls);

                // Instancia a classe que atualiza tabelas comunicados, avaliacoes, autorizacoes presentes no BD
                BaixaListagemDaInternetHELPER baixaListagemDaInternetHELPER =
                        new BaixaListagemDaInternetHELPER(getApplicationContext(), ListagemActivity.this);

                baixaListagemDaInternetHELPER.atualizaComunicados();
                baixaListagemDaInternetHELPER.atualizaAvaliacoes();
                baixaListagemDaInternetHELPER.atualizaAutorizacoes();

                swipeRefreshLayout.setRefreshing(false);
            }



        });

        // Listener que faz com que ao clicar em algum item da listagem nos abra uma respectiva activity
        listaConteudo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(
                    AdapterView<?> lista, View item, int position, long id) {

                @SuppressWarnings("unchecked")
                HashMap<String, String> aList = (HashMap<String, String>)listaConteudo.getItemAtPosition(position);

                String id_mensagem = aList.get("id_mensagem");
                String tipo_conteudo = aList.get("tipo_conteudo");
                id_usuario = aList.get("id_usuario");


                Intent startActivity = new Intent();
                startActivity.setClass(getApplicationContext(), ConteudoActivity.class);
                startActivity.setAction(ConteudoActivity.class.getName());

                /*Com estes parametros passados, a activity e aberta numa pilha nova "launch as new task"
                * e nao aparece na lista de recentes*/
                startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                // Enviando dados para Activity Conteudo
                startActivity.putExtra("id_mensagem", id_mensagem);
                startActivity.putExtra("tipo_conteudo", tipo_conteudo);
                startActivity.putExtra("id_usuario", id_usuario);

                startActivity(startActivity);
            }

        });

        listaConteudo.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean enable = false;
                if(listaConteudo != null
                        && listaConteudo.getChildCount() > 0){

                    // verifica se o primeiro item da lista esta visivel
                    boolean firstItemVisible =
                            listaConteudo.getFirstVisiblePosition() == 0;

                    // verifica se o topo do primeiro item esta sendo mostrado
                    boolean topOfFirstItemVisible =
                            listaConteudo.getChildAt(0).getTop() == 0;

                    // ativa ou desativa a flag
                    enable = firstItemVisible && topOfFirstItemVisible;
                }

                swipeRefreshLayout.setEnabled(enable);
            }


        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {

                // Atualizando o HELPER do MenuListagem
                AtualizaMenuListagemHELPER atualizaMenuListagemHELPER =
                        new AtualizaMenuListagemHELPER(ListagemActivity.this, ListagemActivity.this);
                atualizaMenuListagemHELPER.atualizaMenuListagem(listaMenu);

                // Atualizando o HELPER da Listagem
                AtualizaListagemHELPER atualizaListagemHELPER =
                        new AtualizaListagemHELPER(ListagemActivity.this, ListagemActivity.this);
                atualizaListagemHELPER.atualizaListagem();

                ArrayList<String> monta_urls = new ArrayList<>();
                monta_urls.add("http://webapp.escola.example/xml/categorias.xml,GET," + id_usuario);
                String urls[] = new String[monta_urls.size()];
                monta_urls.toArray(urls);
                new BackgroundTaskCategoria(ListagemActivity.this, ListagemActivity.this).execute(urls);

                // Instancia a classe que atualiza tabelas comunicados, avaliacoes, autorizacoes presentes no BD
                BaixaListagemDaInternetHELPER baixaListagemDaInternetHELPER =
                        new BaixaListagemDaInternetHELPER(getApplicationContext(), ListagemActivity.this);

                baixaListagemDaInternetHELPER.atualizaComunicados();
                baixaListagemDaInternetHELPER.atualizaAvaliacoes();
                baixaListagemDaInternetHELPER.atualizaAutorizacoes();


                UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(ListagemActivity.this);


                // Cria um array de objetos do tipo usuarioComunicado
                ArrayList<UsuarioComunicado> usuarioComunicados =
                        usuarioComunicadoDAO.consultaUsuarioComunicadoDesatualizado();

                // Fecha a conexao do banco
                usuarioComunicadoDAO.close();

                // Pega o tamanho do array de usuarios comunicados desatualizados
                int tamanho_array_usuarios_comunicados_desatualizados = usuarioComunicados.size();

                for (int i = 0; i < tamanho_array_usuarios_comunicados_desatualizados; i++) {

                    // Pega os ID's dos comunicados
                    int comunicados_id_comunicado =
                            usuarioComunicados.get(i).getComunicados_id_comunicado();

                    // Pega o ID do usuario do relacionamento
                    String usuarios_id_usuario =
                            String.valueOf(usuarioComunicados.get(i).getUsuario_id_usuario());

                    // Pega a data e hora de recebimento do comunicado
                    String data_hora_recebimento_comunicado =
                            usuarioComunicados.get(i).getData_hora_recebimento_comunicado();

                    // Pega a data e hora de leitura do comunicado
                    String data_hora_leitura_comunicado =
                            usuarioComunicados.get(i).getData_hora_leitura_comunicado();

                    BackgroundTaskUsuarioComunicadoSite backgroundTaskUsuarioComunicadoSite =
                            new BackgroundTaskUsuarioComunicadoSite(ListagemActivity.this, ListagemActivity.this);

                    String usuario_comunicado_array =
                            "logado=1&usuarios_id_usuario=" + usuarios_id_usuario
                                    + "&comunicados_id_comunicado=" + comunicados_id_comunicado
                                    + "&data_hora_recebimento_comunicado=" + data_hora_recebimento_comunicado
                                    + "&data_hora_leitura_comunicado=" + data_hora_leitura_comunicado;

                    backgroundTaskUsuarioComunicadoSite
                            .execute(
                                    new String[]
                                            {
                                                    // Indica o nome da tabela que sera manipualda no BD
                                                    "usuario_comunicado_site",

                                                    // Serve para mudar o valor de atualizado do comunicado no site
                                                    "http://webapp.escola.example/AtualizaUsuarioComunicadoSite.php",

                                                    // Identifica que os dados serao enviados via POST
                                                    "POST",

                                                    // Enviando os valores
                                                    usuario_comunicado_array
                                            });
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        ImageButton abrir_menu_listagem = (ImageButton) findViewById(R.id.abrir_menu_listagem);

        // Listener para quando o ususario clicar no menu
        abrir_menu_listagem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Abre o menu lateral pela esquerda
                mDrawerLayout.openDrawer(Gravity.LEFT);

                ImageButton botao_configuracoes_listagem = (ImageButton) findViewById(R.id.botao_configuracoes_listagem);

                // Envia o ususario ate as configuracoes quando o mesmo clica no icone
                botao_configuracoes_listagem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent startActivity = new Intent();
                        // Seta a partir de onde a Activity (Classe) iniciara, e para qual Activity ira
                        startActivity.setClass(getApplicationContext(), ConfiguracoesActivity.class);
                        // Com estes parametros passados, a activity e aberta numa pilha nova
                        // "launch as new task" e nao aparece na lista de recentes
                        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(startActivity);
                    }

                });


                ImageButton botao_fechar_menu_listagem = (ImageButton) findViewById(R.id.botao_fechar_menu_listagem);

                // Fecha o menu por tras na Activity atual "Menu Listagem"
                botao_fechar_menu_listagem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        onBackPressed();
                    }

                });

                // Listener para quando clicar no manual de normas disciplinares, abra no navegador o link
                ImageView botao_manual_normas_disciplinares = (ImageView) findViewById(R.id.botao_manual_normas_disciplinares);

                botao_manual_normas_disciplinares.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        library.abreLink(getString(R.string.link_manual_normas_disciplinares));
                    }
                });

                // Opcao de voltar para as mais informacoes
                TextView textview_voltar_mais_informacoes = (TextView) findViewById(R.id.textview_voltar_mais_informacoes);

                // Quando clicar na opcao de voltar, fecha o menu lateral e abre a tela principal
                textview_voltar_mais_informacoes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mDrawerLayout.closeDrawer(GravityCompat.START);

                        Intent startActivity = new Intent();

                        // Seta a partir de onde a Activity (Classe) iniciara, e para qual Activity ira
                        startActivity.setClass(getApplicationContext(), MainActivity.class);

                        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        // Indica para a Activity principal que ela foi aberta a partir da listagem
                        startActivity.putExtra("lista", "lista");
                        startActivity.putExtra("mais_informacoes", "mais_informacoes");
                        startActivity(startActivity);
                        finish();
                    }
                });
            }
        });

        ImageButton botao_noticias = (ImageButton)findViewById(R.id.botao_noticias);

        // Listener para quando clicar no botao de noticias
        botao_noticias.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (conexaoInternet.isConnectingToInternet()) {


                    // Seta a partir de onde a Activity (Classe) iniciara, e para qual Activity ira
                    Intent startActivity = new Intent();
                    startActivity.setClass(getApplicationContext(), NoticiaActivity.class);
                    startActivity.setAction(NoticiaActivity.class.getName());

                /*Com estes parametros passados, a activity e aberta numa pilha nova "launch as new task"
                * e nao aparece na lista de recentes*/
                    startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(startActivity);
                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.sem_acesso_internet_noticias), Toast.LENGTH_LONG).show();
                }
            }
        });

        final EditText campo_pesquisar = (EditText) findViewById(R.id.campo_pesquisar);

        ImageButton botao_pesquisar = (ImageButton) findViewById(R.id.botao_pesquisar);

        // Listener para quando clicar na opcao pesquisar de exibir ou ocultar o
        // campo de edicao de texto o buscador
        botao_pesquisar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (campo_pesquisar.getVisibility() == View.GONE) {


                    campo_pesquisar.setVisibility(View.VISIBLE);
                    campo_pesquisar.requestFocus();
                } else {

                    campo_pesquisar.setText("");
                    AtualizaListagemHELPER  atualizaListagemHELPER = new AtualizaListagemHELPER(ListagemActivity.this, ListagemActivity.this);
                    atualizaListagemHELPER.atualizaListagem();
                    campo_pesquisar.setVisibility(View.GONE);
                }
            }
        });

        campo_pesquisar.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(ListagemActivity.this, ListagemActivity.this);
                atualizaListagemHELPER.atualizaListagem();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });
    }





    @Override
    public void onBackPressed() {

        // Se o menu estiver aberto, ele fecha
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {

            mDrawerLayout.closeDrawer(GravityCompat.START);

        } else {
            // Volta para a tela principal do aplicativo
            Intent startActivity = new Intent();

            // Seta a partir de onde a Activity (Classe) iniciara, e para qual Activity ira
            startActivity.setClass(getApplicationContext(), MainActivity.class);

            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // Indica para a Activity principal que ela foi aberta a partir da listagem
            startActivity.putExtra("lista", "lista");
            startActivity(startActivity);
            finish();

            // Metodo que utiliza efeito de transicao ao abrir e fechar telas
            library.transicao();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Metodo que utiliza efeito de transicao ao abrir e fechar telas
        library.transicao();

        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());

        // Faz uma consulta no BD, e retorna se existe ou nao um usuario
        // Se for retornado falso, o mesmo sera direcionado para a tela principal
        // se tiver dados dentro da tabela usuario do BD, a listagem e o menu sao atualizados
        if (usuarioDAO.existeUsuario()){

            // Atualizando o HELPER do MenuListagem
            AtualizaMenuListagemHELPER atualizaMenuListagemHELPER =
                    new AtualizaMenuListagemHELPER(this, this);
            atualizaMenuListagemHELPER.atualizaMenuListagem(listaMenu);

            // Atualizando o HELPER da Listagem
            AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(this,this);
            atualizaListagemHELPER.atualizaListagem();

        } else {

            Intent startActivity = new Intent();

            // Seta a partir de onde a Activity (Classe) iniciara, e para qual Activity ira
            startActivity.setClass(getApplicationContext(), MainActivity.class);

            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(startActivity);
            finish();

            // Metodo que utiliza efeito de transicao ao abrir e fechar telas
            library.transicao();
        }
        // Fecha a conexão com o banco de dados
        usuarioDAO.close();
    }

    // Salvando state da activity quando a mesma estiver mudando a tela de orientacao
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("primeiraAtualizacao", primeiraAtualizacao);
        super.onSaveInstanceState(savedInstanceState);
    }
}
