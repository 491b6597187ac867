// Stand-in for the Bukkit server API: a YAML config file, with the plug-in's own config.yml as defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;

	public FileConfiguration(File file, InputStream defaults){
		try{
			this.values = file.exists() ? read(new FileInputStream(file)) : new HashMap<String, Object>();
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
		this.defaults = read(defaults);
	}

	public static Map<String, Object> read(InputStream in){
		try(InputStream stream = in){
			Map<String, Object> map = new Yaml().load(stream);
			return map == null ? new HashMap<String, Object>() : map;
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	/** The options are kept on the config itself. */
	public FileConfiguration options(){
		return this;
	}

	public FileConfiguration copyDefaults(boolean copy){
		if(copy){
			defaults.forEach(values::putIfAbsent);
		}
		return this;
	}

	private Object get(String path){
		// Unlike Bukkit, paths are plain top-level keys; a dotted path does not reach nested
		// sections.
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path){
		Object value = get(path);
		// Here a non-number value gives 0; Bukkit would fall back to the default's number.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
}
