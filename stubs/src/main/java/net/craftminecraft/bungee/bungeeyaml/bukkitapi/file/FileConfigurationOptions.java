// Stand-in for BungeeYAML, which no reachable registry serves: what BungeeWhere calls, no more.
package net.craftminecraft.bungee.bungeeyaml.bukkitapi.file;

public class FileConfigurationOptions {

	boolean copyDefaults;

	public FileConfigurationOptions copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}
}
