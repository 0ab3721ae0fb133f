/*
 * Implements the "da" command, which compares every pair of online players by address host name.
 * It sends the caller one line for each player who shares an address with others.
 */
package me.gartevel.bw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class DoubleAccCommand extends Command{
	
	BungeeWhere plugin;
	HashMap<String , List<String>> dalist;
	List<String> daa;
	
	public DoubleAccCommand(BungeeWhere plugin) {
		super("da");
		this.plugin = plugin;
	}

	@Override
	public synchronized void execute(CommandSender cs, String[] args) {
		
		// Rebuilt on each run, so results never carry over between calls.
		this.dalist = new HashMap<String , List<String>>();
		
		// Console senders, and calls with any argument, get no reply at all.
		if(args.length == 0 && cs instanceof ProxiedPlayer)
		{
			ProxiedPlayer p = (ProxiedPlayer)cs;
			
			if(p.hasPermission("bw.use"))
			{
				for(ProxiedPlayer pl1 : ProxyServer.getInstance().getPlayers())
				{
					
					// A fresh list for each outer player; two players A and B on one address give
					// both "A: [B]" and "B: [A]".
					this.daa = new ArrayList<String>();
					
					for(ProxiedPlayer pl2 : ProxyServer.getInstance().getPlayers())
					{
						if(!pl1.getName().equalsIgnoreCase(pl2.getName()) && pl1.getAddress().getHostName().equalsIgnoreCase(pl2.getAddress().getHostName()))
						{
							this.daa.add(pl2.getName());
						}
					}
					
					if(this.daa.size() != 0)
					{
						this.dalist.put(pl1.getName(), this.daa);
					}
						
				}
				
				for(String name : this.dalist.keySet())
				{
					p.sendMessage(name + ": " + this.dalist.get(name));
				}
			}	
		}
	}
}
