// Stand-in for BungeeYAML, which no reachable registry serves: what BungeeWhere calls, no more.
package net.craftminecraft.bungee.bungeeyaml.bukkitapi.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists())
		{
			try
			{
				config.values = YAML.load(file);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
}
