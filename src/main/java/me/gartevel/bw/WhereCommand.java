/*
 * Handles the /ws command, which reports on one online player named in its argument. The report
 * always shows the name and the list of other online players on the same host address. Depending
 * on the plugin's flags, it also shows the address and ping, the current server and the join time.
 * Labels are in English or German, following the configured language.
 */
package me.gartevel.bw;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class WhereCommand extends Command {

	BungeeWhere plugin;
	/**
	 * Matching names collect here during a call and are cleared after an English or German report.
	 * The synchronized execute keeps two concurrent calls from mixing their entries.
	 */
	List<String> doubleacc = new ArrayList<>();
	
	public WhereCommand(BungeeWhere plugin) {
		super("ws");
		this.plugin = plugin;
	}

	@SuppressWarnings("deprecation")
	@Override
	public synchronized void execute(CommandSender cs, String[] args) {
		
		if(cs.hasPermission("bw.use"))
		{
			if(args.length == 0)
			{
				cs.sendMessage("[" + ChatColor.GOLD + "BungeeWhere"+ChatColor.WHITE+"] " + ChatColor.RED + "/ws <player>");
			}
			else if(args.length == 1)
			{
				String name = args[0];
				ProxiedPlayer p = ProxyServer.getInstance().getPlayer(name);
				
				if(p != null)
				{
					// Every online player's host string is compared with the target's. For
					// example, when two players connect from the same host, each one lists the
					// other. The case-insensitive name check keeps the target out of its own list.
					for(ProxiedPlayer pl : ProxyServer.getInstance().getPlayers())
					{
						if(p.getAddress().getHostString().equals(pl.getAddress().getHostString()))
						{
							if(!p.getName().equalsIgnoreCase(pl.getName()))
							{
								this.doubleacc.add(pl.getName());
							}
						}
					}
					
					// A player who is still connecting may have no server yet, and then the report
					// shows null.
					String servername = p.getServer() == null ? null : p.getServer().getInfo().getName();
					
					cs.sendMessage("++++++++" + ChatColor.GOLD + "BungeeWhere" + ChatColor.WHITE + "++++++++");
					
					// Only "en" and "de" produce a report. Any other language value prints just
					// the header.
					if ("en".equalsIgnoreCase(this.plugin.lang))
					{
						cs.sendMessage("Player: " + p.getName());
						if(this.plugin.sip)
						{
							cs.sendMessage("IP: " + p.getAddress().getHostString() + ":" + p.getAddress().getPort());
							cs.sendMessage("Ping: " + p.getPing());
						}
						if(this.plugin.sserver)
						{
							cs.sendMessage("Server: " + servername);
						}
						cs.sendMessage("Double Accounts: " + this.doubleacc);
						if(this.plugin.stime)
						{
							// The time comes from the listener's map, and it prints null when that
							// name has no entry.
							cs.sendMessage("Player online since: " + this.plugin.timemap.get(p.getName()));
						}
						
						this.doubleacc.clear();
					}
					else if ("de".equalsIgnoreCase(this.plugin.lang))
					{
						cs.sendMessage("Spieler: " + p.getName());
						if(this.plugin.sip)
						{
							cs.sendMessage("IP: " + p.getAddress().getHostString() + ":" + p.getAddress().getPort());
							cs.sendMessage("Ping: " + p.getPing());
						}
						if(this.plugin.sserver)
						{
							cs.sendMessage("Server: " + servername);
						}
						cs.sendMessage("Doppelaccounts: " + this.doubleacc);
						if(this.plugin.stime)
						{
							cs.sendMessage("Spieler ist online seit: " + this.plugin.timemap.get(p.getName()));
						}

						this.doubleacc.clear();
					}
				}
				else
				{
					cs.sendMessage(ChatColor.RED + "Player is not online!");
				}
			}
			else
			{
				cs.sendMessage(ChatColor.RED + "Wrong Arguments! /ws <player>");
			}
		}
		else
		{
			cs.sendMessage(ChatColor.RED + "You dont have Permission!");
		}
	}	
}
