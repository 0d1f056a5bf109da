/*
 * Defines the single SQLite database, named comunicapp_sale, that the DAOs in this package open by
 * extending this helper. Android calls onCreate the first time the file is opened, and all tables
 * are created there. onUpgrade runs when an existing file carries a lower version than the
 * constant. Each subclass instance is a separate helper on the same file, so each DAO opens and
 * closes its own connection. Columns declared DATETIME hold the text the DAOs write, and link
 * tables join users to content by id without foreign-key constraints.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BancoDAO extends SQLiteOpenHelper {

    /**
     * Raising this number makes Android call onUpgrade on devices that hold a lower stored
     * version. A value below the stored one makes opening fail, because the default downgrade
     * handling throws.
     */
    private static final int DATABASE_VERSION = 22;

    public BancoDAO(Context context) {
        // A null cursor factory gives the default Cursor type.
        super(context, "comunicapp_sale", null, DATABASE_VERSION);
    }

    /**
     * Runs only on a fresh database, so a table added here also needs a step in onUpgrade to reach
     * devices that already have the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Usuarios
        String sqlUsuarios = "CREATE TABLE Usuarios (id_usuario INTEGER PRIMARY KEY, " +
                "tipo_usuario TEXT NOT NULL, cpf_responsavel_usuario TEXT NOT NULL, " +
                "matricula_usuario TEXT NOT NULL, id_coordenacao_usuario INTEGER NOT NULL, " +
                "id_serie_usuario INTEGER NOT NULL, id_turma_usuario INTEGER NOT NULL, " +
                "nome_usuario TEXT NOT NULL, atual INTEGER);";

        // INTEGER PRIMARY KEY makes id_usuario the rowid. Ids supplied on insert are kept as
        // given, and a duplicate id is rejected.
        db.execSQL(sqlUsuarios);

        // Alunos
        String sqlAlunos = "CREATE TABLE Alunos (id_aluno INTEGER PRIMARY KEY, " +
                "matricula_aluno TEXT NOT NULL, " +
                "serie_aluno TEXT NOT NULL, turma_aluno TEXT NOT NULL);";

        db.execSQL(sqlAlunos);

        // Categorias
        String sqlCategorias = "CREATE TABLE Categorias (id_categoria INTEGER PRIMARY KEY, " +
                "nome_categoria TEXT NOT NULL, nome_abreviado_categoria TEXT NOT NULL, " +
                "cor_categoria TEXT NOT NULL);";

        db.execSQL(sqlCategorias);

        // Usuário Comunicado
        String sqlUsuariosComunicados = "CREATE TABLE Usuarios_comunicados " +
                "(id_usuario_comunicado INTEGER PRIMARY KEY, usuarios_id_usuario INTEGER NOT NULL, " +
                "comunicados_id_comunicado INTEGER NOT NULL, " +
                "data_hora_recebimento_comunicado DATETIME NOT NULL, " +
                "data_hora_leitura_comunicado DATETIME NOT NULL, " +
                "atualizado INTEGER);";

        db.execSQL(sqlUsuariosComunicados);

        /* Criando Comunicado */
        String sqlComunicados = "CREATE TABLE Comunicados (id_comunicado INTEGER PRIMARY KEY, " +
                "categorias_id_categoria INTEGER NOT NULL, " +
                "titulo_comunicado TEXT NOT NULL, " +
                "texto_comunicado TEXT NOT NULL, " +
                "data_hora_publicacao_comunicado DATETIME NOT NULL, " +
                "interesse_participacao_evento_comunicado INTEGER, " +
                "atualizado INTEGER);";

        db.execSQL(sqlComunicados);

        // Comunicados Usuarios Interesses Confirmações de Participações
        String sqlComunicadosInteressesParticipacoes = "CREATE TABLE Comunicados_interesses_participacoes " +
                "(id_comunicado_interesse_participacao INTEGER PRIMARY KEY, " +
                "id_comunicado INTEGER NOT NULL, id_usuario INTEGER NOT NULL, " +
                "tem_interesse_participacao_evento INTEGER, " +
                "data_hora_confirmacao_evento DATETIME NOT NULL, atualizado INTEGER);";

        db.execSQL(sqlComunicadosInteressesParticipacoes);

        /* Criando Usuário Autorização */
        String sqlUsuariosAutorizacoes = "CREATE TABLE Usuarios_autorizacoes " +
                "(id_usuario_autorizacao INTEGER PRIMARY KEY, usuarios_id_usuario INTEGER NOT NULL, " +
                "autorizacoes_id_autorizacao INTEGER NOT NULL, aceite_autorizacao INTEGER, " +
                "data_hora_recebimento_autorizacao DATETIME NOT NULL, " +
                "data_hora_leitura_autorizacao DATETIME NOT NULL, " +
                "data_hora_aceite_autorizacao DATETIME NOT NULL, atualizado INTEGER);";

        // aceite_autorizacao may be NULL, while all three timestamps are required, so every new
        // link row needs values for each of them.
        db.execSQL(sqlUsuariosAutorizacoes);

        //Autorizações
        String sqlAutorizacoes = "CREATE TABLE Autorizacoes (id_autorizacao INTEGER PRIMARY KEY, " +
                "categorias_id_categoria INTEGER NOT NULL, " +
                "titulo_autorizacao TEXT NOT NULL, " +
                "texto_autorizacao TEXT NOT NULL, " +
                "data_hora_publicacao_autorizacao DATETIME NOT NULL, " +
                "data_hora_validade_autorizacao DATETIME NOT NULL, " +
                "atualizado INTEGER);";

        db.execSQL(sqlAutorizacoes);

        /* Criando Usuário Avaliação */
        String sqlUsuariosAvaliacoes = "CREATE TABLE Usuarios_avaliacoes " +
                "(id_usuario_avaliacao INTEGER PRIMARY KEY, " +
                "usuarios_id_usuario INTEGER NOT NULL, " +
                "avaliacoes_id_avaliacao INTEGER NOT NULL, " +
                "data_hora_recebimento_avaliacao DATETIME NOT NULL, " +
                "data_hora_leitura_avaliacao DATETIME NOT NULL, " +
                "data_hora_confirmacao_avaliacao DATETIME NOT NULL, " +
                "observacao_avaliacao TEXT NOT NULL, " +
                "nota_usuario_avaliacao DOUBLE, " +
                "atualizado INTEGER);";

        // The reading and confirmation timestamps are NOT NULL, which is why AvaliacaoDAO fills
        // them with the placeholder until those events happen. nota_usuario_avaliacao may stay
        // NULL.
        db.execSQL(sqlUsuariosAvaliacoes);

        /* Criando Avaliação */
        String sqlAvaliacoes = "CREATE TABLE Avaliacoes (id_avaliacao INTEGER PRIMARY KEY, " +
                "categorias_id_categoria INTEGER NOT NULL, " +
                "titulo_avaliacao TEXT NOT NULL, " +
                "texto_avaliacao TEXT NOT NULL, " +
                "data_hora_publicacao_avaliacao DATETIME NOT NULL, " +
                "data_hora_limite_avaliacao DATETIME NOT NULL, " +
                "atualizado INTEGER);";

        // These column names match the keys AvaliacaoDAO puts in its ContentValues and reads
        // through getColumnIndex. Renaming a column here breaks those inserts and reads.
        db.execSQL(sqlAvaliacoes);

        /* Criando Calendários */
        String sqlCalendarios = "CREATE TABLE Calendarios (id_calendario INTEGER PRIMARY KEY, " +
                "data TEXT NOT NULL, " +
                "coordenacao TEXT NOT NULL, " +
                "texto TEXT NOT NULL);";

        db.execSQL(sqlCalendarios);

        /* Criando Notificações */
        String sqlNotificacoes = "CREATE TABLE Notificacoes (id_notificacao INTEGER PRIMARY KEY, " +
                "nao_lidas INTEGER);";

        db.execSQL(sqlNotificacoes);

        /* Criando Agendas */
        String sqlAgendas = "CREATE TABLE Agendas (id_agenda INTEGER, " +
                "data TEXT NOT NULL, " +
                "titulo TEXT NOT NULL, " +
                "descricao TEXT NOT NULL);";

        // id_agenda has no primary key, and GradesHorarias has no key at all, so these two tables
        // accept duplicate rows.
        db.execSQL(sqlAgendas);

        /* Criando Grade Horarias */
        String sqlGradesHorarias = "CREATE TABLE GradesHorarias (dia_semana TEXT NOT NULL, " +
                "aula TEXT NOT NULL, " +
                "horario_aula TEXT NOT NULL, " +
                "professor TEXT NOT NULL, " +
                "disciplina TEXT NOT NULL);";

        db.execSQL(sqlGradesHorarias);

        /* Usuários Senhas */
        String sqlUsuariosSenhas = "CREATE TABLE UsuariosSenhas (texto_usuario_senha TEXT NOT NULL);";

        // UsuariosSenhas is also created in onUpgrade, so both the create path and the upgrade
        // path end with the table present.
        db.execSQL(sqlUsuariosSenhas);

    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION. It only adds UsuariosSenhas, if
     * it is missing, and leaves the other tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /* Usuários Senhas */
        String sqlUsuariosSenhas = "CREATE TABLE IF NOT EXISTS UsuariosSenhas (texto_usuario_senha TEXT NOT NULL);";
        // oldVersion and newVersion are not consulted, so the same statement runs for an upgrade
        // from any older version.
        db.execSQL(sqlUsuariosSenhas);
    }

    /* Versão do Banco de Dados */
    public static int getVersionDatabase() {
        // Static, so callers can read the version without creating a helper or opening the
        // database.
        return DATABASE_VERSION;
    }
}
