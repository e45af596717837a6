package lorrotra.banx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server's console in its own process, in the given folder, and keeps what it
 * prints.
 */
class StandIn {
    private final Process process;
    private final Writer input;
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;

    StandIn(Path folder) throws IOException {
        process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "standin.Console")
                .directory(folder.toFile())
                .redirectError(folder.resolve("stderr.log").toFile())
                .start();
        input = process.outputWriter();
        reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; )
                    output.append(line).append('\n');
            } catch (IOException ignored) {
            }
        });
        reader.start();
    }

    /** Types the lines at the console. */
    StandIn send(String... lines) throws IOException {
        for (String line : lines)
            input.write(line + "\n");
        input.flush();
        return this;
    }

    /** Waits, at most ten seconds, until the output holds the text; returns the output. */
    String await(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !output.toString().contains(text); i++)
            Thread.sleep(50);
        return output.toString();
    }

    /** Types the lines, then stop; returns all that was printed. */
    String stop(String... lines) throws Exception {
        send(lines).send("stop");
        process.waitFor(20, TimeUnit.SECONDS);
        reader.join();
        return output.toString();
    }

    /** Writes the plug-in's config.yml into the folder's data folder, with one text replaced. */
    static void config(Path folder, String text, String replacement) throws IOException {
        Path config = folder.resolve("plugins/BanX/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, new String(StandIn.class.getResourceAsStream("/config.yml").readAllBytes()).replace(text, replacement));
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
