package br.com.evvavo.comunicapp;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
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

    public static synchronized void inicia() throws Exception {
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
