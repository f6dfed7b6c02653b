// Stand-in for libsu's Shell: runs commands in a plain `sh` process, without root.
package com.topjohnwu.superuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Shell {
    public static class ContainerApp extends android.app.Application {}

    public static class Sync {
        public static List<String> sh(String... commands) {
            List<String> out = new ArrayList<>();
            for (String command : commands) {
                try {
                    // Each command starts a new process, so state such as cd or variables does not
                    // carry over, unlike libsu's single persistent shell.
                    Process p = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
                    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                        for (String line; (line = r.readLine()) != null; ) out.add(line);
                    }
                    p.waitFor();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return out;
        }
    }
}
