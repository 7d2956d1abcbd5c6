/*
 * Runs the compiled plug-in from target/classes inside a StandInServer rooted in a JUnit temporary
 * folder, and checks its commands, permissions and config handling. Each test gets a fresh server,
 * plug-in and captured standard output. Broadcasts and console messages both end up as printed
 * lines, so console output is the record of what everyone saw. Each Sender keeps only the messages
 * sent to it personally.
 */
package play.kaifgrief.com.simplemessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import standin.StandInServer;

/** Loads the built plug-in into the stand-in server, in a temporary server folder, and runs commands through it. */
class SimpleMessagesTest {
    private static final String USAGE = "§cInvalid argument. Use: /message reload/info!";
    private static final String NO_PERM = "§cYou don't have permission to do this!";

    /**
     * JUnit creates a new empty folder for each test, so every test starts without a config.yml
     * and saveDefaultConfig copies the bundled one.
     */
    @TempDir
    File folder;
    private final PrintStream realOut = System.out;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private StandInServer server;
    private JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        // Must come before the server is built and the plug-in is loaded: the console sender calls
        // System.out.println at send time, so the enable greeting must already go to the buffer.
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        server = new StandInServer(folder);
        plugin = server.load(new File("target/classes"));
    }

    @AfterEach
    void restoreOut() {
        System.setOut(realOut);
    }

    private List<String> consoleLines() {
        return console.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private String lastConsoleLine() {
        List<String> lines = consoleLines();
        // Throws IndexOutOfBoundsException when nothing was printed. The greeting's three lines
        // keep this from happening after start.
        return lines.get(lines.size() - 1);
    }

    private Path config() {
        return folder.toPath().resolve("plugins/SimpleMessages/config.yml");
    }

    private void editConfig(String from, String to) throws IOException {
        // Plain text replacement over the whole file, so every occurrence of the text changes, in
        // keys as well as values.
        Files.writeString(config(), Files.readString(config()).replace(from, to));
    }

    private void runAsConsole(String line) {
        server.dispatch(server.getConsoleSender(), line);
    }

    @Test
    void enableGreetsAndWritesConfigThatASecondStartKeeps() throws Exception {
        assertEquals(List.of("§a[SimpleMessages] Plugin successfully loaded!",
                "§a[SimpleMessages] Plugin created by ExampleDev!",
                "§a[SimpleMessages] Thank you for using this plugin!"), consoleLines());
        editConfig("Buying", "Wanted");
        // Shares the folder, so saveDefaultConfig finds the edited file and leaves it alone. This
        // is what the next assertion checks.
        new StandInServer(folder).load(new File("target/classes"));
        assertTrue(Files.readString(config()).contains("buying: Wanted"));
    }

    @ParameterizedTest
    @CsvSource({"buy, Buying", "sell, Selling", "bc, Broadcast"})
    void broadcastsWordsWithPrefixAndGivesUsageWithoutWords(String command, String prefix) {
        Sender alex = new Sender("simplemsg." + command);
        // The line splits on single spaces, so this gives args ["64", "iron"]. The bare command
        // name alone gives an empty args array.
        server.dispatch(alex, command + " 64 iron");
        assertEquals("§7[§6" + prefix + "§7] §f64 iron §7(by Alex)", lastConsoleLine());
        server.dispatch(alex, command);
        // Only the usage line arrives, because the earlier broadcast went to the console, not to
        // this sender.
        assertEquals(List.of("§cInvalid argument. Use: /" + command + " <message>!"), alex.messages);
    }

    @Test
    void reloadRereadsConfigFromDisk() throws Exception {
        // getConfig keeps the first copy it reads until reloadConfig, so this run comes before the
        // edit. After it, only the reload command can make "Wanted" appear.
        runAsConsole("buy 64 iron");
        editConfig("Buying", "Wanted");
        Sender admin = new Sender("simplemsg.reload");
        server.dispatch(admin, "message reload");
        assertEquals(List.of("§aSuccessfully reloaded config"), admin.messages);
        runAsConsole("buy 64 iron");
        assertEquals("§7[§6Wanted§7] §f64 iron §7(by CONSOLE)", lastConsoleLine());
    }

    @Test
    void infoShowsFiveLinesWithServerVersion() {
        Sender alex = new Sender("simplemsg.info");
        server.dispatch(alex, "message info");
        assertEquals(5, alex.messages.size());
        // Index 3 is the fourth of the five lines sent.
        assertEquals("§6Version of server: " + server.getMinecraftVersion(), alex.messages.get(3));
    }

    @Test
    void messageWithoutOrWithUnknownWordGivesUsage() {
        Sender alex = new Sender("simplemsg.info");
        server.dispatch(alex, "message");
        server.dispatch(alex, "message foo");
        assertEquals(List.of(USAGE, USAGE), alex.messages);
    }

    @Test
    void disableSaysGoodbye() {
        plugin.onDisable();
        assertEquals(List.of("§c[SimpleMessages] Plugin successfully unloaded!", "§c[SimpleMessages] GoodBye!"),
                consoleLines().subList(3, 5));
    }

    @ParameterizedTest
    @ValueSource(strings = {"buy", "sell", "bc"})
    void withoutNodeGivesNoPermAndBroadcastsNothing(String command) {
        Sender alex = new Sender();
        server.dispatch(alex, command + " 64 iron");
        server.dispatch(alex, command);
        assertEquals(List.of(NO_PERM, NO_PERM), alex.messages);
        // Still only the three greeting lines, so neither call broadcast anything.
        assertEquals(3, consoleLines().size());
    }

    @Test
    void permissionNodeIsReadFromConfigOnEachCall() throws Exception {
        // The console passes every permission check, so the reload goes through. Afterwards only
        // the exact node shop.buy is accepted.
        runAsConsole("buy 64 iron");
        editConfig("simplemsg.buy", "shop.buy");
        runAsConsole("message reload");
        Sender shop = new Sender("shop.buy");
        Sender old = new Sender("simplemsg.buy");
        server.dispatch(shop, "buy 64 iron");
        server.dispatch(old, "buy 64 iron");
        assertEquals(List.of(), shop.messages);
        assertEquals(List.of(NO_PERM), old.messages);
        // The broadcast names the shop sender, who is also called Alex, and no second broadcast
        // follows the refused call.
        assertEquals("§7[§6Buying§7] §f64 iron §7(by Alex)", lastConsoleLine());
    }

    @Test
    void messageWithoutNodesGivesNoPermAndKeepsOldValues() throws Exception {
        runAsConsole("buy 64 iron");
        editConfig("Buying", "Wanted");
        Sender alex = new Sender();
        server.dispatch(alex, "message reload");
        server.dispatch(alex, "message info");
        server.dispatch(alex, "message");
        assertEquals(List.of(NO_PERM, NO_PERM, NO_PERM), alex.messages);
        runAsConsole("buy 64 iron");
        // The refused reload left the values already read, so the old prefix stays.
        assertEquals("§7[§6Buying§7] §f64 iron §7(by CONSOLE)", lastConsoleLine());
    }

    /** A player named Alex who holds only the given permission nodes. */
    private final class Sender implements CommandSender {
        private final Set<String> nodes;
        private final List<String> messages = new ArrayList<>();

        Sender(String... nodes) {
            // Set.of throws IllegalArgumentException if the same node is given twice. With no
            // arguments the set is empty, and every check fails.
            this.nodes = Set.of(nodes);
        }

        @Override
        public void sendMessage(String message) {
            messages.add(message);
        }

        @Override
        public boolean hasPermission(String name) {
            // Exact match only: there is no wildcard or parent-node handling.
            return nodes.contains(name);
        }

        @Override
        public String getName() {
            return "Alex";
        }

        @Override
        public Server getServer() {
            // Reads the test's field when called, so it returns the server that start() built for
            // the current test.
            return server;
        }
    }
}
