/*
 * Stand-in for the school's web server, which can't be had here. It answers the app's requests
 * with the shapes the app's tasks read (their parsers are the specification), computing every
 * answer from the seed data in dados.xml and from what the app sends, which it keeps in memory.
 *
 * Run from the project root:  java stubs/server/EscolaServer.java
 * It listens on ports 80 (http) and 443 (https); the app's JVM resolves the school's host names to
 * 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts and trusts target/escola.p12, which this
 * server makes with keytool on its first start.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One instance serves both the http and the https server. The seed lists are filled once in the
 * constructor and only read afterwards. The maps below hold what the app posts, and handle()
 * touches them only while holding this instance's lock.
 */
public class EscolaServer implements HttpHandler {

    /**
     * guarda() stores this for any data_hora field the app leaves out. It is passed along as text
     * and never parsed here.
     */
    static final String NUNCA = "0000-00-00 00:00:00";
    /**
     * Seed dates must be in this form once data() has resolved them; avaliacao limits and news
     * dates are parsed with it.
     */
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Group 1 is a signed day offset such as "+3", which Integer.parseInt accepts with its plus
     * sign. Group 2 is whatever follows, usually " HH:mm:ss".
     */
    static final Pattern RELATIVA = Pattern.compile("D([+-]\\d+)(.*)");

    /**
     * The folder that holds dados.xml; paths under /imagens/ are resolved against it.
     */
    final File pasta;
    /**
     * Each list holds every element with that tag anywhere under the root, in document order.
     */
    final List<Element> usuarios, categorias, comunicados, avaliacoes, autorizacoes, calendarios,
            agendas, aulas, senhas, noticias;

    // What the app sends, kept per user: key "id_usuario/id_mensagem" -> row
    final Map<String, Map<String, String>> usuarioComunicado = new LinkedHashMap<>();
    /**
     * Same keying as usuarioComunicado, with the autorizacao id after the slash.
     */
    final Map<String, Map<String, String>> usuarioAutorizacao = new LinkedHashMap<>();
    /**
     * Same keying, with the avaliacao id after the slash.
     */
    final Map<String, Map<String, String>> usuarioAvaliacao = new LinkedHashMap<>();
    /**
     * Keyed "usuario/comunicado". Its rows also get id_comunicado and id_usuario copied in by
     * php().
     */
    final Map<String, Map<String, String>> interesse = new LinkedHashMap<>();
    /**
     * Keyed by usuarios_id_usuario alone, or "" when that field is missing. Each
     * AtualizaUsuarioComunicado call replaces the whole form stored for that user.
     */
    final Map<String, Map<String, String>> aparelhos = new LinkedHashMap<>();

