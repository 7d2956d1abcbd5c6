/*
 * Stand-in for a Minecraft server, not the real one. It loads one plug-in from a jar (or a folder
 * of classes), reads console lines such as "buy 64 iron" from standard input, runs each through
 * the plug-in's commands as CONSOLE, and disables the plug-in at the end of input.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server {
    private final File folder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Server getServer() {
            return StandInServer.this;
        }
    };

    /** The folder holds plugins/, where each plug-in keeps its data. */
    public StandInServer(File folder) {
        this.folder = folder;
    }

    /** Reads plugin.yml (name, main, commands), creates the main class, hands it its part and enables it. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
        return plugin;
    }

    /** Runs a line as typed at the console, without a slash: the command's name, then its arguments. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** There are no players: the console is the one that receives it. */
    @Override
    public void broadcastMessage(String message) {
        console.sendMessage(message);
    }

    @Override
    public String getMinecraftVersion() {
        return "stand-in 1.0";
    }

    /** Runs in the current folder, on the plug-in jar named by the first argument. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        JavaPlugin plugin = server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.dispatch(server.console, line);
        }
        plugin.onDisable();
    }
}
