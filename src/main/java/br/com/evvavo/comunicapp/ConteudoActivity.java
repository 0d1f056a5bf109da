/*
 * Shows one message in full, chosen by the intent extras "tipo_conteudo", "id_mensagem" and
 * "id_usuario": a comunicado ("CO"), an avaliação ("AV") or an autorização ("AU") is loaded from
 * its local DAO. The title, publication date, category badge and HTML body are displayed, and the
 * user's own record for that message decides which answer panel becomes visible. Opening the
 * message records the reading time locally and, in the CO and AU branches when online, background
 * tasks post the stored timestamps to the site; answers are posted from button listeners. Images
 * in the HTML body come from getDrawable, which returns a placeholder at once and lets LoadImage
 * swap in the downloaded bitmap later. The shared Library instance formats every date and runs
 * every screen transition, so it is created before anything else uses it.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.evvavo.comunicapp.dao.AutorizacaoDAO;
import br.com.evvavo.comunicapp.dao.AvaliacaoDAO;
import br.com.evvavo.comunicapp.dao.CategoriaDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoInteresseParticipacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioAutorizacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioAvaliacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioComunicadoDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Autorizacao;
import br.com.evvavo.comunicapp.modelo.Avaliacao;
import br.com.evvavo.comunicapp.modelo.Categoria;
import br.com.evvavo.comunicapp.modelo.Comunicado;
import br.com.evvavo.comunicapp.modelo.ComunicadoInteresseParticipacao;
import br.com.evvavo.comunicapp.modelo.UsuarioAutorizacao;
import br.com.evvavo.comunicapp.modelo.UsuarioAvaliacao;
import br.com.evvavo.comunicapp.modelo.UsuarioComunicado;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class ConteudoActivity extends Activity implements Html.ImageGetter {

	/**
	 * Views filled in onCreate; texto_conteudo_banco is also read later by LoadImage.onPostExecute
	 * for its width and to re-apply its text once an image arrives.
	 */
	TextView titulo_conteudo;
	TextView titulo_tipo_conteudo;
	/**
	 * Hold the formatted publication date and time of whichever branch ran; both are rebuilt
	 * inside each branch and used only for the "published on" line.
	 */
	String data_publicacao;
	String hora_publicacao;
	TextView data_publicacao_conteudo;
	TextView de_texto_conteudo_banco;
	TextView texto_conteudo_banco;
	/**
	 * Used by onCreate, the click listeners, onBackPressed and onResume, so it must be assigned
	 * before any of them runs.
	 */
	Library library;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conteudo);

		// Created first because onResume and every date-formatting call below depend on it.
		library = new Library(getApplicationContext(), this);

		final DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(this);

		// All three extras are read as strings; the two ids go through Integer.parseInt, so a
		// missing or non-numeric value throws NumberFormatException and the screen never finishes
		// building.
		Bundle bundle = getIntent().getExtras();

		String tipo_conteudo = bundle.getString("tipo_conteudo");
		final int id_conteudo = Integer.parseInt(bundle.getString("id_mensagem"));
		final int id_usuario = Integer.parseInt(bundle.getString("id_usuario"));

		titulo_conteudo = (TextView) findViewById(R.id.titulo_conteudo_completo);
		titulo_tipo_conteudo = (TextView) findViewById(R.id.titulo_tipo_conteudo);
		data_publicacao_conteudo = (TextView) findViewById(R.id.data_publicacao_conteudo);
		de_texto_conteudo_banco = (TextView) findViewById(R.id.de_texto_conteudo_banco);
		texto_conteudo_banco = (TextView) findViewById(R.id.texto_conteudo_banco);

		// The two-letter code picks the branch; any value other than "CO", "AV" or "AU" falls to
		// the final else, which only shows a "type not identified" title.
		if (tipo_conteudo.equals("CO")) {

			ComunicadoDAO comunicadoDAO = new ComunicadoDAO(ConteudoActivity.this);
			Comunicado mensagem = comunicadoDAO.consultaComunicado(id_conteudo);

			titulo_conteudo.setText(mensagem.getTitulo_comunicado());
			titulo_tipo_conteudo.setText(R.string.titulo_conteudo_comunicado);
			// The same stored value of the form yyyy-MM-dd HH:mm:ss feeds both calls: the first
			// pattern covers only the date part and yields dd.MM.yyyy, the second covers the whole
			// value and yields HH:mm.
			data_publicacao = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", mensagem.getData_hora_publicacao_comunicado());
			hora_publicacao = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", mensagem.getData_hora_publicacao_comunicado());
			data_publicacao_conteudo.setText(getString(R.string.frase_publicado_em) + " " + data_publicacao + " às " + hora_publicacao);

			CategoriaDAO categoriaDAO = new CategoriaDAO(ConteudoActivity.this);
			Categoria categoria = categoriaDAO.consultaCategoriaID(mensagem.getCategorias_id_categoria());

			de_texto_conteudo_banco.setText(categoria.getNome_abreviado_categoria());
			// The background is set from the resource before it is cast to GradientDrawable, so
			// that resource must be a shape drawable; the category colour is stored without a
			// leading "#", which is added here before Color.parseColor, and an invalid value makes
			// parseColor throw IllegalArgumentException.
			de_texto_conteudo_banco.setBackgroundResource(R.drawable.fundo_coordenacao);
			GradientDrawable drawable = (GradientDrawable) de_texto_conteudo_banco.getBackground();
			drawable.setColor(Color.parseColor("#" + categoria.getCor_categoria()));

			categoriaDAO.close();

			// Passing this activity as the ImageGetter makes every img tag in the body call
			// getDrawable, which starts one download per image.
			Spanned spanned = Html.fromHtml(mensagem.getTexto_comunicado(), ConteudoActivity.this, null);
			texto_conteudo_banco.setText(spanned);
			// Without LinkMovementMethod the links in the parsed HTML would render but not respond
			// to taps.
			texto_conteudo_banco.setMovementMethod(LinkMovementMethod.getInstance());

			// A value of 1 marks a comunicado that asks for an event-participation answer; any
			// other value leaves both answer layouts hidden.
			if (mensagem.getInteresse_participacao_evento_comunicado()==1){
				ComunicadoInteresseParticipacaoDAO comunicadoInteresseParticipacaoDAO = new ComunicadoInteresseParticipacaoDAO(ConteudoActivity.this);
				ComunicadoInteresseParticipacao comunicadoInteresseParticipacao = comunicadoInteresseParticipacaoDAO.consultaComunicadoInteresseParticipacao(id_conteudo, id_usuario);
				// A stored confirmation time equal to the zero timestamp is read as "not answered
				// yet" and shows the radio-button form; anything else shows the recorded answer.
				if (comunicadoInteresseParticipacao.getData_hora_confirmacao_evento().equals("0000-00-00 00:00:00")){
					LinearLayout layout_evento_falta_confirmar = (LinearLayout) findViewById(R.id.layout_interesse_participacao_evento_falta_responder);
					layout_evento_falta_confirmar.setVisibility(View.VISIBLE);
					TextView view = (TextView) findViewById(R.id.texto_confirmacao_interesse_participacao);
					final RadioGroup confirmacao_interesse_participacao = (RadioGroup) findViewById(R.id.confirmacao_interesse_participacao);
					final Button botao_confirmar_interesse_participacao_evento_conteudo = (Button) findViewById(R.id.botao_confirmar_interesse_participacao_evento_conteudo);
					assert botao_confirmar_interesse_participacao_evento_conteudo != null;
					final int id_comunicado = id_conteudo;
					// The click reads the radio choice only when online; offline it shows a dialog
					// and sends nothing.
					botao_confirmar_interesse_participacao_evento_conteudo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (conexaoInternet.isConnectingToInternet()) {

								// -1 means "no option checked"; it stays -1 only in the else
								// below, which shows a toast and skips the request.
								int tem_interesse_participacao_evento = -1;

								int op = confirmacao_interesse_participacao.getCheckedRadioButtonId();
								if (op == R.id.nao_confirmacao_interesse_participacao){
									tem_interesse_participacao_evento = 0;
								} else if (op == R.id.sim_confirmacao_interesse_participacao){
									tem_interesse_participacao_evento = 1;
								} else {
									Toast.makeText(ConteudoActivity.this, getString(R.string.frase_escolha_opcao_interesse_participacao), Toast.LENGTH_SHORT).show();
								}												

								if (tem_interesse_participacao_evento != -1){

									// The confirmation time is formatted in the device's default
									// time zone using the same pattern as the stored timestamps.
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date data = new Date();
									Calendar cal = Calendar.getInstance();
									cal.setTime(data);
									Date data_atual = cal.getTime();
									String data_hora_confirmacao_evento = dateFormat.format(data_atual);

									// The four execute arguments are a task key, the endpoint, the
									// HTTP method and the form-encoded body built from the ids,
									// the current time and the 0/1 answer.
									BackgroundTaskComunicadoInteresseParticipacaoSite backgroundTaskComunicadoInteresseParticipacaoSite = new BackgroundTaskComunicadoInteresseParticipacaoSite(ConteudoActivity.this, ConteudoActivity.this);
									backgroundTaskComunicadoInteresseParticipacaoSite.execute("comunicado_interesse_participacao_site",
											"http://portal.example/AtualizaComunicadoInteresseParticipacaoSite.php",
											"POST",
											"logado=1" +
											"&usuarios_id_usuario=" + id_usuario +
											"&comunicados_id_comunicado=" + id_comunicado +
											"&data_hora_confirmacao_evento=" + data_hora_confirmacao_evento +
											"&tem_interesse_participacao_evento=" + tem_interesse_participacao_evento
											);

								}
							} else {
								// Offline path: the dialog is shown first and then handed to
								// Library.finalizaAlert.
								AlertDialog alertDialog = new AlertDialog.Builder(
										ConteudoActivity.this).create();
								alertDialog.setTitle("");
								alertDialog.setMessage(getString(R.string.sem_internet_interesse_participacao));
								alertDialog.show();
								library.finalizaAlert(alertDialog);
							}
						}
					});
				} else {
					// Answered path: shows the recorded confirmation date and time, and maps a
					// stored answer of 0 to the "no" text and any other value to "yes".
					LinearLayout layout_evento_confirmado = (LinearLayout) findViewById(R.id.layout_interesse_participacao_evento_respondido);
					layout_evento_confirmado.setVisibility(View.VISIBLE);
					String data_confirmacao_evento = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", comunicadoInteresseParticipacao.getData_hora_confirmacao_evento());
					String hora_confirmacao_evento = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", comunicadoInteresseParticipacao.getData_hora_confirmacao_evento());
					TextView conteudo_data_confirmacao_evento = (TextView) findViewById(R.id.conteudo_data_confirmacao_evento);
					conteudo_data_confirmacao_evento.setText(data_confirmacao_evento + " às " + hora_confirmacao_evento);
					String tem_interesse;
					if (comunicadoInteresseParticipacao.getTem_interesse_participacao_evento()==0){
						tem_interesse = getString(R.string.text_nao_confirmacao_interesse_participacao);
					} else {
						tem_interesse = getString(R.string.text_sim_confirmacao_interesse_participacao);
					}
					TextView conteudo_confirmacao_interesse_participacao = (TextView) findViewById(R.id.conteudo_confirmacao_interesse_participacao);
					conteudo_confirmacao_interesse_participacao.setText(tem_interesse);
				}

			}

			// Tracks whether this comunicado's reading has already been synchronised for this
			// user.
			UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(ConteudoActivity.this);
			UsuarioComunicado usuarioComunicado = usuarioComunicadoDAO.consultaUsuarioComunicadoID(id_conteudo, String.valueOf(id_usuario));

			// Only while atualizado is 0 is the local reading time updated; the record is then
			// queried again so the posted body carries the fresh leitura value rather than the one
			// read at 199. Offline, only the local update happens.
			if (usuarioComunicado.getAtualizado() == 0){
				usuarioComunicadoDAO.atualizaDataHoraLeituraUsuarioComunicado(id_conteudo, String.valueOf(id_usuario));
				if (conexaoInternet.isConnectingToInternet()) {

					final String usuarios_id_usuario = String.valueOf(id_usuario);
					final int comunicados_id_comunicado = id_conteudo;
					UsuarioComunicado usuarioComunicadoAtualizado = usuarioComunicadoDAO.consultaUsuarioComunicadoID(id_conteudo, String.valueOf(id_usuario));
					String data_hora_recebimento_comunicado = usuarioComunicadoAtualizado.getData_hora_recebimento_comunicado();
					String data_hora_leitura_comunicado = usuarioComunicadoAtualizado.getData_hora_leitura_comunicado();

					BackgroundTaskUsuarioComunicadoSite backgroundTaskUsuarioComunicadoSite = new BackgroundTaskUsuarioComunicadoSite(this, ConteudoActivity.this);
					backgroundTaskUsuarioComunicadoSite.execute(
							"usuario_comunicado_site",
							"http://portal.example/AtualizaUsuarioComunicadoSite.php",
							"POST",
							"logado=1" +
							"&usuarios_id_usuario=" + usuarios_id_usuario + 
							"&comunicados_id_comunicado=" + comunicados_id_comunicado +
							"&data_hora_recebimento_comunicado=" + data_hora_recebimento_comunicado +
							"&data_hora_leitura_comunicado=" + data_hora_leitura_comunicado);

				}
			}
			// Both DAOs are closed only after the re-query above, since the request body is built
			// from their data.
			usuarioComunicadoDAO.close();
			comunicadoDAO.close();

		} else if (tipo_conteudo.equals("AV")) {
			// Declared final because the rating listener reads its limit date after onCreate
			// returns.
			AvaliacaoDAO avaliacaoDAO = new AvaliacaoDAO(ConteudoActivity.this);
			final Avaliacao mensagem = avaliacaoDAO.consultaAvaliacao(id_conteudo);

			titulo_conteudo.setText(mensagem.getTitulo_avaliacao());
			titulo_tipo_conteudo.setText(R.string.titulo_conteudo_avaliacao);
			data_publicacao = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", mensagem.getData_hora_publicacao_avaliacao());
			hora_publicacao = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", mensagem.getData_hora_publicacao_avaliacao());
			data_publicacao_conteudo.setText(getString(R.string.frase_publicado_em) + " " + data_publicacao + " às " + hora_publicacao);

			CategoriaDAO categoriaDAO = new CategoriaDAO(ConteudoActivity.this);
			Categoria categoria = categoriaDAO.consultaCategoriaID(mensagem.getCategorias_id_categoria());

			de_texto_conteudo_banco.setText(categoria.getNome_abreviado_categoria());
			de_texto_conteudo_banco.setBackgroundResource(R.drawable.fundo_coordenacao);
			GradientDrawable drawable = (GradientDrawable) de_texto_conteudo_banco.getBackground();
			drawable.setColor(Color.parseColor("#" + categoria.getCor_categoria()));

			categoriaDAO.close();

			Spanned spanned = Html.fromHtml(mensagem.getTexto_avaliacao(), ConteudoActivity.this, null);
			texto_conteudo_banco.setText(spanned);
			texto_conteudo_banco.setMovementMethod(LinkMovementMethod.getInstance());

			// Verifica a data de hoje e a data limite de envio da avaliação

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date data = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(data);
			Date data_atual = cal.getTime();
			DateFormat dataFormatLimite = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Stays null when the limit string cannot be parsed; the condition at 271 then fails
			// and the screen goes to the closed/answered panels instead of the form.
			Date data_limite_avaliacao = null;
			try {
				data_limite_avaliacao = dataFormatLimite.parse(mensagem.getData_hora_limite_avaliacao());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			UsuarioAvaliacaoDAO usuarioAvaliacaoDAO = new UsuarioAvaliacaoDAO(ConteudoActivity.this);
			// Unlike the CO and AU branches, the reading time is updated every time the avaliação
			// is opened, with no atualizado check and no request of its own; it is sent only
			// together with an answer.
			usuarioAvaliacaoDAO.atualizaDataHoraLeituraUsuarioAvaliacao(id_conteudo, String.valueOf(id_usuario));

			// Queried after the update so that the leitura value sent with the answer is the one
			// just written.
			final UsuarioAvaliacao usuarioAvaliacaoAtualizado = usuarioAvaliacaoDAO.consultaUsuarioAvaliacaoID(id_conteudo, String.valueOf(id_usuario));

			// The form appears only when the limit parsed, lies after the current time and no
			// confirmation is stored; for example an unexpired limit with a stored confirmation
			// shows the answered panel instead.
			if (data_limite_avaliacao != null && data_limite_avaliacao.after(data_atual) && usuarioAvaliacaoAtualizado.getData_hora_confirmacao_avaliacao().equals("0000-00-00 00:00:00")) {
				LinearLayout layout_avaliacoes = (LinearLayout) findViewById(R.id.layout_avaliacoes);
				layout_avaliacoes.setVisibility(View.VISIBLE);
				TextView data_limite_avaliacao_conteudo = (TextView) findViewById(R.id.data_limite_avaliacao_conteudo);
				String data_limite_avaliacao_formatada = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", mensagem.getData_hora_limite_avaliacao());
				String hora_limite_avaliacao_formatada = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", mensagem.getData_hora_limite_avaliacao());
				data_limite_avaliacao_conteudo.setText(" " + data_limite_avaliacao_formatada + " às " +  hora_limite_avaliacao_formatada);

				Button botao_confirmar_avaliacao_conteudo = (Button) findViewById(R.id.botao_confirmar_avaliacao_conteudo);

				// Envia a avaliação

				assert botao_confirmar_avaliacao_conteudo != null;
				botao_confirmar_avaliacao_conteudo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (conexaoInternet.isConnectingToInternet()) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date data = new Date();
							Calendar cal = Calendar.getInstance();
							cal.setTime(data);
							Date data_atual = cal.getTime();
							String data_hora_confirmacao_avaliacao = dateFormat.format(data_atual);

							RatingBar nota_avaliacao_conteudo = (RatingBar) findViewById(R.id.nota_avaliacao_conteudo);
							// The star value is doubled before sending: 3.5 stars becomes 7.0; the
							// answered panel at 360 halves it back.
							float nota_usuario_avaliacao = nota_avaliacao_conteudo.getRating()*2;
							String data_hora_recebimento_avaliacao = usuarioAvaliacaoAtualizado.getData_hora_recebimento_avaliacao();
							String data_hora_leitura_avaliacao = usuarioAvaliacaoAtualizado.getData_hora_leitura_avaliacao();
							EditText observacao_avaliacao_campo = (EditText) findViewById(R.id.observacoes_avaliacao_conteudo);
							String observacao_avaliacao = observacao_avaliacao_campo.getText().toString();
							// An empty note becomes null, and string concatenation then writes the
							// text "null" into the request body.
							if (observacao_avaliacao.equals("")){
								observacao_avaliacao = null;
							}


							// Salvando a classe usuario_avaliacao no site

							BackgroundTaskUsuarioAvaliacaoSite backgroundTaskUsuarioAvaliacaoSite = new BackgroundTaskUsuarioAvaliacaoSite(ConteudoActivity.this, ConteudoActivity.this);
							// The body repeats the stored receipt and reading times, the new
							// confirmation time and the message's own limit alongside the score
							// and note.
							backgroundTaskUsuarioAvaliacaoSite.execute("usuario_avaliacao_site",
									"http://portal.example/AtualizaUsuarioAvaliacaoSite.php",
									"POST",
									"logado=1" +
									"&nota_usuario_avaliacao=" + nota_usuario_avaliacao +
									"&usuarios_id_usuario=" + id_usuario + 
									"&avaliacoes_id_avaliacao=" + id_conteudo +
									"&data_hora_recebimento_avaliacao=" + data_hora_recebimento_avaliacao + 
									"&data_hora_leitura_avaliacao=" + data_hora_leitura_avaliacao +
									"&data_hora_confirmacao_avaliacao=" + data_hora_confirmacao_avaliacao +
									"&data_hora_limite_avaliacao=" + mensagem.getData_hora_limite_avaliacao() +
									"&observacao_avaliacao=" + observacao_avaliacao
									);

						} else {
							AlertDialog alertDialog = new AlertDialog.Builder(
									ConteudoActivity.this).create();
							alertDialog.setTitle("");
							alertDialog.setMessage(getString(R.string.sem_internet_avaliacao));
							alertDialog.show();
							library.finalizaAlert(alertDialog);
						}
					}
				});
				// Closing here is possible because the listener uses only the already-loaded
				// usuarioAvaliacaoAtualizado and mensagem, never the DAO.
				usuarioAvaliacaoDAO.close();
			} else {

				// Prazo encerrado sem resposta, ou avaliação já respondida

				if (usuarioAvaliacaoAtualizado.getData_hora_confirmacao_avaliacao().equals("0000-00-00 00:00:00")) {

					// Limit passed or unparsable with no stored answer: only the limit and a
					// "deadline closed" text are shown.
					LinearLayout layout_avaliacoes_encerrado = (LinearLayout) findViewById(R.id.layout_avaliacoes_encerrado);
					layout_avaliacoes_encerrado.setVisibility(View.VISIBLE);
					TextView data_limite_avaliacao_conteudo_encerrado = (TextView) findViewById(R.id.data_limite_avaliacao_conteudo_encerrado);
					String data_limite_avaliacao_conteudo = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", mensagem.getData_hora_limite_avaliacao());
					String hora_limite_avaliacao_conteudo = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", mensagem.getData_hora_limite_avaliacao());
					data_limite_avaliacao_conteudo_encerrado.setText(" " + data_limite_avaliacao_conteudo + " às " +  hora_limite_avaliacao_conteudo);
					TextView data_limite_avaliacao_prazo_encerrado = (TextView) findViewById(R.id.data_limite_avaliacao_prazo_encerrado);
					data_limite_avaliacao_prazo_encerrado.setText(getString(R.string.texto_prazo_encerrado_avaliacao));

				} else {
					// A stored confirmation exists: the limit, score, note and answer time are
					// shown read-only.
					LinearLayout layout_avaliacoes_respondido = (LinearLayout) findViewById(R.id.layout_avaliacoes_respondido);
					layout_avaliacoes_respondido.setVisibility(View.VISIBLE);
					TextView data_limite_avaliacao_conteudo_respondido = (TextView) findViewById(R.id.data_limite_avaliacao_conteudo_respondido);
					String data_limite_avaliacao_conteudo = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", mensagem.getData_hora_limite_avaliacao());
					String hora_limite_avaliacao_conteudo = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", mensagem.getData_hora_limite_avaliacao());
					data_limite_avaliacao_conteudo_respondido.setText(" " + data_limite_avaliacao_conteudo + " às " +  hora_limite_avaliacao_conteudo);

					RatingBar nota_avaliacao_conteudo_respondido = (RatingBar) findViewById(R.id.nota_avaliacao_conteudo_respondido);
					// Stored scores run on the doubled scale; positive values are halved, so 7
					// shows 3.5 stars, while 0 and negatives pass unchanged.
					double nota_usuario_avaliacao = usuarioAvaliacaoAtualizado.getNota_usuario_avaliacao();
					if (nota_usuario_avaliacao > 0){
						nota_usuario_avaliacao = nota_usuario_avaliacao/2;
					}
					nota_avaliacao_conteudo_respondido.setRating((float)nota_usuario_avaliacao);
					// Marking the bar as an indicator stops the user from changing an answer that
					// is already stored.
					nota_avaliacao_conteudo_respondido.setFocusable(false);
					nota_avaliacao_conteudo_respondido.setIsIndicator(true);

					TextView observacoes_avaliacao_conteudo_respondido = (TextView) findViewById(R.id.observacoes_avaliacao_conteudo_respondido);
					String observacoes_avaliacao_tratada;
					// A missing note shows the "empty note" resource text, which then goes through
					// the same re-decoding below.
					if (usuarioAvaliacaoAtualizado.getObservacao_avaliacao() == null){
						observacoes_avaliacao_tratada = getString(R.string.texto_observacao_vazia);
					} else {
						observacoes_avaliacao_tratada = usuarioAvaliacaoAtualizado.getObservacao_avaliacao();
					}
					try {
						// Takes the string's characters as ISO-8859-1 bytes and decodes those
						// bytes as UTF-8, turning UTF-8 text that was read as Latin-1 back into
						// its intended characters.
						observacoes_avaliacao_tratada = new String(observacoes_avaliacao_tratada.getBytes("ISO-8859-1"), "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					observacoes_avaliacao_conteudo_respondido.setText(observacoes_avaliacao_tratada);

					TextView data_respondido_em = (TextView) findViewById(R.id.data_respondido_em);
					// The answer time uses the same two-pattern split as the publication date.
					String data_respondido_em_conteudo = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", usuarioAvaliacaoAtualizado.getData_hora_confirmacao_avaliacao());
					String hora_respondido_em_conteudo = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", usuarioAvaliacaoAtualizado.getData_hora_confirmacao_avaliacao());
					data_respondido_em.setText(" " + data_respondido_em_conteudo + " às " +  hora_respondido_em_conteudo);
				}
				usuarioAvaliacaoDAO.close();
			}

			avaliacaoDAO.close();

		} else if (tipo_conteudo.equals("AU")){

			// Same display steps as the CO branch, with the autorização's own fields.
			AutorizacaoDAO autorizacaoDAO = new AutorizacaoDAO(ConteudoActivity.this);
			Autorizacao mensagem = autorizacaoDAO.consultaAutorizacao(id_conteudo);

			titulo_conteudo.setText(mensagem.getTitulo_autorizacao());
			titulo_tipo_conteudo.setText(R.string.titulo_conteudo_autorizacao);
			data_publicacao = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", mensagem.getData_hora_publicacao_autorizacao());
			hora_publicacao = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", mensagem.getData_hora_publicacao_autorizacao());
			data_publicacao_conteudo.setText(getString(R.string.frase_publicado_em) + " " + data_publicacao + " às " + hora_publicacao);

			CategoriaDAO categoriaDAO = new CategoriaDAO(ConteudoActivity.this);
			Categoria categoria = categoriaDAO.consultaCategoriaID(mensagem.getCategorias_id_categoria());

			de_texto_conteudo_banco.setText(categoria.getNome_abreviado_categoria());
			de_texto_conteudo_banco.setBackgroundResource(R.drawable.fundo_coordenacao);
			GradientDrawable drawable = (GradientDrawable) de_texto_conteudo_banco.getBackground();
			drawable.setColor(Color.parseColor("#" + categoria.getCor_categoria()));

			categoriaDAO.close();

			Spanned spanned = Html.fromHtml(mensagem.getTexto_autorizacao(), ConteudoActivity.this, null);
			texto_conteudo_banco.setText(spanned);
			texto_conteudo_banco.setMovementMethod(LinkMovementMethod.getInstance());

			UsuarioAutorizacaoDAO usuarioAutorizacaoDAO = new UsuarioAutorizacaoDAO(ConteudoActivity.this);
			UsuarioAutorizacao usuarioAutorizacao = usuarioAutorizacaoDAO.consultaUsuarioAutorizacaoID(id_conteudo, String.valueOf(id_usuario));
			// Same synchronisation rule as for comunicados: local reading update, re-query, then a
			// post only when online and only while atualizado is 0.
			if (usuarioAutorizacao.getAtualizado() == 0){
				usuarioAutorizacaoDAO.atualizaDataHoraLeituraUsuarioAutorizacao(id_conteudo, String.valueOf(id_usuario));
				if (conexaoInternet.isConnectingToInternet()) {

					final String usuarios_id_usuario = String.valueOf(id_usuario);
					final int autorizacoes_id_autorizacao = id_conteudo;
					UsuarioAutorizacao usuarioAutorizacaoAtualizado = usuarioAutorizacaoDAO.consultaUsuarioAutorizacaoID(id_conteudo, String.valueOf(id_usuario));
					// The acceptance flag and its time are posted as currently stored; this screen
					// shows no control that changes them.
					int aceite_autorizacao = usuarioAutorizacaoAtualizado.getAceite_autorizacao();
					String data_hora_aceite_autorizacao = usuarioAutorizacaoAtualizado.getData_hora_aceite_autorizacao();
					String data_hora_recebimento_autorizacao = usuarioAutorizacaoAtualizado.getData_hora_recebimento_autorizacao();
					String data_hora_leitura_autorizacao = usuarioAutorizacaoAtualizado.getData_hora_leitura_autorizacao();

					BackgroundTaskUsuarioAutorizacaoSite backgroundTaskUsuarioAutorizacaoSite = new BackgroundTaskUsuarioAutorizacaoSite(this, ConteudoActivity.this);
					backgroundTaskUsuarioAutorizacaoSite.execute(
							"usuario_autorizacao_site",
							"http://portal.example/AtualizaUsuarioAutorizacaoSite.php",
							"POST",
							"logado=1" +
							"&usuarios_id_usuario=" + usuarios_id_usuario +
							"&autorizacoes_id_autorizacao=" + autorizacoes_id_autorizacao +
							"&data_hora_recebimento_autorizacao=" + data_hora_recebimento_autorizacao +
							"&data_hora_leitura_autorizacao=" + data_hora_leitura_autorizacao +
							"&data_hora_aceite_autorizacao=" + data_hora_aceite_autorizacao +
							"&aceite_autorizacao=" + aceite_autorizacao);

				}
			}
			// Closed after the re-query that builds the request body.
			usuarioAutorizacaoDAO.close();

			autorizacaoDAO.close();

		} else {
			// This local variable hides the field of the same name but looks up the same view, so
			// the field still points to it.
			TextView titulo_conteudo = (TextView) findViewById(R.id.titulo_conteudo_completo);
			titulo_conteudo.setText(getString(R.string.frase_tipo_conteudo_nao_identificado));

		}

		// Finishes the activity before running the Library transition, matching onBackPressed.
		final ImageButton voltar_conteudo = (ImageButton) findViewById(R.id.voltar_conteudo);
		voltar_conteudo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				library.transicao();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the transition call follows it.
		super.onBackPressed();
		library.transicao();
	}

	@Override
	protected void onResume() {
		// Every resume, including the first after onCreate, runs the same Library transition.
		super.onResume();
		library.transicao();
	}

	// Carrega as imagens do HTML no TextView em segundo plano, mostrando uma imagem de erro até o fim do download

	@Override
	public Drawable getDrawable(String source) {
		// Level 0 holds the error image, sized to its intrinsic dimensions so the TextView
		// reserves space for it; the same drawable is returned at once and later gains level 1
		// when the download succeeds.
		LevelListDrawable d = new LevelListDrawable();
		Drawable empty = getResources().getDrawable(R.drawable.erro_carregamento_imagem_conteudo);
		d.addLevel(0, 0, empty);
		d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

		// One task per image; source and drawable travel as Object parameters and are cast back in
		// doInBackground.
		new LoadImage().execute(source, d);

		return d;
	}

	/**
	 * Non-static inner class so onPostExecute can reach texto_conteudo_banco and getResources of
	 * the enclosing activity.
	 */
	class LoadImage extends AsyncTask<Object, Void, Bitmap> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
		 * first completes.
		 */
		private LevelListDrawable mDrawable;

		@Override
		protected Bitmap doInBackground(Object... params) {
			String source = (String) params[0];
			mDrawable = (LevelListDrawable) params[1];
			Log.d("String", "doInBackground " + source);
			try {
				// Any FileNotFoundException, MalformedURLException or other IOException falls
				// through to return null, and BitmapFactory.decodeStream also yields null for data
				// it cannot decode.
				InputStream is = new URL(source).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Log.d("String", "onPostExecute drawable " + mDrawable);
			Log.d("String", "onPostExecute bitmap " + bitmap);
			// A null bitmap leaves the drawable at level 0, so the error image stays.
			if (bitmap != null) {
				BitmapDrawable d = new BitmapDrawable(bitmap);
				mDrawable.addLevel(1, 1, d);

                Resources resources = getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // The factor is the horizontal dpi over the 160 dpi baseline: at 320 xdpi it is 2,
                // so a 600 px wide bitmap gives dpW 300, then 600 after doubling.
                float fpixels = metrics.xdpi;
                float fdp = DisplayMetrics.DENSITY_DEFAULT;
                float conversionFactor = fpixels / fdp;
                int dpW = Math.round(bitmap.getWidth() / conversionFactor);
                int dpH = Math.round(bitmap.getHeight() / conversionFactor);
                Log.i("String", "texto_conteudo_banco: " + texto_conteudo_banco.getWidth());
                dpW*=2;
                dpH*=2;
                Log.i("String", "dpW: " + dpW);
    			Log.i("String", "dpH: " + dpH);
                // Wider images are scaled to the TextView's pixel width with height kept
                // proportional: width 480, dpW 600 and dpH 400 give dpH 400*480/600 = 320 and dpW
                // 480. Multiplying before dividing keeps integer precision. If the view still has
                // width 0, both end up 0.
                if(dpW>texto_conteudo_banco.getWidth()){
                	dpH=dpH*texto_conteudo_banco.getWidth()/dpW;
                	dpW=texto_conteudo_banco.getWidth();
                }
                Log.i("String", "dpW recalculado: " + dpW);
                Log.i("String", "dpH recalculado: " + dpH);
                // Bounds are set before switching to level 1 so the bitmap is drawn at the
                // computed size.
                mDrawable.setBounds(0, 0, dpW, dpH);
                mDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out its spans anew, picking
                // up the drawable's new bounds and level.
                CharSequence t = texto_conteudo_banco.getText();
                texto_conteudo_banco.setText(t);
    		}
    	}
    }
}
