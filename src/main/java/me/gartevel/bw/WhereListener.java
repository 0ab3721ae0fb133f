/*
 * Keeps the plugin's map from player name to join time. An entry is set on the player's first
 * server connect and removed on disconnect, so /ws can report when the player came online.
 */
package me.gartevel.bw;

import java.util.Date;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class WhereListener implements Listener {

	BungeeWhere plugin;
	
	public WhereListener(BungeeWhere plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onJoin(ServerConnectEvent e)
	{
		ProxiedPlayer p = e.getPlayer();
		// The event fires again when a player connects to another server, and this check keeps the
		// first timestamp.
		if(!plugin.timemap.containsKey(p.getName())) //Check ob Spieler schon drauf ist
		{
			plugin.timemap.put(p.getName(), new Date());
		}
	}
	
	@EventHandler
	public void onLeave(PlayerDisconnectEvent e)
	{
		ProxiedPlayer p = e.getPlayer();
		plugin.timemap.remove(p.getName());
	}

}
