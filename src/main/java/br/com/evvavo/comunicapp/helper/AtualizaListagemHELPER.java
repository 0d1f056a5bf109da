/*
 * Fills the host activity's main screen for the device's current user: the header name, the photo,
 * two navigation buttons, and one list that merges comunicados, avaliacoes and autorizacoes.
 * atualizaListagem reads the current user from UsuarioDAO and runs the three item queries with the
 * text typed in the search field. It packs the results into a shared nine-column string array,
 * orders it by publication time and turns each row into a map that a SimpleAdapter binds to the
 * list. When the device holds no user it opens MainActivity instead and closes the host. The
 * helper works only on views of the activity passed to the constructor, and decodeFile scales the
 * stored photo before it is shown.
 */
package br.com.evvavo.comunicapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import br.com.evvavo.comunicapp.FotoActivity;
import br.com.evvavo.comunicapp.MainActivity;
import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.ServicosActivity;
import br.com.evvavo.comunicapp.dao.AutorizacaoUsuarioAutorizacaoCategoriaDAO;
import br.com.evvavo.comunicapp.dao.AvaliacaoUsuarioAvaliacaoCategoriaDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoUsuarioComunicadoCategoriaDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.AutorizacaoUsuarioAutorizacaoCategoria;
import br.com.evvavo.comunicapp.modelo.AvaliacaoUsuarioAvaliacaoCategoria;
import br.com.evvavo.comunicapp.modelo.ComunicadoUsuarioComunicadoCategoria;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtualizaListagemHELPER extends Activity {

    /**
     * Context used to open the DAOs and start the next activities.
     */
    private Context mContext;
    /**
     * Activity whose layout holds every view this helper looks up and changes.
     */
    private Activity mActivity;

    Library library;

    private File caminhoFoto = null;
    private SimpleAdapter adapter;
    private String tipo_usuario;

    //List HashMap
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

    public AtualizaListagemHELPER(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    public void atualizaListagem() {

        library = new Library(mContext, mActivity);

        // Cria o gerenciador de banco de dados
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);

        // existe algum usuário gravado no BD do celular?
        if (usuarioDAO.existeUsuario()) {

            // Expects a row flagged atual = 1, as atualizaUsuarioAtual leaves it; with none,
            // get(0) throws IndexOutOfBoundsException.
            ArrayList<Usuario> usuarioAtual = usuarioDAO.consultaUsuarioAtual();
            // Declared final so the two click listeners below can capture it.
            final int id_usuario = usuarioAtual.get(0).getId_usuario();
            String nome_usuario = usuarioDAO.consultaNomeUsuarioID(id_usuario);

            TextView titulo_nome = (TextView) mActivity.findViewById(R.id.titulo_nome_completo);
            int tamanho_nome = 19;
            int tamanho_nome_corte = 19;
            String nome = library.formataExibicaoNomeUsuario(nome_usuario, tamanho_nome, tamanho_nome_corte);
            titulo_nome.setText(nome);

            //Monta a foto do usuário

            ImageView foto = (ImageView) mActivity.findViewById(R.id.foto);
            Bitmap photo;
            // The photo is looked for at the root of external storage under the user id, so user
            // 42 maps to 42.jpg there.
            caminhoFoto = new File(Environment.getExternalStorageDirectory(),
                    id_usuario + ".jpg");
            if (caminhoFoto.exists()) {
                photo = decodeFile(caminhoFoto);
                library.imageCorner(mContext, photo, 40, foto);

            } else {
                // Without a stored file the view shows the small placeholder image instead.
                foto.setImageResource(R.drawable.sem_foto_pequena);
            }

            // Clique na foto do usuário ativo exibe a activity da foto

            assert foto != null;

            // Opens FotoActivity for this user; the id travels as a String extra named id_usuario.
            foto.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {

                    String id_usuario_string = String.valueOf(id_usuario);

                    Intent startActivity = new Intent();
                    startActivity.setClass(mContext, FotoActivity.class);
                    startActivity.setAction(FotoActivity.class.getName());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that may not be
                    // an Activity, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the new screen out
                    // of the recent-apps list.
                    startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity.putExtra("id_usuario", id_usuario_string);
                    mContext.startActivity(startActivity);
                    finish();

                }

            });

            // Clique no botão de serviços exibe a activity de serviços

            ImageButton botao_servicos = (ImageButton) mActivity.findViewById(R.id.botao_servicos);

            // Same launch as the photo click but for ServicosActivity, with the same flags and
            // extra.
            botao_servicos.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {

                    String id_usuario_string = String.valueOf(id_usuario);

                    Intent startActivity = new Intent();
                    startActivity.setClass(mContext, ServicosActivity.class);
                    startActivity.setAction(ServicosActivity.class.getName());
                    startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity.putExtra("id_usuario", id_usuario_string);
                    mContext.startActivity(startActivity);
                    finish();

                }

            });

            //Declarações
            ComunicadoUsuarioComunicadoCategoriaDAO comunicadoUsuarioComunicadoCategoriaDAO = new ComunicadoUsuarioComunicadoCategoriaDAO(mContext);
            AvaliacaoUsuarioAvaliacaoCategoriaDAO avaliacaoUsuarioAvaliacaoCategoriaDAO = new AvaliacaoUsuarioAvaliacaoCategoriaDAO(mContext);
            AutorizacaoUsuarioAutorizacaoCategoriaDAO autorizacaoUsuarioAutorizacaoCategoriaDAO = new AutorizacaoUsuarioAutorizacaoCategoriaDAO(mContext);

            TextView campo_pesquisar = (TextView) mActivity.findViewById(R.id.campo_pesquisar);
            // The current search text is passed unchanged to all three queries.
            String texto_filtro = campo_pesquisar.getText().toString();

            //Consultas
            ArrayList<ComunicadoUsuarioComunicadoCategoria> arrayListComunicados = comunicadoUsuarioComunicadoCategoriaDAO.consultaComunicadoUsuarioComunicadoCategoria(id_usuario, texto_filtro);
            ArrayList<AvaliacaoUsuarioAvaliacaoCategoria> arrayListAvaliacoes = avaliacaoUsuarioAvaliacaoCategoriaDAO.consultaAvaliacaoUsuarioAvaliacaoCategoria(id_usuario, texto_filtro);
            ArrayList<AutorizacaoUsuarioAutorizacaoCategoria> arrayListAutorizacoes = autorizacaoUsuarioAutorizacaoCategoriaDAO.consultaAutorizacaoUsuarioAutorizacaoCategoria(id_usuario, texto_filtro);

            //Soma o total de registros encotrados de comunicados, avaliações e autorizações
            int total_registros = arrayListComunicados.size() + arrayListAvaliacoes.size() + arrayListAutorizacoes.size();

            //Se não há registros cadastrados a listagem fica vazia com a mensagem de falta de mensagens
            TextView listagem_vazia_mensagem = (TextView) mActivity.findViewById(R.id.listagem_vazia_mensagem);

            // The empty-list message shows only when none of the three queries returned a row.
            if (total_registros == 0) {
                listagem_vazia_mensagem.setVisibility(View.VISIBLE);
            } else {
                listagem_vazia_mensagem.setVisibility(View.GONE);
            }

            // Sized to the combined count so the three loops fill every row. Columns: 0 id, 1 read
            // time, 2 title, 3 short category name, 4 color, 5 full category name, 6 publication
            // time, 7 user id, 8 kind tag.
            String[][] dados = new String[total_registros][9];
            // Keeps counting across all three loops, so before sorting the avaliacoes follow the
            // comunicados and the autorizacoes follow both.
            int contaLinhas = 0;

            //Preenche um array bidimensional com os dados de todas as consultas
            for (ComunicadoUsuarioComunicadoCategoria v : arrayListComunicados) {

                dados[contaLinhas][0] = String.valueOf(v.getId_comunicado());
                dados[contaLinhas][1] = v.getData_hora_leitura_comunicado();
                dados[contaLinhas][2] = v.getTitulo_comunicado();
                dados[contaLinhas][3] = v.getNome_abreviado_categoria();
                // The stored color gets a leading # so that Color.parseColor in getView can read
                // it.
                dados[contaLinhas][4] = "#" + v.getCor_categoria();
                dados[contaLinhas][5] = v.getNome_categoria();
                dados[contaLinhas][6] = v.getData_hora_publicacao_comunicado();
                dados[contaLinhas][7] = String.valueOf(id_usuario);
                // Kind tag bound to R.id.tipo_conteudo; it tells comunicado rows (CO) apart from
                // avaliacao (AV) and autorizacao (AU) rows.
                dados[contaLinhas][8] = "CO";
                contaLinhas++;

            }

            // Each category DAO is closed once its rows are copied into dados.
            comunicadoUsuarioComunicadoCategoriaDAO.close();

            for (AvaliacaoUsuarioAvaliacaoCategoria v : arrayListAvaliacoes) {

                dados[contaLinhas][0] = String.valueOf(v.getId_avaliacao());
                dados[contaLinhas][1] = v.getData_hora_leitura_avaliacao();
                dados[contaLinhas][2] = v.getTitulo_avaliacao();
                dados[contaLinhas][3] = v.getNome_abreviado_categoria();
                dados[contaLinhas][4] = "#" + v.getCor_categoria();
                dados[contaLinhas][5] = v.getNome_categoria();
                dados[contaLinhas][6] = v.getData_hora_publicacao_avaliacao();
                dados[contaLinhas][7] = String.valueOf(id_usuario);
                dados[contaLinhas][8] = "AV";
                contaLinhas++;

            }

            avaliacaoUsuarioAvaliacaoCategoriaDAO.close();

            for (AutorizacaoUsuarioAutorizacaoCategoria v : arrayListAutorizacoes) {

                dados[contaLinhas][0] = String.valueOf(v.getId_autorizacao());
                dados[contaLinhas][1] = v.getData_hora_leitura_autorizacao();
                dados[contaLinhas][2] = v.getTitulo_autorizacao();
                dados[contaLinhas][3] = v.getNome_abreviado_categoria();
                dados[contaLinhas][4] = "#" + v.getCor_categoria();
                dados[contaLinhas][5] = v.getNome_categoria();
                dados[contaLinhas][6] = v.getData_hora_publicacao_autorizacao();
                dados[contaLinhas][7] = String.valueOf(id_usuario);
                dados[contaLinhas][8] = "AU";
                contaLinhas++;

            }

            autorizacaoUsuarioAutorizacaoCategoriaDAO.close();

            // Passes column 6 and DESC to Library.ordenaStringMultiDimensional and keeps the array
            // it returns. Publication times in yyyy-MM-dd HH:mm:ss form compare as text in time
            // order, so a later timestamp is also the greater string.
            dados = Library.ordenaStringMultiDimensional(dados, 6, "DESC");

            int lines = dados.length;

            for (int i = 0; i < lines; i++) {

                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("id_mensagem", (dados[i][0]));
                hm.put("id_usuario", (dados[i][7]));
                hm.put("tipo_conteudo", (dados[i][8]));

                int envelope;

                // A read time of all zeros picks the unread envelope; any other value picks the
                // read one.
                if (dados[i][1].equals("0000-00-00 00:00:00")) {
                    envelope = R.drawable.botao_nao_lida;
                } else {
                    envelope = R.drawable.botao_lida;
                }

                // Stored as the resource id in text form. When SimpleAdapter binds a String to an
                // ImageView, it parses the text as an integer and sets that image resource.
                hm.put("envelope", ("" + envelope));
                hm.put("titulo", (dados[i][2]));

                // Falls back to the full category name when the short one is empty.
                if (dados[i][3].equals("")) {
                    hm.put("nome_categoria_abreviado", (dados[i][5]));
                } else {
                    hm.put("nome_categoria_abreviado", (dados[i][3]));
                }

                // Not among the from keys; getView reads it to tint the badge.
                hm.put("cor_categoria", (dados[i][4]));

                String data_hora_banco = (dados[i][6]);
                // Converts the publication time from the database pattern to day.month, the only
                // date shown in the row.
                String data_publicacao = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "dd.MM", data_hora_banco);

                hm.put("data_publicacao", data_publicacao);

                // aList is a field that atualizaListagem adds to without clearing, so a second
                // call on the same helper appends another copy of every row.
                aList.add(hm);

            }

            // Keys used in Hashmap
            String[] from = {"tipo_conteudo", "id_usuario", "id_mensagem", "envelope", "titulo", "nome_categoria_abreviado", "data_publicacao"};

            // Ids of views in listview_layout_listagem
            int[] to = {R.id.tipo_conteudo, R.id.id_usuario_conteudo, R.id.id_mensagem, R.id.mensagem_lida, R.id.mensagem_titulo, R.id.mensagem_categoria_abreviada, R.id.mensagem_data_publicacao};


            // Instantiating an adapter to store each items

            // R.layout.listview_layout_listagem defines the layout of each item
            adapter = new SimpleAdapter(mActivity.getBaseContext(), aList, R.layout.listview_layout_listagem, from, to) {

                // Gives each row's category badge the shape background again and tints it with the
                // color at the same position in aList. The cast needs fundo_coordenacao to load as
                // a GradientDrawable, and parseColor throws IllegalArgumentException on a
                // malformed color.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    TextView nome_categoria_abreviado = (TextView) view.findViewById(R.id.mensagem_categoria_abreviada);
                    nome_categoria_abreviado.setBackgroundResource(R.drawable.fundo_coordenacao);
                    GradientDrawable drawable = (GradientDrawable) nome_categoria_abreviado.getBackground();
                    drawable.setColor(Color.parseColor(aList.get(position).get("cor_categoria")));
                    return view;

                }

            };

            // Getting a reference to the listview of the activity layout
            ListView listView = (ListView) mActivity.findViewById(R.id.lista_conteudo);

            // Setting the adapter to the listView
            listView.setAdapter(adapter);

        } else {

            // With no stored user the app goes to MainActivity and closes the host screen.
            Intent i = new Intent();
            i.setClass(mContext, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(i);
            mActivity.finish();
            library.transicao();

        }

        // Reached on both branches, so the user DAO is closed whether or not the list was built.
        usuarioDAO.close();

    }

    //Decodifica a imagem da foto do usuário
    private Bitmap decodeFile(File f) {

        // Stays null when an IOException occurs or when BitmapFactory cannot decode the file, and
        // that null is returned.
        Bitmap b = null;
        //Decode image size
        final int REQUIRED_SIZE = 512;

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image bounds into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;

            int width_tmp = o.outWidth, height_tmp = o.outHeight;

            // Halves the size while both halves would stay at or above 512, doubling scale each
            // time. A 3000 by 2000 image stops at scale 2, because 1000 halved is 500, which is
            // below the limit.
            while (true) {

                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;

            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // An inSampleSize of 2 decodes about one pixel in two in each direction, so the
            // example image loads at about 1500 by 1000.
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (IOException e) {
        }
        return b;
    }
}
