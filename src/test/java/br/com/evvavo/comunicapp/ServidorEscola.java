package br.com.evvavo.comunicapp;

import android.os.Looper;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the school's web server stand-in (stubs/server) once for the test JVM, and
 * runs the main looper until the app's background work has done what a test waits for.
 */
public final class ServidorEscola {

    private ServidorEscola() {
    }

    /** Starts the server if needed; the app's AsyncTasks then run their background part at once. */
    public static synchronized void inicia() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (noAr()) {
            return;
        }
        final Process servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/EscolaServer.java", "stubs/server/dados.xml", "target/escola.p12")
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
        long limite = System.currentTimeMillis() + 60000;
        while (!noAr()) {
            assertTrue("o servidor da escola não subiu", servidor.isAlive() && System.currentTimeMillis() < limite);
            Thread.sleep(200);
        }
    }

    private static boolean noAr() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After the app's next {@code depoisDe} tasks, which run as usual, each task's background work
     * runs on a thread of its own, as on a phone, and the connection drops (or comes back, when
     * {@code conectada}) after the task has started; returns what those threads threw.
     */
    public static List<Throwable> redeMudaAoFundo(Context contexto, int depoisDe, boolean conectada) {
        List<Throwable> erros = new CopyOnWriteArrayList<>();
        int[] tarefas = {0};
        ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
            if (tarefas[0]++ < depoisDe) {
                tarefa.run();
                return;
            }
            if (conectada) {
                MensagensTest.comInternet(contexto);
            } else {
                MensagensTest.semInternet(contexto);
            }
            Thread fundo = new Thread(() -> {
                try {
                    tarefa.run();
                } catch (Throwable e) {
                    erros.add(e);
                }
            });
            fundo.start();
            try {
                fundo.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return erros;
    }

    /** Logs in through the login form, as a person would, and lets the app do what follows. */
    public static MainActivity entra(String matricula, String senha) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.matricula_login)).setText(matricula);
        ((EditText) main.findViewById(R.id.senha_login)).setText(senha);
        ((Button) main.findViewById(R.id.botao_entrar_login)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The image one of the server's messages shows, as bytes. */
    public static byte[] imagem() {
        try {
            return java.nio.file.Files.readAllBytes(new File("stubs/server/festa.png").toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static void espera(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            assertTrue("a condição esperada não veio a tempo", System.currentTimeMillis() < limite);
            Thread.sleep(50);
        }
    }
}
