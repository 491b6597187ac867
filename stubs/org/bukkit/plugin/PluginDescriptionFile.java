// Stand-in for the Bukkit server API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in){
		yaml = FileConfiguration.read(in);
	}

	public String getName(){
		return String.valueOf(yaml.get("name"));
	}

	public String getMain(){
		return String.valueOf(yaml.get("main"));
	}

	public String getVersion(){
		return String.valueOf(yaml.get("version"));
	}

	/** The command whose name or one of whose aliases is the label, or null. */
	@SuppressWarnings("unchecked")
	public Command getCommand(String label){
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yaml.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : commands.entrySet()){
			Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
			if(command.getKey().equalsIgnoreCase(label) || (aliases instanceof List && ((List<String>) aliases).contains(label.toLowerCase()))){
				return new Command();
			}
		}
		return null;
	}
}
