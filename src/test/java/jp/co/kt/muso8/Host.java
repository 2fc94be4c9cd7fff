/*
 * Starts the game servers once per test JVM as a separate java process that runs
 * stubs/GameService.java with two free ports. A daemon reader thread collects each line the
 * process prints into a shared queue. serverLine and waitUntil both idle the Robolectric main
 * looper while they poll, so main-thread work posted by the app keeps running while a test waits.
 * toEngine writes to the process's standard input, so gameService must have been called first,
 * because input is set only there.
 */
package jp.co.kt.muso8;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the tests' host provides: the stand-in game servers as their own process, surfaces, waiting. */
public final class Host {
    private static Process process;
    private static int servicePort;
    private static Writer input;
    /**
     * The reader thread fills this queue and serverLine drains it; clearServerLines empties it so
     * that later matches see only new output.
     */
    private static final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    private Host() {
    }

    /** Address of the running game service (stubs/GameService.java), started on first use. */
    public static synchronized String gameService() throws IOException, InterruptedException {
        if (process == null) {
            // The first free port becomes the HTTP port of the returned address; a second free
            // port is passed as the other argument.
            servicePort = freePort();
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            // Runs the source file directly with the java binary of the running JVM; stderr is
            // merged into stdout, so error output also reaches lines.
            process = new ProcessBuilder(java, "stubs/GameService.java", String.valueOf(servicePort), String.valueOf(freePort()))
                    .redirectErrorStream(true).start();
            // The shutdown hook destroys the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            input = new OutputStreamWriter(process.getOutputStream(), UTF_8);
            Thread reader = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    lines.add(e.toString());
                }
            });
            reader.setDaemon(true);
            reader.start();
            // Blocks until the service reports that it is listening, so the address can be used at
            // once; if no such line arrives within 20 s, serverLine throws AssertionError.
            serverLine(line -> line.startsWith("game service on"));
        }
        // Later calls skip the start because process is set, and they answer the same address; the
        // method is synchronized so that only one process is started.
        return "http://localhost:" + servicePort + "/gamestart";
    }

    /** Runs the main looper until the game servers print a line that matches; the lines before it are dropped. */
    public static String serverLine(Predicate<String> match) throws InterruptedException {
        // 20,000 ms deadline; each pass idles the main looper and then waits up to 10 ms for a
        // line.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            // Lines that don't match are consumed and lost, so a test has to wait for lines in the
            // order the servers print them.
            if (line != null && match.test(line)) {
                return line;
            }
        }
        throw new AssertionError("the game servers printed no matching line");
    }

    public static void clearServerLines() {
        lines.clear();
    }

    /** A line typed on the game servers' standard input: it goes to the connected engine. */
    public static void toEngine(String line) throws IOException {
        // Flushes at once so the line reaches the process instead of staying in the writer's
        // buffer.
        input.write(line + "\n");
        input.flush();
    }

    /** Creates the view's surface, as the window system would. */
    public static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // Calls surfaceCreated on every registered callback with the fake holder; no
        // surfaceChanged call follows.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so it always gets at least one check,
            // and the loop sleeps 10 ms between passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(10);
        }
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system choose a free port; the socket is closed before the number is
        // returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
