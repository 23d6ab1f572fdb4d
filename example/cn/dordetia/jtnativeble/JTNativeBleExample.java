package cn.dordetia.jtnativeble;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the plugin as an app would: CordovaHost does Cordova's part, then each line of the file in
 * -Dactions (`<action> <JSON array of args>`) is executed and every PluginResult printed as
 * action, status and message, waiting a little after each line for results that come later.
 * Run: mvn -q test -Dtest=JTNativeBleExample -Dactions=example/actions.txt
 */
@RunWith(RobolectricTestRunner.class)
public class JTNativeBleExample {

    @Test
    public void run() throws Exception {
        CordovaHost host = new CordovaHost();
        List<String> actions = new ArrayList<>();
        List<List<PluginResult>> results = new ArrayList<>();
        List<Integer> printed = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("actions", "example/actions.txt")))) {
            String[] parts = line.trim().split(" ", 2);
            if (parts[0].isEmpty()) continue;
            actions.add(parts[0]);
            results.add(host.exec(parts[0], parts.length > 1 ? parts[1] : "[]"));
            printed.add(0);
            Thread.sleep(300);
            for (int i = 0; i < actions.size(); i++) {
                List<PluginResult> sent = results.get(i);
                for (int j = printed.get(i); j < sent.size(); j++) {
                    PluginResult r = sent.get(j);
                    System.out.println(actions.get(i) + " " + PluginResult.StatusMessages[r.getStatus()] + " " + r.getMessage());
                }
                printed.set(i, sent.size());
            }
        }
    }
}
