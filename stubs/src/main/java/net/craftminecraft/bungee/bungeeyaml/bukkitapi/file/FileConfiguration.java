// Stand-in for BungeeYAML, which no reachable registry serves: what BungeeWhere calls, no more.
// Paths are dotted ("Config.Show.IP"); bungeecord-config does the YAML.
package net.craftminecraft.bungee.bungeeyaml.bukkitapi.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;

public class FileConfiguration {

	static final ConfigurationProvider YAML = ConfigurationProvider.getProvider(net.md_5.bungee.config.YamlConfiguration.class);

	Configuration values = new Configuration();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public void addDefault(String path, Object value)
	{
		defaults.put(path, value);
	}

	public FileConfigurationOptions options()
	{
		return options;
	}

	/**
	 * Ignores addDefault entries until save copies them in, unlike BungeeYAML's Bukkit-style
	 * getters, which fall back to the default.
	 */
	public boolean getBoolean(String path)
	{
		return values.getBoolean(path);
	}

	public String getString(String path)
	{
		return values.getString(path);
	}

	public void save(File file) throws IOException
	{
		if(options.copyDefaults)
		{
			defaults.forEach((path, value) -> values.set(path, values.get(path, value)));
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		YAML.save(values, file);
	}
}
