/*
 * Teleports a player to a random spot inside configured X and Z bounds. It is started either by
 * right-clicking a sign whose first line matches the configured text or by the /wild or
 * /wilderness command. Each request picks random x and z, scans down from y 150 for the first
 * non-air block, fills placeholders in the configured message, and teleports the player just above
 * that block. Players without bypass permission wait through a delay when it is positive: the
 * teleport runs as a scheduler task whose id is kept per player in task. A move in playerMove
 * cancels that task, and the task removes its own entry once it runs.
 */
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class WildTP extends JavaPlugin implements Listener {
	/**
	 * These fields are read when the plugin object is built and on /wild reload. cordsformat and message
	 * are read again, at the end of each /wild command.
	 */
	int timer = getConfig().getInt("teleport-delay");
	int cooldownint = getConfig().getInt("teleport-cooldown");
	boolean waterdisabled = getConfig().getBoolean("no-teleport-in-water");
	boolean enabled = getConfig().getBoolean("enabled");
	String signT = getConfig().getString("sign-text");
	/**
	 * With enabled false, String.contains is checked against the current world name, so the player
	 * is moved only when this text contains that name anywhere inside it.
	 */
	String worlds = getConfig().getString("command-worlds");
	/**
	 * Used as the landing world whenever enabled is true: it is looked up with getWorld for the
	 * scan and the teleport, and it is written into %world%.
	 */
	String world = getConfig().getString("teleport-world");
	String teleporting = getConfig().getString("teleporting");
	String tpcanceled = getConfig().getString("teleport-canceled");
	/**
	 * Template for %cords%; its %x%, %y% and %z% are filled in and the result is put into the
	 * message.
	 */
	String cordsformat = getConfig().getString("cords-format");
	String message = getConfig().getString("teleported-message");
	String reloadmsg = getConfig().getString("reload-message");
	String noPermission = getConfig().getString("no-permission-message");
	/**
	 * When xmin is below xmax, x is drawn from xmin up to, but not including, xmax; z is drawn the
	 * same way from zmin and zmax.
	 */
	int xmin = getConfig().getInt("minimum-x");
	int xmax = getConfig().getInt("maximum-x");
	int zmin= getConfig().getInt("minimum-z");
	int zmax = getConfig().getInt("maximum-z");
	HashMap<Player, Integer> cooldown = new HashMap<Player, Integer>();
	/**
	 * Maps each player with a pending delayed teleport to its scheduler task id. An entry is added
	 * when a task is scheduled, and removed when the task runs, when playerMove cancels it, or
	 * when a new request replaces it.
	 */
	HashMap<Player, Integer> task = new HashMap<Player, Integer>();

	/**
	 * copyDefaults together with saveDefaultConfig writes the bundled config when none exists yet.
	 * Registering this object as a listener is what makes signClick and playerMove receive events.
	 */
	public void onEnable(){
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
	}

	/**
	 * Turns & colour codes into chat colours, so "&aHi" is shown as a green "Hi".
	 */
	public String format(String format){
		return ChatColor.translateAlternateColorCodes('&', format);
	}

	/**
	 * Picks the largest unit that is at least 1 and subtracts the whole larger units from each
	 * smaller field. For example, 3,725,000 ms gives 1 hour; 62 minutes minus 60 leaves 2 min;
	 * 3725 seconds minus 3720 leaves 5 sec, so it returns "1 hour(s), 2 min, 5 sec". Every branch
	 * overwrites print, so the value passed in is never returned.
	 */
	String time(long time, String print){
		long days = TimeUnit.DAYS.convert(time, TimeUnit.MILLISECONDS);
		long hours = TimeUnit.HOURS.convert(time, TimeUnit.MILLISECONDS);
		long minutes = TimeUnit.MINUTES.convert(time, TimeUnit.MILLISECONDS);
		if(days >= 1){
			print = String.format("%d day(s), %d hour(s), %d min, %d sec", 
					TimeUnit.MILLISECONDS.toDays(time),
					TimeUnit.MILLISECONDS.toHours(time) - 
					TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(time)),
					TimeUnit.MILLISECONDS.toMinutes(time) - 
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
					TimeUnit.MILLISECONDS.toSeconds(time) - 
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
		}
		else{
			if(hours >= 1){
				print = String.format("%d hour(s), %d min, %d sec", 
						TimeUnit.MILLISECONDS.toHours(time),
						TimeUnit.MILLISECONDS.toMinutes(time) - 
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
						TimeUnit.MILLISECONDS.toSeconds(time) - 
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
			}else{
				if(minutes >= 1){
					print = String.format("%d min, %d sec", 
							TimeUnit.MILLISECONDS.toMinutes(time),
							TimeUnit.MILLISECONDS.toSeconds(time) - 
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
				}else{
					print = String.format("%d sec",
							TimeUnit.MILLISECONDS.toSeconds(time));
				}
			}
		}
		return print;
	}

	@EventHandler
	public void signClick(PlayerInteractEvent event){
		// Acts only on a right-click on a sign whose first line equals sign-text once colour codes
		// are stripped from both sides, ignoring case.
		if(((event.getAction() == Action.RIGHT_CLICK_BLOCK) && (event.getClickedBlock().getState() instanceof Sign)) 
				&& (ChatColor.stripColor(signT).equalsIgnoreCase(ChatColor.stripColor(((Sign) event.getClickedBlock().getState()).getLine(0))))){
			final Player player = event.getPlayer();
			// Cancels a pending delayed teleport first, so each player has at most one scheduled
			// at a time.
			if(task.containsKey(player)){
				Bukkit.getScheduler().cancelTask(task.get(player));
				task.remove(player);
			}
			// A delay of zero or less, or the bypass permission, teleports at once. This path has
			// no water check.
			if(timer <= 0 || player.hasPermission("wildtp.bypass")){
				String message = this.message;
				//chooses a random number between the min and max values for x and z
				Random random = new Random();
				// nextDouble is in [0, 1), so with xmin -1000, xmax 1000 and a draw of 0.25, x is
				// -1000 + 2000 * 0.25 = -500.
				double x = this.xmin + (this.xmax - this.xmin) * random.nextDouble();
				double z = this.zmin + (this.zmax - this.zmin) * random.nextDouble();
				
				// stores the player's current position and searches down from y=150 for the first non-air block
				Location location = player.getLocation();
				Location tpTo = null;
				// Blocks above 150 are never seen. The loop leaves y at the found block, or at -1
				// when the column is air all the way down; in that case tpTo still points at y 0.
				int y = 150;
				boolean onGround = false;
				
				while(!onGround){
					// The column is scanned in the world the player lands in, also when
					// enabled sends them to the configured world.
					tpTo = new Location(enabled ? player.getServer().getWorld(world) : player.getWorld(), x, y, z);
					if(tpTo.getBlock().getType() != Material.AIR){
						onGround=true;
					}else{
						y--;
						// No block lies below y 0, so a column of air ends the search there.
						onGround = y < 0;
					}
				}

				// %blocksaway% is measured from the player's coordinates in the landing world.
				location = new Location(tpTo.getWorld(), location.getX(), location.getY(), location.getZ());
				// x and z are rounded for display by %.0f, so x 123.6 shows as 124, while %y%
				// shows the scan's y as is.
				message = message.replaceAll("%cords%", cordsformat.replaceAll("%x%", String.format("%.0f", x)).replaceAll("%y%", y+"").replaceAll("%z%", String.format("%.0f", z)));
				// format the message variable with %blocksaway% being replaced with the distance the block is away
				message = message.replaceAll("%blocksaway%", ((int)tpTo.distance(location))+"");
				// %world% shows the configured world when enabled is true, and otherwise the
				// player's current world.
				if(enabled){
					message = message.replaceAll("%world%", world);
				}else{
					message = message.replaceAll("%world%", player.getWorld().getName());
				}
				if(enabled){
					// Lands one block above the found block, so the player stands on it instead of
					// inside it.
					player.teleport(new Location(player.getServer().getWorld(world), tpTo.getX(), tpTo.getY()+1, tpTo.getZ()));
					player.sendMessage(format(message));
				}else{
					// With enabled false and a world name not found in worlds, nothing is
					// teleported and no message is sent.
					if(worlds.contains(player.getWorld().getName())){
						player.teleport(new Location(player.getWorld(), tpTo.getX(), tpTo.getY()+1, tpTo.getZ()));
						player.sendMessage(format(message));
					}
				}
			}else{
				// scheduleSyncDelayedTask runs the task on the main server thread after timer*20
				// ticks, at 20 ticks per second, so a delay of 5 becomes 100 ticks. The returned
				// id is what playerMove or a later request cancels.
				player.sendMessage(format(teleporting));
				int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
					public void run(){
						// The fields are read when the task runs, not when it is scheduled, so a
						// reload during the wait changes the template and message used.
						String cordsformat = WildTP.this.cordsformat;
						String message = WildTP.this.message;

						//chooses a random number between the min and max values for x and z
						Random random = new Random();
						double x = xmin + (xmax - xmin) * random.nextDouble();
						double z = zmin + (zmax - zmin) * random.nextDouble();

						// stores the player's current position and searches down from y=150 for the first non-air block
						Location location = player.getLocation();
						Location tpTo = null;
						int y = 150;
						boolean onGround = false; 
						boolean blockFound = false;
						boolean accepted = false;
						// Each pass of this loop either moves one block down or checks the block
						// already found; only STATIONARY_WATER causes a new pick.
						if(waterdisabled){
							// picks new x and z until the landing block is not water
							while(!accepted){
								if(!blockFound){
									tpTo = new Location(enabled ? player.getServer().getWorld(world) : player.getWorld(), x, y, z);
									if(tpTo.getBlock().getType() != Material.AIR){
										blockFound=true;
									}else{
										y--;
										// If the column is air down to 0, the search stops here
										// and the water check is made on the block at y 0.
										blockFound = y < 0;
									}
								}
								if(blockFound){
									// On water, new x and z are drawn and the scan starts again
									// from 150, so the loop repeats until a pick lands on a block
									// that is not stationary water.
									if(tpTo.getBlock().getType() == Material.STATIONARY_WATER){
										accepted = false;
										blockFound=false;
										x = xmin + (xmax - xmin) * random.nextDouble();
										y=150;
										z = zmin + (zmax - zmin) * random.nextDouble();
									}else{
										accepted = true;
									}
								}
							}
						}else{
							while(!onGround){
								tpTo = new Location(enabled ? player.getServer().getWorld(world) : player.getWorld(), x, y, z);
								if(tpTo.getBlock().getType() != Material.AIR){
									onGround=true;
								}else{
									y--;
									onGround = y < 0;
								}
							}
						}

						// Works on a local copy, so the field template keeps its placeholders for
						// the next request.
						cordsformat = cordsformat.replaceAll("%x%", String.format("%.0f", x));
						cordsformat = cordsformat.replaceAll("%y%", y+"");
						cordsformat = cordsformat.replaceAll("%z%", String.format("%.0f", z));
						message = message.replaceAll("%cords%", cordsformat);
						location = new Location(tpTo.getWorld(), location.getX(), location.getY(), location.getZ());
						message = message.replaceAll("%blocksaway%", ((int)tpTo.distance(location))+"");
						if(enabled){
							message = message.replaceAll("%world%", world);
						}else{
							message = message.replaceAll("%world%", player.getWorld().getName());
						}
						if(enabled){
							// The delayed path lands two blocks above the found block, one higher
							// than the immediate path.
							player.teleport(new Location(player.getServer().getWorld(world), tpTo.getX(), tpTo.getY()+2, tpTo.getZ()));
							player.sendMessage(format(message));
						}else{
							if(worlds.contains(player.getWorld().getName())){
								player.teleport(new Location(player.getWorld(), tpTo.getX(), tpTo.getY()+2, tpTo.getZ()));
								player.sendMessage(format(message));
							}
						}
						// Clears this player's entry after the teleport, so later moves do not try
						// to cancel a task that has finished.
						task.remove(player);
					}

				}, timer*20);
				task.put(player, taskId);
			}
		}
	}

	@EventHandler
	public void playerMove(PlayerMoveEvent event){
		// Movement is watched only for players who have a delayed teleport waiting.
		if(task.containsKey(event.getPlayer())){
			// Each block coordinate is scaled by 0.3 and rounded, and the task is cancelled when
			// any scaled value changes. For example, X going from 1 to 2 gives 0 then 1 and
			// cancels, while X going from 2 to 3 gives 1 and 1 and does not. Small steps inside a
			// bucket therefore do not cancel.
			if((Math.round(event.getFrom().getBlockX() * .3) != Math.round(event.getTo().getBlockX()*.3)) || (Math.round(event.getFrom().getBlockY() * .3) != Math.round(event.getTo().getBlockY()*.3)) || (Math.round(event.getFrom().getBlockZ() * .3) !=  Math.round(event.getTo().getBlockZ()*.3))){
				Bukkit.getScheduler().cancelTask(task.get(event.getPlayer()));
				event.getPlayer().sendMessage(format(tpcanceled));
				task.remove((event.getPlayer()));
			}
		}
	}

	/**
	 * Only players reach the command logic, and they need wildtp.wild. Beyond that, "info" prints
	 * plugin details, "reload" re-reads the config, and anything else starts a teleport.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player){
			final Player player = (Player) sender;
			if(player.hasPermission("wildtp.wild")){
				if(label.equalsIgnoreCase("wild") || label.equalsIgnoreCase("wilderness")){
					if(args.length == 1 && args[0].equalsIgnoreCase("info")){
						player.sendMessage(format("&bWild&aTP &7>> &6Made by &cSamplemaker &6- Version &9"+getDescription().getVersion()));
					}else{
						if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
							// Reload needs wildtp.reload on top of wildtp.wild.
							if(player.hasPermission("wildtp.reload")){
								// This reloads the Bukkit config, and the fields above read it again.
								getConfig().options().copyDefaults(true);
								saveDefaultConfig();
								// reloadConfig loads the file from disk again, so the fields below
								// pick up edits made while the server runs.
								reloadConfig();
								timer = getConfig().getInt("teleport-delay");
								waterdisabled = getConfig().getBoolean("no-teleport-in-water");
								enabled = getConfig().getBoolean("enabled");
								signT = getConfig().getString("sign-text");
								worlds = getConfig().getString("command-worlds");
								world = getConfig().getString("teleport-world");
								teleporting = getConfig().getString("teleporting");
								tpcanceled = getConfig().getString("teleport-canceled");
								cordsformat = getConfig().getString("cords-format");
								message = getConfig().getString("teleported-message");
								reloadmsg = getConfig().getString("reload-message");
								noPermission = getConfig().getString("no-permission-message");
								xmin = getConfig().getInt("minimum-x");
								xmax = getConfig().getInt("maximum-x");
								zmin = getConfig().getInt("minimum-z");
								zmax = getConfig().getInt("maximum-z");
								player.sendMessage(format(reloadmsg));
							}else{
								player.sendMessage(format(noPermission));
							}
						}else{
							// The command teleport follows the same steps as signClick: cancel any
							// pending task, then either teleport at once or schedule a delayed
							// task.
							if(task.containsKey(player)){
								Bukkit.getScheduler().cancelTask(task.get(player));
								task.remove(player);
							}
							if(timer <= 0 || player.hasPermission("wildtp.bypass")){
								String message = this.message;
								//chooses a random number between the min and max values for x and z
								Random random = new Random();
								double x = xmin + (xmax - xmin) * random.nextDouble();
								double z = zmin + (zmax - zmin) * random.nextDouble();

								// stores the player's current position and searches down from y=150 for the first non-air block
								Location location = player.getLocation();
								Location tpTo = null;
								int y = 150;
								boolean onGround = false;

								while(!onGround){
									tpTo = new Location(enabled ? player.getServer().getWorld(world) : player.getWorld(), x, y, z);
									if(tpTo.getBlock().getType() != Material.AIR){
										onGround=true;
									}else{
										y--;
										onGround = y < 0;
									}
								}

								location = new Location(tpTo.getWorld(), location.getX(), location.getY(), location.getZ());
								message = message.replaceAll("%cords%", cordsformat.replaceAll("%x%", String.format("%.0f", x)).replaceAll("%y%", y+"").replaceAll("%z%", String.format("%.0f", z)));
								// format the message variable with %blocksaway% being replaced with the distance the block is away
								message = message.replaceAll("%blocksaway%", ((int)tpTo.distance(location))+"");
								if(enabled){
									message = message.replaceAll("%world%", world);
								}else{
									message = message.replaceAll("%world%", player.getWorld().getName());
								}
								if(enabled){
									player.teleport(new Location(player.getServer().getWorld(world), tpTo.getX(), tpTo.getY()+1, tpTo.getZ()));
									player.sendMessage(format(message));
								}else{
									if(worlds.contains(player.getWorld().getName())){
										player.teleport(new Location(player.getWorld(), tpTo.getX(), tpTo.getY()+1, tpTo.getZ()));
										player.sendMessage(format(message));
									}
								}
							}else{
								player.sendMessage(format(teleporting));
								// Same delayed task as the sign path, including the water re-pick
								// and the two-block lift.
								int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
									public void run(){
										String cordsformat = WildTP.this.cordsformat;
										String message = WildTP.this.message;

										//chooses a random number between the min and max values for x and z
										Random random = new Random();
										double x = xmin + (xmax - xmin) * random.nextDouble();
										double z = zmin + (zmax - zmin) * random.nextDouble();

										// stores the player's current position and searches down from y=150 for the first non-air block
										Location location = player.getLocation();
										Location tpTo = null;
										int y = 150;
										boolean onGround = false; 
										boolean blockFound = false;
										boolean accepted = false;
										if(waterdisabled){
											// picks new x and z until the landing block is not water
											while(!accepted){
												if(!blockFound){
													tpTo = new Location(enabled ? player.getServer().getWorld(world) : player.getWorld(), x, y, z);
													if(tpTo.getBlock().getType() != Material.AIR){
														blockFound=true;
													}else{
														y--;
														blockFound = y < 0;
													}
												}
												if(blockFound){
													if(tpTo.getBlock().getType() == Material.STATIONARY_WATER){
														accepted = false;
														blockFound=false;
														x = xmin + (xmax - xmin) * random.nextDouble();
														y=150;
														z = zmin + (zmax - zmin) * random.nextDouble();
													}else{
														accepted = true;
													}
												}
											}
										}else{
											while(!onGround){
												tpTo = new Location(enabled ? player.getServer().getWorld(world) : player.getWorld(), x, y, z);
												if(tpTo.getBlock().getType() != Material.AIR){
													onGround=true;
												}else{
													y--;
													onGround = y < 0;
												}
											}
										}

										cordsformat = cordsformat.replaceAll("%x%", String.format("%.0f", x));
										cordsformat = cordsformat.replaceAll("%y%", y + "");
										cordsformat = cordsformat.replaceAll("%z%", String.format("%.0f", z));
										message = message.replaceAll("%cords%", cordsformat);
										location = new Location(tpTo.getWorld(), location.getX(), location.getY(), location.getZ());
										message = message.replaceAll("%blocksaway%", ((int)tpTo.distance(location))+"");
										if(enabled){
											message = message.replaceAll("%world%", world);
										}else{
											message = message.replaceAll("%world%", player.getWorld().getName());
										}
										if(enabled){
											player.teleport(new Location(player.getServer().getWorld(world), tpTo.getX(), tpTo.getY()+2, tpTo.getZ()));
											player.sendMessage(format(message));
										}else{
											if(worlds.contains(player.getWorld().getName())){
												player.teleport(new Location(player.getWorld(), tpTo.getX(), tpTo.getY()+2, tpTo.getZ()));
												player.sendMessage(format(message));
											}
										}
										task.remove(player);
									}

								}, timer*20);
								task.put(player, taskId);
							}
							// Sets cordsformat and message back to the config values after every
							// teleport request.
							cordsformat = getConfig().getString("cords-format");
							message = getConfig().getString("teleported-message");
						}
					}
				}
			}else{
				// Players without wildtp.wild get the no-permission message for every subcommand.
				player.sendMessage(format(noPermission));
			}
		}else{
			// Senders that are not players, such as the console, get only this line on standard
			// output.
			System.out.println("[WildTP] You can only send commands from in-game!");
		}
		// Returns false on every path. Bukkit treats false as a failed command and may also send
		// the usage text defined for the command.
		return false;
	}
}
