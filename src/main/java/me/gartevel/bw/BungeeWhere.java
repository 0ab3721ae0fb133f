/*
 * Loads the plugin's YAML settings on startup and writes a default file when none exists. It
 * copies the settings into public fields and creates the shared join-time map. It then registers
 * the commands and the listener, and each one reads those fields and that map through this plugin
 * instance.
 */
package me.gartevel.bw;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import net.craftminecraft.bungee.bungeeyaml.bukkitapi.file.FileConfiguration;
import net.craftminecraft.bungee.bungeeyaml.bukkitapi.file.YamlConfiguration;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;

public class BungeeWhere extends Plugin{
	
	public File cfgfile;
	public FileConfiguration cfg;
	public boolean sip;
	public boolean sserver;
	public boolean stime;
	public String lang;
	public Map<String, Date> timemap;
	
	@Override
	public void onEnable()
	{
		cfgfile = new File(getDataFolder() , "config.yml");
		cfg = YamlConfiguration.loadConfiguration(cfgfile);
		// Defaults are added and saved only when the file is absent. If an existing file lacks a
		// key, the getters below return false or null for it.
		if(!cfgfile.exists())
		{
			cfg.addDefault("Config.Lang", "en");
			cfg.addDefault("Config.Show.Server",true);
			cfg.addDefault("Config.Show.IP",true);
			cfg.addDefault("Config.Show.Time",true);
			
			cfg.options().copyDefaults(true);
			try {
				cfg.save(cfgfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Hashtable is synchronized, so the listener writing join times and the /ws command
		// reading them share one synchronized map.
		timemap = new Hashtable<>();
		// Settings are read only once here, so edits to the file take effect only when the plugin
		// is enabled again.
		sip = cfg.getBoolean("Config.Show.IP");
		sserver = cfg.getBoolean("Config.Show.Server");
		stime = cfg.getBoolean("Config.Show.Time");
		lang = cfg.getString("Config.Lang");
		
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new WhereCommand(this));
        ProxyServer.getInstance().getPluginManager().registerCommand(this, new DoubleAccCommand(this));
        ProxyServer.getInstance().getPluginManager().registerListener(this, new WhereListener(this));
	}
	
}
