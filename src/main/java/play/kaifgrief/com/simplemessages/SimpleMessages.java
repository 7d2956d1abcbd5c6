/*
 * Bukkit plugin that writes its default config on enable, logs to the console, and attaches inline
 * executors to four commands: buy, sell, bc and message. The first three share one pattern: with
 * no arguments they send a usage line; otherwise they join the arguments and broadcast them to the
 * server with a prefix and the sender's name. Each check first tests a permission node. Every
 * node, message and prefix is read from getConfig() at the moment the command runs, with a
 * hard-coded fallback when the key is absent. Because of this, a "message reload" (which calls
 * reloadConfig) changes the behaviour of the very next command without re-registering anything.
 */
package play.kaifgrief.com.simplemessages;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Plugin main class; it keeps no fields of its own and relies on the config held by JavaPlugin.
 */
public final class SimpleMessages extends JavaPlugin {

    /**
     * saveDefaultConfig runs before any executor is attached, so config.yml exists on disk before
     * the first getConfig() lookup; it only writes the bundled file when none is present yet.
     */
    @Override
    public void onEnable() {
        // Сохраняем конфиг по умолчанию
        saveDefaultConfig();
        // Plugin startup logic
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN+"[SimpleMessages] Plugin successfully loaded!");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN+"[SimpleMessages] Plugin created by ExampleDev!");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN+"[SimpleMessages] Thank you for using this plugin!");
        // Обрабатываем команды

        // Buy
        getCommand("buy").setExecutor(new CommandExecutor() {
            // Handles /buy; its return value is always true, so Bukkit never prints the command's
            // usage text from the plugin descriptor.
            @Override
            public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
                // пытаемся удовлетворить просьбу о помощи
                if (args.length == 0) { // если размер аргументов 0
                    // The permission node itself comes from the config key permissions.buy, so
                    // server owners can rename it; "simplemsg.buy" is used only when the key is
                    // missing.
                    if (sender.hasPermission(getConfig().getString("permissions.buy","simplemsg.buy"))) { // если есть права
                        // Показываем пример использования
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.buyarg","Invalid argument. Use: /buy <message>!"));
                        // Usage hint for a permitted sender who typed no message; its text is
                        // configurable under messages.buyarg.
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.buy","simplemsg.buy"))) { // если не хватает прав
                        // Сообщаем об отсутствии прав
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                        // The else-if re-tests the negation of the same call, so together the two
                        // branches cover every sender and the no-argument case always returns here
                        // or above.
                        return true;
                    }
                };

                // отправляем сообщение
                if (args.length > 0) { // Если аргументов больше нуля
                    // Reached only with at least one argument, since every no-argument path has
                    // already returned.
                    if (sender.hasPermission(getConfig().getString("permissions.buy","simplemsg.buy"))) {
                        //Отправляем сообщение
                        var message = new StringBuilder();
                        // Joins arguments with a space after each, e.g. ["diamonds", "x64"]
                        // becomes "diamonds x64 ", and that trailing space separates the text from
                        // the "(by ...)" suffix.
                        for (var arg : args) {
                            message.append(arg).append(" ");
                        }
                        // Sends to every online player, for example "[Buying] diamonds x64 (by
                        // <name>)", with a gold prefix read from prefixes.buying, white message
                        // text and a gray author tag.
                        getServer().broadcastMessage(ChatColor.GRAY+"["+ChatColor.GOLD+getConfig().getString("prefixes.buying","Buying")+ChatColor.GRAY+"] "+ChatColor.WHITE+message+ChatColor.GRAY+"(by "+sender.getName()+")");
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.buy","simplemsg.buy"))) { // если не хватает прав
                        // Сообщаем об отсутствии прав
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                        // The shared noPerm text is used by all four commands, so editing
                        // messages.noPerm changes the denial reply everywhere.
                        return true;
                    }
                };
                // Every branch above returns for both args.length == 0 and args.length > 0, so
                // control does not get here; true is kept so Bukkit prints no usage text.
                return true;
            }
        });

        // sell
        getCommand("sell").setExecutor(new CommandExecutor() {
            // Handles /sell with the same flow as /buy, but reads the permissions.sell,
            // messages.sellarg and prefixes.selling keys.
            @Override
            public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
                // пытаемся удовлетворить просьбу о помощи
                if (args.length == 0) { // если размер аргументов 0
                    // Node from permissions.sell, falling back to "simplemsg.sell".
                    if (sender.hasPermission(getConfig().getString("permissions.sell","simplemsg.sell"))) { // если есть права
                        // Показываем пример использования
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.sellarg","Invalid argument. Use: /sell <message>!"));
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.sell","simplemsg.sell"))) { // если не хватает прав
                        // Сообщаем об отсутствии прав
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                        return true;
                    }
                };

                // отправляем сообщение
                if (args.length > 0) { // Если аргументов больше нуля
                    if (sender.hasPermission(getConfig().getString("permissions.sell","simplemsg.sell"))) {
                        //Отправляем сообщение
                        var message = new StringBuilder();
                        for (var arg : args) {
                            message.append(arg).append(" ");
                        }
                        // Same broadcast layout as /buy; only the gold prefix differs, taken from
                        // prefixes.selling or "Selling".
                        getServer().broadcastMessage(ChatColor.GRAY+"["+ChatColor.GOLD+getConfig().getString("prefixes.selling","Selling")+ChatColor.GRAY+"] "+ChatColor.WHITE+message+ChatColor.GRAY+"(by "+sender.getName()+")");
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.sell","simplemsg.sell"))) { // если не хватает прав
                        // Сообщаем об отсутствии прав
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                        return true;
                    }
                };
                return true;
            }
        });

        // Broadcast
        getCommand("bc").setExecutor(new CommandExecutor() {
            // Handles /bc, a general announcement in the same shape as /buy and /sell, driven by
            // the permissions.bc, messages.bcarg and prefixes.broadcast keys.
            @Override
            public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
                // пытаемся удовлетворить просьбу о помощи
                if (args.length == 0) { // если размер аргументов 0
                    // Node from permissions.bc, defaulting to "simplemsg.bc".
                    if (sender.hasPermission(getConfig().getString("permissions.bc","simplemsg.bc"))) { // если есть права
                        // Показываем пример использования
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.bcarg","Invalid argument. Use: /bc <message>!"));
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.bc","simplemsg.bc"))) { // если не хватает прав
                        // Сообщаем об отсутствии прав
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                        return true;
                    }
                };

                // отправляем сообщение
                if (args.length > 0) { // Если аргументов больше нуля
                    if (sender.hasPermission(getConfig().getString("permissions.bc","simplemsg.bc"))) {
                        //Отправляем сообщение
                        var message = new StringBuilder();
                        for (var arg : args) {
                            message.append(arg).append(" ");
                        }
                        // Broadcast line such as "[Broadcast] server restart soon (by <name>)",
                        // with the prefix read from prefixes.broadcast.
                        getServer().broadcastMessage(ChatColor.GRAY+"["+ChatColor.GOLD+getConfig().getString("prefixes.broadcast","Broadcast")+ChatColor.GRAY+"] "+ChatColor.WHITE+message+ChatColor.GRAY+"(by "+sender.getName()+")");
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.bc","simplemsg.bc"))) { // если не хватает прав
                        // Сообщаем об отсутствии прав
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                        return true;
                    }
                };
                return true;
            }
        });

        // Handles /message with the subcommands reload and info, matched case-insensitively
        // against the first argument only; any further arguments are ignored.
        getCommand("message").setExecutor(new CommandExecutor() {
            @Override
            public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
                // пытаемся удовлетворить просьбу о помощи
                if (args.length == 0) { // если размер аргументов 0
                    // With no arguments, the check reads the config key permissions.info with the
                    // fallback "simplemsg.reload". When that key exists, this check and the one
                    // below test the same node; the fallbacks only differ when the key is absent.
                    if (sender.hasPermission(getConfig().getString("permissions.info","simplemsg.reload"))) { // если есть права
                        // Показываем пример использования
                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.messagesarg","Invalid argument. Use: /message reload/info!"));
                        return true;
                    } else if (!sender.hasPermission(getConfig().getString("permissions.info","simplemsg.reload"))) { // если не хватает прав
                        // Second chance for the usage hint, using the same key but the fallback
                        // "simplemsg.info"; a sender failing both checks gets noPerm.
                        if (sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если есть права
                            // Показываем пример использования
                            sender.sendMessage(ChatColor.RED+getConfig().getString("messages.messagesarg","Invalid argument. Use: /message reload/info!"));
                            return true;
                        } else if (!sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если не хватает прав
                            // Сообщаем об отсутствии прав
                            sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                            // All no-argument paths return by here, which guarantees that args[0]
                            // exists in the code that follows.
                            return true;
                        }
                    }
                };


                // отправляем сообщение
                if (!args[0].isEmpty()) { //Если сообщение не пустое
                    // "reload", "RELOAD" and "Reload" all match here because equalsIgnoreCase is
                    // used.
                    if (args[0].equalsIgnoreCase("reload")) { // если сообщение распарсилось
                        // The reload permission has its own key, permissions.reload, separate from
                        // the info key tested above.
                        if (sender.hasPermission(getConfig().getString("permissions.reload","simplemsg.reload"))) { //если есть права
                            // Re-reads config.yml from disk, replacing the in-memory values that
                            // every executor consults.
                            reloadConfig();
                            // The success text is looked up after the reload, so an edited
                            // messages.reloaded value is shown straight away.
                            sender.sendMessage(ChatColor.GREEN+getConfig().getString("messages.reloaded","Successfully reloaded config"));
                            return true;
                        } else if (!sender.hasPermission(getConfig().getString("permissions.reload","simplemsg.reload"))) { // если не хватает прав
                            // Сообщаем об отсутствии прав
                            sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                            return true;
                        }
                    };
                    // Every word other than reload falls into this block, where it is split into
                    // info and anything else.
                    if (!args[0].equalsIgnoreCase("reload")) { //если команда не распарсилась
                        if (args[0].equalsIgnoreCase("info")){
                            if (args[0].equalsIgnoreCase("info")) { // если сообщение распарсилось
                                // Info output needs the node from permissions.info, defaulting to
                                // "simplemsg.info".
                                if (sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { //если есть права
                                    sender.sendMessage(ChatColor.GOLD + "SimpleMessages by ExampleDev");
                                    sender.sendMessage(ChatColor.GOLD + "Version of plugin: RELEASE v1");
                                    sender.sendMessage(ChatColor.GOLD + "Created by ExampleDev");
                                    // Appends the game version reported by the server the sender
                                    // is on.
                                    sender.sendMessage(ChatColor.GOLD + "Version of server: " + sender.getServer().getMinecraftVersion());
                                    sender.sendMessage(ChatColor.GOLD + "This is my first plugin! Thank you for using! Enjoy!");
                                    return true;
                                } else if (!sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если не хватает прав
                                    if (sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если есть права
                                        // Показываем пример использования
                                        sender.sendMessage(ChatColor.RED+getConfig().getString("messages.messagesarg","Invalid argument. Use: /message reload/info!"));
                                        return true;
                                    } else if (!sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если не хватает прав
                                        // A sender without the info node gets the shared noPerm
                                        // reply.
                                        sender.sendMessage(ChatColor.RED + getConfig().getString("messages.noPerm", "You don't have permission to do this!"));
                                        return true;
                                    }
                                }
                            };
                        };
                        // Unknown subcommands, e.g. "/message help", end up here and get the usage
                        // hint or noPerm, depending on the info node.
                        if (!args[0].equalsIgnoreCase("info")) {
                            if (sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если есть права
                                // Показываем пример использования
                                sender.sendMessage(ChatColor.RED+getConfig().getString("messages.messagesarg","Invalid argument. Use: /message reload/info!"));
                                return true;
                            } else if (!sender.hasPermission(getConfig().getString("permissions.info","simplemsg.info"))) { // если не хватает прав
                                // Сообщаем об отсутствии прав
                                sender.sendMessage(ChatColor.RED+getConfig().getString("messages.noPerm","You don't have permission to do this!"));
                                return true;
                            }
                        }
                    };
                };
                // Reached when args[0] is an empty string; in that case no reply is sent, and true
                // still suppresses Bukkit's usage text.
                return true;
            }
        });
    }

    /**
     * Only logs to the console; command executors need no cleanup because Bukkit drops them with
     * the plugin.
     */
    @Override
    public void onDisable() {
        // The colour code is prepended so consoles that render colour show the shutdown lines in
        // red, matching the green startup lines.
        getServer().getConsoleSender().sendMessage(ChatColor.RED+"[SimpleMessages] Plugin successfully unloaded!");
        getServer().getConsoleSender().sendMessage(ChatColor.RED+"[SimpleMessages] GoodBye!");
    }
}
