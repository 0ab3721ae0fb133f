// Stand-in for the BungeeCord proxy, which no reachable registry serves: it loads plugins/*.jar
// through the API's PluginManager and reads console lines (see README). No network, no servers.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;

// The abstract members of the ProxyServer subclass made below come to invoke.
public class StandInProxy implements InvocationHandler {

	private final File pluginsFolder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("StandInProxy");
	private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final CommandSender console = sender(CommandSender.class, "Console", null, 0, null, null);
	private final PluginManager pluginManager;

	public StandInProxy(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		ProxyServer proxy = new ByteBuddy().subclass(ProxyServer.class).method(ElementMatchers.isAbstract()).intercept(InvocationHandlerAdapter.of(this))
				.make().load(ProxyServer.class.getClassLoader()).getLoaded().getConstructor().newInstance();
		// The proxy sets its instance once per JVM; the tests start one stand-in after another.
		Field instance = ProxyServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ProxyServer.setInstance(proxy);
		pluginManager = new PluginManager(proxy);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public static void main(String[] args) throws Exception
	{
		StandInProxy proxy = new StandInProxy(new File("plugins"), System.out);
		new BufferedReader(new InputStreamReader(System.in)).lines().forEach(proxy::line);
	}

	public void line(String line)
	{
		String[] w = line.trim().split(" +");
		int colon = line.indexOf(": ");
		ProxiedPlayer typist = colon > 0 ? players.get(line.substring(0, colon)) : null;
		if(w[0].equals("join"))
		{
			// A player who is online already is made anew, on the new server.
			int port = w[2].lastIndexOf(':');
			// Kept unresolved, so that no name lookup leaves this machine.
			InetSocketAddress address = InetSocketAddress.createUnresolved(w[2].substring(0, port), Integer.parseInt(w[2].substring(port + 1)));
			ServerInfo info = implement(ServerInfo.class, (self, m, a) -> m.getName().equals("getName") ? w[3] : null);
			Server server = implement(Server.class, (self, m, a) -> m.getName().equals("getInfo") ? info : null);
			ProxiedPlayer player = sender(ProxiedPlayer.class, w[1], address, Integer.parseInt(w[4]), Arrays.asList(w).subList(5, w.length), server);
			// A join fires only ServerConnectEvent, even when the player is already online;
			// BungeeCord also fires PostLoginEvent once per login, which never happens here.
			pluginManager.callEvent(new ServerConnectEvent(player, info, ServerConnectEvent.Reason.UNKNOWN, null));
			players.put(w[1], player);
		}
		else if(w[0].equals("leave") && players.containsKey(w[1]))
		{
			pluginManager.callEvent(new PlayerDisconnectEvent(players.remove(w[1])));
		}
		else if(!pluginManager.dispatchCommand(typist != null ? typist : console, typist != null ? line.substring(colon + 2) : line))
		{
			out.println("Unknown command: " + line);
		}
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a)
	{
		switch(m.getName())
		{
		case "getPluginManager": return pluginManager;
		case "getPluginsFolder": return pluginsFolder;
		case "getLogger": return logger;
		case "getPlayers": return players.values();
		case "getPlayer": return players.get(a[0]);
		case "getConsole": return console;
		case "getDisabledCommands": return Collections.emptyList();
		// Every ProxyConfig method answers false and every other abstract ProxyServer member
		// answers null, where BungeeCord gives real values.
		case "getConfig": return implement(ProxyConfig.class, (self, c, b) -> false);
		default: return null;
		}
	}

	// A player, or the console when permissions is null: the console has every permission.
	private <T> T sender(Class<T> type, String name, InetSocketAddress address, int ping, List<String> permissions, Server server)
	{
		return implement(type, (self, m, a) -> {
			switch(m.getName())
			{
			case "getName": return name;
			case "getAddress": return address;
			case "getPing": return ping;
			case "getServer": return server;
			case "hasPermission": return permissions == null || permissions.contains(a[0]);
			// Messages are printed to the given stream with the sender's name in brackets and
			// colour codes stripped, instead of going to a client or to the proxy's log.
			case "sendMessage": out.println("[" + name + "] " + ChatColor.stripColor((String) a[0])); return null;
			default: return null;
			}
		});
	}

	private static <T> T implement(Class<T> type, InvocationHandler handler)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