    /**
     * Parses the whole seed file up front, so a malformed dados.xml makes main() fail before any
     * port is opened.
     */
    EscolaServer(File dados) throws Exception {
        // For a bare file name this is null, and new File(null, child) then resolves images
        // against the working directory.
        pasta = dados.getParentFile();
        Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dados).getDocumentElement();
        usuarios = elementos(raiz, "usuario");
        categorias = elementos(raiz, "categoria");
        comunicados = elementos(raiz, "comunicado");
        avaliacoes = elementos(raiz, "avaliacao");
        autorizacoes = elementos(raiz, "autorizacao");
        calendarios = elementos(raiz, "calendario");
        agendas = elementos(raiz, "agenda");
        aulas = elementos(raiz, "aula");
        senhas = elementos(raiz, "senha");
        noticias = elementos(raiz, "noticia");
    }

    /**
     * args[0] is the seed file and args[1] the keystore. Both defaults are relative paths, which
     * is why the server must be started from the project root.
     */
    public static void main(String[] args) throws Exception {
        File dados = new File(args.length > 0 ? args[0] : "stubs/server/dados.xml");
        File chaves = new File(args.length > 1 ? args[1] : "target/escola.p12");
        EscolaServer escola = new EscolaServer(dados);

        // Both servers get the same handler object, so rows posted over http show up in answers
        // over https and the reverse.
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
        http.createContext("/", escola);
        // A cached pool runs requests on many threads at once, which is why handle() does its
        // table work under a lock.
        http.setExecutor(Executors.newCachedThreadPool());

        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(contextoTls(chaves)));
        https.createContext("/", escola);
        https.setExecutor(Executors.newCachedThreadPool());

        // Starting only after both servers are configured means neither begins answering while the
        // other could still fail to be set up.
        http.start();
        https.start();
        System.out.println("Servidor da escola no ar: http://*:80 e https://*:443");
    }

    // The certificate names every host the app calls; keytool makes it once
    static SSLContext contextoTls(File chaves) throws Exception {
        // The keystore is generated only when the file is missing; an existing file is loaded
        // unchanged.
        if (!chaves.exists()) {
            // getAbsoluteFile() gives a bare relative name a parent, so mkdirs() can create the
            // target folder before keytool writes into it.
            chaves.getAbsoluteFile().getParentFile().mkdirs();
            // Runs the keytool of the JDK running this server. inheritIO() shows its output in
            // this console. The SAN list holds the host names the app's TLS checks compare
            // against.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "escola", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=webapp.colegio.example",
                    "-ext", "SAN=dns:webapp.colegio.example,dns:webapp.escola.example,dns:portal.example,dns:www.colegio.example",
                    "-keystore", chaves.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
                    .inheritIO().start();
            // A nonzero exit stops startup here instead of failing later on a missing or partial
            // keystore.
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool falhou");
            }
        }
        // Loaded with the same store password that keytool was given, which for PKCS12 also
        // unlocks the key.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(chaves)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and null randomness select the defaults; only the server's key is
        // set up here.
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /**
     * Decodes the form, picks an answer by the shape of the path, then sends it. The path decides
     * among .php pages, /xml/ lists, /rss and /imagens/ files; anything else gets a 404.
     */
    @Override
    public void handle(HttpExchange troca) throws IOException {
        try {
            String caminho = troca.getRequestURI().getPath();
            // The body is read in full before taking the lock. ISO-8859-1 maps each byte to one
            // char, so UTF-8 text survives as byte-chars until utf8() reassembles it.
            Map<String, String> form = formulario(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            String resposta;
            String tipo = "application/json";
            // Holding the lock across dispatch keeps guarda's row counters and the tables
            // consistent between concurrent posts. The image branch also sends while holding the
            // lock.
            synchronized (this) {
                if (caminho.endsWith(".php")) {
                    // Only the last path segment counts, so "/app/IdentificaUsuario.php" and
                    // "/IdentificaUsuario.php" reach the same page.
                    resposta = php(caminho.substring(caminho.lastIndexOf('/') + 1), form);
                } else if (caminho.startsWith("/xml/")) {
                    // Drops "/xml/" and the last four chars, which it takes to be ".xml":
                    // "/xml/comunicados/3A.xml" becomes "comunicados/3A". Too short a path throws
                    // here and is answered with 500.
                    resposta = xml(caminho.substring(5, caminho.length() - 4));
                    tipo = "text/xml";
                } else if (caminho.equals("/rss")) {
                    resposta = rss();
                    tipo = "application/rss+xml";
                } else if (caminho.startsWith("/imagens/") && new File(pasta, caminho.substring(9)).isFile()) {
                    envia(troca, 200, "image/png", Files.readAllBytes(new File(pasta, caminho.substring(9)).toPath()));
                    return;
                } else {
                    resposta = null;
                }
            }
            // A null from php(), xml() or an unknown path all become 404.
            if (resposta == null) {
                envia(troca, 404, "text/plain", "Não encontrado".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                // The declared charset matches the bytes. Chars above 0xFF that are not escaped
                // (XML text) become '?' in getBytes.
                envia(troca, 200, tipo + "; charset=ISO-8859-1", resposta.getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            envia(troca, 500, "text/plain", new byte[0]);
        }
    }

    /**
     * Writes the content type and the body, then closes the body stream, which ends the exchange.
     */
    static void envia(HttpExchange troca, int codigo, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        // A length of -1 tells HttpExchange there is no body; writing the empty array afterwards
        // is harmless.
        troca.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    // Form bodies are read as ISO-8859-1 bytes, as the app's readers expect them back
    static Map<String, String> formulario(String corpo) {
        Map<String, String> form = new LinkedHashMap<>();
        // An empty body gives one empty piece, which is dropped, so the map is empty. A repeated
        // name keeps its last value.
        for (String par : corpo.split("&")) {
            int igual = par.indexOf('=');
            // Pieces without '=' or with an empty name (igual == 0) are skipped.
            if (igual > 0) {
                form.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    /* ---------------- JSON answers ---------------- */

    String php(String pagina, Map<String, String> form) {
        switch (pagina) {
            case "IdentificaUsuario.php":
                return identifica(form);
            case "AtualizaUsuarioComunicado.php":
                aparelhos.put(form.getOrDefault("usuarios_id_usuario", ""), form);
                // Lists every stored row whose key starts with this user's id.
                return lista("usuario_comunicado", linhasDe(usuarioComunicado, form.get("usuarios_id_usuario")));
            case "AtualizaUsuarioAutorizacao.php":
                return lista("usuario_autorizacao", linhasDe(usuarioAutorizacao, form.get("usuarios_id_usuario")));
            case "AtualizaUsuarioAvaliacao.php":
                return lista("usuario_avaliacao", linhasDe(usuarioAvaliacao, form.get("usuarios_id_usuario")));
            case "AtualizaComunicadoInteresseParticipacao.php":
                // This list reads the user from id_usuario, not usuarios_id_usuario as the other
                // lists do.
                return lista("comunicado_interesse_participacao", linhasDe(interesse, form.get("id_usuario")));
            case "AtualizaUsuarioComunicadoSite.php":
                return guarda(usuarioComunicado, "usuario_comunicado_site", form, "comunicados_id_comunicado",
                        "id_usuario_comunicado", "data_hora_recebimento_comunicado", "data_hora_leitura_comunicado");
            case "AtualizaUsuarioAutorizacaoSite.php":
                return guarda(usuarioAutorizacao, "usuario_autorizacao_site", form, "autorizacoes_id_autorizacao",
                        "id_usuario_autorizacao", "aceite_autorizacao", "data_hora_recebimento_autorizacao",
                        "data_hora_leitura_autorizacao", "data_hora_aceite_autorizacao");
            case "AtualizaUsuarioAvaliacaoSite.php": {
                // With no id sent, getAttribute's "" never equals null, so the lookup gives null
                // and the error below.
                Element avaliacao = porId(avaliacoes, form.get("avaliacoes_id_avaliacao"));
                if (avaliacao == null) {
                    return frase("erro", "Avaliação não encontrada.");
                }
                // The limit is resolved by data() and compared with now. At or after it, the
                // answer is "vazio" with a message and nothing is stored.
                if (!LocalDateTime.now().isBefore(LocalDateTime.parse(data(avaliacao.getAttribute("limite")), DATA_HORA))) {
                    return frase("vazio", "O prazo para responder esta avaliação foi encerrado.");
                }
                // Put into the form so that guarda() stores the seed limit, replacing any value
                // the app sent.
                form.put("data_hora_limite_avaliacao", data(avaliacao.getAttribute("limite")));
                return guarda(usuarioAvaliacao, "usuario_avaliacao_site", form, "avaliacoes_id_avaliacao",
                        "id_usuario_avaliacao", "data_hora_recebimento_avaliacao", "data_hora_leitura_avaliacao",
                        "data_hora_confirmacao_avaliacao", "observacao_avaliacao", "nota_usuario_avaliacao",
                        "data_hora_limite_avaliacao");
            }
            case "AtualizaComunicadoInteresseParticipacaoSite.php": {
                // this table has no row id: the counter goes to id_comunicado, set right below, and the
                // answer is kept as sent; the list answer names the ids id_comunicado and id_usuario
                String resposta = guarda(interesse, "comunicado_interesse_participacao_site", form, "comunicados_id_comunicado",
                        "id_comunicado", "tem_interesse_participacao_evento", "data_hora_confirmacao_evento");
                // The row is looked up by the same key guarda() used; it is null when guarda()
                // refused the post.
                Map<String, String> linha = interesse.get(form.get("usuarios_id_usuario") + "/" + form.get("comunicados_id_comunicado"));
                if (linha != null) {
                    // resposta was built before these puts, so the _site answer still shows the
                    // counter in id_comunicado. Later list answers show the message id, and a
                    // repeat post keeps that id, because guarda() only fills campos[0] when it is
                    // absent.
                    linha.put("id_comunicado", linha.get("comunicados_id_comunicado"));
                    linha.put("id_usuario", linha.get("usuarios_id_usuario"));
                }
                return resposta;
            }
            case "ConsultaUsuarioSenha.php": {
                for (Element senha : senhas) {
                    // Only profile "A" can match. The first senha whose matricula equals usuario
                    // wins.
                    if ("A".equals(form.get("perfil_usuario")) && senha.getAttribute("matricula").equals(form.get("usuario"))) {
                        return lista("aluno", List.of(Map.of("texto", senha.getTextContent().trim())));
                    }
                }
                return frase("erro", "Nenhuma senha cadastrada para esta matrícula.");
            }
            default:
                return null;
        }
    }

    /**
     * Finds the seed user by login and tipo, checks the password, and builds the answer for that
     * user's type.
     */
    String identifica(Map<String, String> form) {
        // The login is reassembled from UTF-8 and upper-cased with the root locale, so "ab12"
        // matches login "AB12".
        String login = utf8(form.getOrDefault("usuario", "")).toUpperCase(Locale.ROOT);
        for (Element usuario : usuarios) {
            if (!usuario.getAttribute("login").equals(login) || !usuario.getAttribute("tipo").equals(form.get("tipo_usuario"))) {
                continue;
            }
            // The first user matching login and tipo decides the outcome: a wrong password answers
            // at once, without trying later users.
            if (!usuario.getAttribute("senha").equals(utf8(form.getOrDefault("senha", "")))) {
                return frase("erro", "Senha incorreta. Confira e tente novamente.");
            }
            switch (usuario.getAttribute("tipo")) {
                case "A":
                    return lista("aluno", List.of(dadosUsuario(usuario, "")));
                case "F":
                    return lista("funcionario", List.of(dadosUsuario(usuario, "")));
                // Any tipo other than A or F is treated as a parent. The key is "pai" for P and
                // "mae" for every other tipo.
                default:
                    List<Map<String, String>> familia = new ArrayList<>();
                    familia.add(dadosUsuario(usuario, ""));
                    // filhos is a comma-separated list of seed user ids. Each child row uses keys
                    // ending in "_filho", e.g. "id_usuario_filho".
                    for (String filho : usuario.getAttribute("filhos").split(",")) {
                        familia.add(dadosUsuario(porId(usuarios, filho), "_filho"));
                    }
                    return lista(usuario.getAttribute("tipo").equals("P") ? "pai" : "mae", familia);
            }
        }
        return frase("erro", "Usuário não encontrado. Confira a matrícula.");
    }

    /**
     * Every key gets the suffix. numero() turns a missing coordenacao, serie or turma into "0".
     * Only students carry the serie and turma names.
     */
    static Map<String, String> dadosUsuario(Element usuario, String sufixo) {
        Map<String, String> dados = new LinkedHashMap<>();
        dados.put("id_usuario" + sufixo, usuario.getAttribute("id"));
        dados.put("cpf_responsavel_usuario" + sufixo, usuario.getAttribute("cpf"));
        dados.put("matricula_usuario" + sufixo, usuario.getAttribute("login"));
        dados.put("id_coordenacao_usuario" + sufixo, numero(usuario.getAttribute("coordenacao")));
        dados.put("id_serie_usuario" + sufixo, numero(usuario.getAttribute("serie")));
        dados.put("id_turma_usuario" + sufixo, numero(usuario.getAttribute("turma")));
        dados.put("nome_usuario" + sufixo, usuario.getAttribute("nome"));
        if (usuario.getAttribute("tipo").equals("A")) {
            dados.put("serie_aluno" + sufixo, usuario.getAttribute("serie_nome"));
            dados.put("turma_aluno" + sufixo, usuario.getAttribute("turma_nome"));
        }
        return dados;
    }

    // Keeps (or replaces) the row the app sends for one user and message, and answers it
    String guarda(Map<String, Map<String, String>> tabela, String chave, Map<String, String> form, String campoMensagem,
                  String... campos) {
        String usuario = form.get("usuarios_id_usuario");
        String mensagem = form.get(campoMensagem);
        // Without a user or a message id nothing is stored, and the answer is "vazio" with an
        // empty frase.
        if (usuario == null || mensagem == null) {
            return frase("vazio", "");
        }
        // The user must exist in the seed data.
        if (porId(usuarios, usuario) == null) {
            return frase("erro", "Usuário não encontrado.");
        }
        // Posting the same user and message again updates the same row instead of adding one.
        Map<String, String> linha = tabela.computeIfAbsent(usuario + "/" + mensagem, k -> new LinkedHashMap<>());
        // A new row gets the table size after its insertion, e.g. "1" for the first pair and "2"
        // for the next distinct one. A resent pair keeps its id.
        linha.put(campos[0], linha.getOrDefault(campos[0], String.valueOf(tabela.size())));
        linha.put("usuarios_id_usuario", usuario);
        linha.put(campoMensagem, mensagem);
        // Only the named fields are kept. A field missing from this post is reset to NUNCA for
        // dates or "0" otherwise, even if an earlier post set it.
        for (int i = 1; i < campos.length; i++) {
            linha.put(campos[i], form.getOrDefault(campos[i], campos[i].startsWith("data_hora") ? NUNCA : "0"));
        }
        return lista(chave, List.of(linha));
    }

    /**
     * Rows come back in insertion order, since the tables are LinkedHashMaps.
     */
    static List<Map<String, String>> linhasDe(Map<String, Map<String, String>> tabela, String usuario) {
        List<Map<String, String>> linhas = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> linha : tabela.entrySet()) {
            // The slash keeps user "1" from matching keys of user "12".
            if (linha.getKey().startsWith(usuario + "/")) {
                linhas.add(linha.getValue());
            }
        }
        return linhas;
    }

    // The sync lists are arrays of arrays of rows; the others arrays of rows
    static String lista(String chave, List<Map<String, String>> linhas) {
        StringBuilder json = new StringBuilder("{\"").append(chave).append("\":");
        // Examples: "usuario_comunicado" gives {"usuario_comunicado":[[{...}]]},
        // "usuario_comunicado_site" gives [{...}], and "aluno" gives [...]. An empty nested list
        // is [[]].
        boolean aninhada = chave.startsWith("usuario_") && !chave.endsWith("_site")
                || chave.equals("comunicado_interesse_participacao");
        json.append(aninhada ? "[[" : "[");
        for (int i = 0; i < linhas.size(); i++) {
            json.append(i > 0 ? "," : "").append('{');
            int j = 0;
            for (Map.Entry<String, String> campo : linhas.get(i).entrySet()) {
                json.append(j++ > 0 ? "," : "").append(texto(campo.getKey())).append(':').append(texto(campo.getValue()));
            }
            json.append('}');
        }
        return json.append(aninhada ? "]]}" : "]}").toString();
    }

    /**
     * Wraps one message as a single row {"frase": ...} under the given key, such as "erro" or
     * "vazio".
     */
    static String frase(String chave, String frase) {
        return lista(chave, List.of(Map.of("frase", frase)));
    }

    static String texto(String valor) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : valor.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0xff) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    /* ---------------- XML lists ---------------- */

    String xml(String lista) {
        if (lista.equals("categorias")) {
            StringBuilder xml = new StringBuilder("<categorias>");
            for (Element c : categorias) {
                xml.append("<categoria>").append(tag("id_categoria", c.getAttribute("id")))
                        .append(tag("nome_categoria", c.getAttribute("nome")))
                        .append(tag("nome_abreviado_categoria", c.getAttribute("abreviado")))
                        .append(tag("cor_categoria", c.getAttribute("cor"))).append("</categoria>");
            }
            return documento(xml.append("</categorias>"));
        }
        if (lista.equals("calendarios")) {
            StringBuilder xml = new StringBuilder("<calendarios>");
            for (Element c : calendarios) {
                xml.append("<calendario>").append(tag("id_calendario", c.getAttribute("id")))
                        .append(tag("data", data(c.getAttribute("data"))))
                        .append(tag("coordenacao", c.getAttribute("coordenacao")))
                        .append(tag("texto", c.getTextContent().trim())).append("</calendario>");
            }
            return documento(xml.append("</calendarios>"));
        }
        if (lista.startsWith("agendas/turmas/")) {
            StringBuilder xml = new StringBuilder("<agendas>");
            for (Element a : agendas) {
                // The part after "agendas/turmas/" is the turma: "agendas/turmas/7" selects turma
                // "7".
                if (a.getAttribute("turma").equals(lista.substring(15))) {
                    xml.append("<agenda>").append(tag("id_evento_agenda_do_aluno", a.getAttribute("id")))
                            .append(tag("data_inicio", data(a.getAttribute("inicio"))))
                            .append(tag("data_termino", data(a.getAttribute("termino"))))
                            .append(tag("titulo", a.getAttribute("titulo")))
                            .append(tag("descricao", a.getTextContent().trim())).append("</agenda>");
                }
            }
            return documento(xml.append("</agendas>"));
        }
        if (lista.startsWith("grades/turmas/")) {
            StringBuilder xml = new StringBuilder("<grades>");
            for (Element a : aulas) {
                // The part after "grades/turmas/" is the turma.
                if (a.getAttribute("turma").equals(lista.substring(14))) {
                    xml.append("<grade>").append(tag("dia_semana", a.getAttribute("dia")))
                            .append(tag("aula", a.getAttribute("aula")))
                            .append(tag("horario_aula", a.getAttribute("horario")))
                            .append(tag("professor", a.getAttribute("professor")))
                            .append(tag("disciplina", a.getAttribute("disciplina"))).append("</grade>");
                }
            }
            return documento(xml.append("</grades>"));
        }
        // The limit of 2 keeps everything after the first slash as the audience: "comunicados/3A"
        // gives ["comunicados", "3A"].
        String[] tipo = lista.split("/", 2);
        List<Element> mensagens;
        String[] campos;
        switch (tipo[0]) {
            case "comunicados":
                mensagens = comunicados;
                // Layout: element name, id tag, publication tag, its seed attribute, extra tag,
                // its seed attribute.
                campos = new String[]{"comunicado", "id_comunicado", "data_hora_publicacao_comunicado", "publicacao",
                        "interesse_participacao_evento_comunicado", "evento"};
                break;
            case "avaliacoes":
                mensagens = avaliacoes;
                campos = new String[]{"avaliacao", "id_avaliacao", "data_hora_publicacao_avaliacao", "publicacao",
                        "data_hora_limite_avaliacao", "limite"};
                break;
            case "autorizacoes":
                mensagens = autorizacoes;
                campos = new String[]{"autorizacao", "id_autorizacao", "data_hora_publicacao_autorizacao", "publicacao",
                        "data_hora_validade_autorizacao", "validade"};
                break;
            default:
                return null;
        }
        // A message list with no audience part gives 404.
        if (tipo.length < 2) {
            return null;
        }
        String nome = campos[0];
        StringBuilder xml = new StringBuilder("<" + tipo[0] + ">");
        for (Element m : mensagens) {
            // publico holds space-separated audiences, and the requested one must equal one of
            // them exactly.
            if (Arrays.asList(m.getAttribute("publico").split(" ")).contains(tipo[1])) {
                xml.append('<').append(nome).append('>').append(tag(campos[1], m.getAttribute("id")))
                        .append(tag("categorias_id_categoria", m.getAttribute("categoria")))
                        .append(tag("titulo_" + nome, m.getAttribute("titulo")))
                        .append(tag("texto_" + nome, m.getTextContent().trim()))
                        .append(tag(campos[2], data(m.getAttribute(campos[3]))))
                        .append(tag(campos[4], campos[5].equals("evento") ? numero(m.getAttribute("evento")) : data(m.getAttribute(campos[5]))))
                        .append("</").append(nome).append('>');
            }
        }
        return documento(xml.append("</").append(tipo[0]).append('>'));
    }

    /**
     * Builds an RSS 2.0 channel with one item per seed noticia.
     */
    String rss() {
        StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel>")
                .append(tag("title", "Notícias do Colégio")).append(tag("link", "http://www.colegio.example/"))
                .append(tag("description", "Notícias do Colégio"));
        for (Element n : noticias) {
            // A relative date such as "D-1 08:00:00" becomes yesterday at 08:00 before parsing.
            LocalDateTime quando = LocalDateTime.parse(data(n.getAttribute("data")), DATA_HORA);
            xml.append("<item>").append(tag("title", n.getAttribute("titulo"))).append(tag("link", n.getAttribute("link")))
                    .append(tag("description", n.getTextContent().trim()))
                    .append(tag("pubDate", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
                            .format(quando.atZone(ZoneId.of("America/Sao_Paulo")))))
                    .append("</item>");
        }
        return documento(xml.append("</channel></rss>"));
    }

    /**
     * The declaration names ISO-8859-1 because handle() encodes the answer that way.
     */
    static String documento(StringBuilder xml) {
        return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + xml;
    }

    static String tag(String nome, String valor) {
        // '&' is replaced first so the entities added after it are not escaped twice.
        return "<" + nome + ">" + valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + nome + ">";
    }

    /* ---------------- seed data ---------------- */

    static List<Element> elementos(Element raiz, String nome) {
        List<Element> lista = new ArrayList<>();
        NodeList nos = raiz.getElementsByTagName(nome);
        for (int i = 0; i < nos.getLength(); i++) {
            lista.add((Element) nos.item(i));
        }
        return lista;
    }

    /**
     * Returns the first element whose id equals the given one, or null if there is none or the id
     * is null.
     */
    static Element porId(List<Element> lista, String id) {
        for (Element e : lista) {
            if (e.getAttribute("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    // "D+3 10:00:00" is three days from today at 10:00; plain dates are kept as they are
    static String data(String valor) {
        Matcher relativa = RELATIVA.matcher(valor);
        // LocalDate prints as yyyy-MM-dd and the rest is appended: "D+0 23:59:59" becomes today at
        // 23:59:59.
        return relativa.matches() ? LocalDate.now().plusDays(Integer.parseInt(relativa.group(1))) + relativa.group(2) : valor;
    }

    /**
     * Turns an empty attribute into "0".
     */
    static String numero(String valor) {
        return valor.isEmpty() ? "0" : valor;
    }

    /**
     * Undoes the ISO-8859-1 reading of the form: the chars become the original bytes again, which
     * are decoded as UTF-8, so "Ã©" (bytes C3 A9) gives "é".
     */
    static String utf8(String bytes) {
        return new String(bytes.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
