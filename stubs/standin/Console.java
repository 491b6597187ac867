// Stand-in server console (not part of the plug-in): starts a stand-in Bukkit server in a folder, loads the
// plug-in and runs one action a line, as the README lists them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class Console {
	private final Server server;
	private final Map<String, Player> players = new HashMap<String, Player>();

	public Console(File folder) throws ReflectiveOperationException {
		server = new Server(folder);
		server.loadPlugin();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null; ){
			try{
				console.run(line);
			}catch(RuntimeException e){
				System.out.println("Cannot run '" + line + "': " + e.getMessage());
			}
		}
	}

	public void run(String line) throws ReflectiveOperationException {
		line = line.trim();
		String[] words = line.split("\\s+");
		if(words[0].isEmpty() || words[0].startsWith("#")){
			return;
		}
		if(words[0].startsWith("/")){
			command(System.out::println, line);
		}else if(words[0].equals("join")){
			players.put(words[1], new Player(server, words[1], at(words[2], words, 3), Arrays.copyOfRange(words, 6, words.length)));
		}else if(words[0].equals("sign")){
			at(words[1], words, 2).getBlock().setSign(line.split("\\s+", 6)[5]);
		}else if(words[0].equals("block")){
			at(words[1], words, 2).getBlock().setType(Material.valueOf(words[5]));
		}else if(words[0].equals("tick")){
			server.getScheduler().tick(Long.parseLong(words[1]));
		}else if(words[0].equals("where")){
			Location location = players.get(words[1]).getLocation();
			System.out.printf("%s is in %s at %.1f %.1f %.1f%n", words[1], location.getWorld().getName(), location.getX(), location.getY(), location.getZ());
		}else{
			Player player = players.get(words[0]);
			if(player == null){
				throw new IllegalArgumentException("no player " + words[0]);
			}else if(words[1].startsWith("/")){
				command(player, line.split("\\s+", 2)[1]);
			}else if(words[1].equals("move")){
				Location to = at(player.getWorld().getName(), words, 2);
				server.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
				player.teleport(to);
			}else if(words[1].equals("click")){
				server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, at(player.getWorld().getName(), words, 2).getBlock()));
			}else{
				throw new IllegalArgumentException("unknown action");
			}
		}
	}

	private void command(CommandSender sender, String line){
		if(!server.dispatchCommand(sender, line)){
			System.out.println("Unknown command: " + line);
		}
	}

	/** The place in the named world whose x, y and z are the three words from index i. */
	private Location at(String world, String[] words, int i){
		return new Location(server.getWorld(world), Double.parseDouble(words[i]), Double.parseDouble(words[i + 1]), Double.parseDouble(words[i + 2]));
	}
}
