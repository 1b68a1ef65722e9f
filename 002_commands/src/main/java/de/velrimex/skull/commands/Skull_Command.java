/*
 * Handles the Skull and CustomSkull commands for players, giving a player-head item built either
 * from a player name or from a texture ID. Each call reads message texts, permissions and the
 * Timer durations from the plugin config. When the static Cooldown flag is on, it checks a
 * per-player end time in the plugin's cfg, keyed by UUID, and records a new one before giving the
 * head, saving it to the players file. createHead builds the textured head, fullInventar gates
 * each give, and sendRateIte may follow a give for ops or builders.
 */
package de.velrimex.skull.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import de.velrimex.skull.core.Main;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Skull_Command implements CommandExecutor {
	
	/**
	 * Both config keys must exist when this executor is constructed, since replace is called
	 * directly on the returned string; '&' colour codes become '§'.
	 */
	String prefix = Main.getPlugin().getConfig().getString("Prefix").replace('&', '§');
	String NoPerm = Main.getPlugin().getConfig().getString("NoPermissionMessage").replace('&', '§').replace("%ue%","ü");
	/**
	 * Refreshed at the start of every player command, so cooldown checks compare against the time
	 * of that call rather than construction time.
	 */
	long SystemTime = System.currentTimeMillis();
	/**
	 * Read once when the class is initialized and shared by every instance; it selects between the
	 * plain branches and the cooldown branches of both commands.
	 */
	public static boolean Cooldown = Main.getPlugin().getConfig().getBoolean("Cooldown");
	long minute = 60000;
	long stunde = 3600000;
	long tag = 86400000;
	long woche = 604800000;
	/**
	 * A month here is four weeks minus one hour: 4 * 604800000 - 3600000 = 2415600000 ms.
	 */
	long monat = (4 * woche) - (1 * stunde);
	/**
	 * Thirteen of those months plus 2 days and 13 hours: 31402800000 + 172800000 + 46800000 =
	 * 31622400000 ms, which is exactly 366 days.
	 */
	long jahr = (12 * monat) + (1 * monat) + (2 * tag) + (13 * stunde);
	long Time;
	long CooldownLength;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		     if(sender instanceof Player) {
		    	 Player player = (Player) sender;
		    	 SystemTime = System.currentTimeMillis();
		    	 // A player with no stored Millis gets 0 from getLong, so this formats the epoch;
		    	 // the string is only shown in the UseAgainAt message.
		    	 String CooldownEnd = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(Main.getPlugin().cfg.getLong(player.getUniqueId().toString() + ".Millis"));
		    	 long cminuten = Main.getPlugin().getConfig().getLong("Timer.Minuten");
		    	 long cstunden = Main.getPlugin().getConfig().getLong("Timer.Stunden");
		    	 long ctage = Main.getPlugin().getConfig().getLong("Timer.Tage");
		    	 long cwochen = Main.getPlugin().getConfig().getLong("Timer.Wochen");
		    	
		    	 // Sums the configured Timer parts into milliseconds, e.g. Minuten 30 and Stunden
		    	 // 1 give 30 * 60000 + 3600000 = 5400000 ms (90 minutes).
		    	 CooldownLength = (cminuten * minute) + (cstunden * stunde) + (ctage * tag) + (cwochen * woche);
		    
		    	 // Dispatches on the command name, so one instance can serve both Skull and
		    	 // CustomSkull.
		    	 if(cmd.getName().equalsIgnoreCase("Skull")) {			
		    		 // Builder permission also unlocks this command; the non-short-circuit '|'
		    		 // evaluates both checks.
		    		 if(sender.hasPermission("skulls.command.skull") | sender.hasPermission("skulls.command.builder")) {
		    			 if(!Cooldown) {
		    				 if (args.length == 1) {
		    					 Player p = (Player)sender;
		    					 // The PLAYER ordinal is used as the item's damage value to select
		    					 // the player-head variant.
		    					 ItemStack CmdSkull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
		    					 SkullMeta SkullMeta = (SkullMeta) CmdSkull.getItemMeta();
		    					 SkullMeta.setDisplayName(Main.getPlugin().getConfig().getString("HeadName").replace("%target%", args[0]).replace('&', '§'));
		    					 SkullMeta.setOwner(args[0]);
		    					 CmdSkull.setItemMeta(SkullMeta);
		    					 // A give only happens when at least one slot is empty; otherwise
		    					 // the FullInventory message is sent and the method ends with
		    					 // true.
		    					 if(!fullInventar(p)) {
		    						 p.getInventory().addItem(CmdSkull);
		    						 p.sendMessage(prefix + Main.getPlugin().getConfig().getString("SuccessSkullCommandMessage").replace("%target%", args[0]).replace('&', '§'));
		    						 // Only ops or builders get the chance of a rating prompt
		    						 // after a successful give.
		    						 if(p.isOp() | p.hasPermission("skulls.command.builder")) {
		    							 sendRateIte(p);
		    						 }
		    						 return true;
		    					 } else {
		    						 sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("FullInventory").replace('&', '§'));
		    					 }
		    				 } else {
		                        sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("WrongSkullCommand").replace('&', '§'));  
		                        
		                     }
		    			 } else {
		    				 if(!Cooldown) {
		    					 return true;
		    				 }
		    				 // Passes when the stored end time has already been reached or was
		    				 // never set (0), or for any op.
		    				 if((Main.getPlugin().cfg.getLong(player.getUniqueId().toString() + ".Millis") <= SystemTime) | (player.isOp())) {
		    					 if(args.length == 1) {
		    						 Player p = (Player) sender;
		    						 ItemStack CmdSkull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
		    						 SkullMeta SkullMeta = (SkullMeta) CmdSkull.getItemMeta();
		    						 SkullMeta.setDisplayName(Main.getPlugin().getConfig().getString("HeadName").replace("%target%", args[0]).replace('&', '§'));
		    						 SkullMeta.setOwner(args[0]);
		    						 CmdSkull.setItemMeta(SkullMeta);
		    						 if(!fullInventar(p)) {
		    							 // With '|' the cooldown is recorded unless the player is
		    							 // both op and holds the builder permission.
		    							 if(!p.isOp() | !p.hasPermission("skulls.command.builder")) {	
		    							 	Main.getPlugin().cfg.set(player.getUniqueId().toString() + "." + "Name", player.getName());	
		    							 	// The end time is now plus CooldownLength; the
		    							 	// formatted copy is for reading the file, while Millis
		    							 	// is the value the checks compare.
		    							 	Main.getPlugin().cfg.set(player.getUniqueId().toString() + "." + "CooldownEnd", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(CooldownLength + System.currentTimeMillis()));
		     							 	Main.getPlugin().cfg.set(player.getUniqueId().toString() + "." + "Millis", CooldownLength + System.currentTimeMillis());
		     							 	try {
		     							 		// An IOException is only printed, so the head is
		     							 		// still handed out even if the cooldown could not be
		     							 		// written.
		     							 		Main.getPlugin().cfg.save(Main.getPlugin().players);
		     							 	} catch (IOException e) {
		     							 		e.printStackTrace();
		     							 	}
		    							 }
		    						 	p.getInventory().addItem(CmdSkull);
		    						 	p.sendMessage(prefix + Main.getPlugin().getConfig().getString("SuccessSkullCommandMessage").replace("%target%", args[0]).replace('&', '§'));
		    							 if(p.isOp() | p.hasPermission("skulls.command.builder")) {
		    								 sendRateIte(p);
		    							 }
		    							return true;
		    						 } else {
		    							 sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("FullInventory").replace('&', '§'));
		    						 }
		    					 } else {
		    						 sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("WrongSkullCommand").replace('&', '§'));
		    					 }
		    				 } else {
			    					player.sendMessage(prefix + Main.getPlugin().getConfig().getString("UseAgainAtMessage").replace("%timer%", CooldownEnd).replace('&', '§'));
			    			 }
		    			} 
				  } else {
					     sender.sendMessage(prefix + NoPerm);
				 }
		   	 } else if(cmd.getName().equalsIgnoreCase("CustomSkull")) {
		   		 	if(sender.hasPermission("skulls.command.customskull") | sender.hasPermission("skulls.command.builder")) {
		   		 		if(!Cooldown) {
		   		 			if(args.length == 2) {
				                Player p = (Player) sender;
		   		 				// args[1] is appended to the textures URL as the texture ID and
		   		 				// embedded by createHead; args[0] only feeds the display name and
		   		 				// messages.
		   		 				ItemStack CSkull = createHead("http://textures.minecraft.net/texture/" + args[1]);
		   		 				ItemMeta meta = CSkull.getItemMeta();
		   		 				meta.setDisplayName(Main.getPlugin().getConfig().getString("CustomHeadName").replace("%Name%", args[0]).replace('&', '§'));
		   		 				CSkull.setItemMeta(meta);
		   		 				if(!fullInventar(p)) {
		   		 					p.getInventory().addItem(CSkull);
			   		 				// %space% becomes a line break and %ID% echoes the texture ID
			   		 				// back to the player.
			   		 				p.sendMessage(prefix + Main.getPlugin().getConfig().getString("SuccessCustomSkullCommandMessage").replace("%Name%", args[0]).replace("%space%", "\n").replace("%ID%", args[1]).replace('&', '§'));
			   		 				if(p.isOp() | p.hasPermission("skulls.command.builder")) {
			   		 					sendRateIte(p);
			   		 				}
			   		 				return true;
		   		 				} else {
		   		 					sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("FullInventory").replace('&', '§'));
		   		 					return true;
		   		 				}
		   		 			} else {
		   		 				sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("WrongCustomSkullCommand-Part-1").replace('&', '§'));
		   		 			}
		   		 			// This is reached only on a wrong argument count, since success and a
		   		 			// full inventory return early.
		   		 			sender.sendMessage(Main.getPlugin().getConfig().getString("WrongCustomSkullCommand-Part-2").replace("%space%", "\n").replace('&', '§'));
		   		 		} else {
		   		 			if(Cooldown) {
			   		 			// Relational '<=' binds tighter than '|', so this reads as (end
			   		 			// time <= now) or op, matching the check in the Skull branch.
			   		 			if(Main.getPlugin().cfg.getLong(player.getUniqueId().toString() + ".Millis") <= SystemTime | (player.isOp())) {
			   		 				if(args.length == 2) {
						                Player p = (Player) sender;
						                ItemStack CSkull = createHead("http://textures.minecraft.net/texture/" + args[1]);
				   		 				ItemMeta meta = CSkull.getItemMeta();
				   		 				meta.setDisplayName(Main.getPlugin().getConfig().getString("CustomHeadName").replace("%Name%", args[0]).replace('&', '§'));
				   		 				CSkull.setItemMeta(meta);
				   		 				if(!fullInventar(p)) {
				   		 					if(!p.isOp() | !p.hasPermission("skulls.command.builder")) {
	   									 	Main.getPlugin().cfg.set(player.getUniqueId().toString() + "." + "Name", player.getName());	
		  							 	Main.getPlugin().cfg.set(player.getUniqueId().toString() + "." + "CooldownEnd", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(CooldownLength + System.currentTimeMillis()));
		  							 	Main.getPlugin().cfg.set(player.getUniqueId().toString() + "." + "Millis", CooldownLength + System.currentTimeMillis());
		  							 	try {
		  							 		Main.getPlugin().cfg.save(Main.getPlugin().players);
		  							 	} catch (IOException e) {
		  							 		e.printStackTrace();
		  							 	}
				   		 				}
				   		 				p.getInventory().addItem(CSkull);
					   		 			p.sendMessage(prefix + Main.getPlugin().getConfig().getString("SuccessCustomSkullCommandMessage").replace("%Name%", args[0]).replace("%space%", "\n").replace("%ID%", args[1]).replace('&', '§'));
					   		 			if(p.isOp() | p.hasPermission("skulls.command.builder")) {
					   		 				sendRateIte(p);
					   		 			}
					   		 			return true;
				   		 				} else {
				   		 					sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("FullInventory").replace('&', '§'));
				   		 					return true;
				   		 				}
			   		 				} else {
			   		 					sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("WrongCustomSkullCommand-Part-1").replace('&', '§'));
			   		 				}
			   		 				// Reached only when the argument count is wrong here too,
			   		 				// since both inner outcomes return; this second part has no
			   		 				// prefix.
			   		 				sender.sendMessage(Main.getPlugin().getConfig().getString("WrongCustomSkullCommand-Part-2").replace("%space%", "\n").replace('&', '§'));
			   		 			} else {
			   		 				// Shown while the cooldown is still running, with the stored
			   		 				// end time filled into %timer%.
			   		 				player.sendMessage(prefix + Main.getPlugin().getConfig().getString("UseAgainAtMessage").replace("%timer%", CooldownEnd).replace('&', '§'));
			   		 			}
			   		 			return true;
		   		 			}
		   		 			return true;
		   		 		}
		   		 	} else {
		   		 		sender.sendMessage(prefix + NoPerm);
		   		 	}
		   	 	} 
		     } else {
		    	// Console and other non-player senders only get this message.
		    	sender.sendMessage(prefix + Main.getPlugin().getConfig().getString("OnlyPlayerMessage").replace('&', '§'));	 
		 }
		 // Every path returns true, so Bukkit never prints the command's usage text.
		 return true;
	 }

	/**
	 * Returns false at the first null or AIR slot and true only when every slot holds an item; a
	 * partial stack that could still take the head does not count as free.
	 */
	private boolean fullInventar(Player p) {
	    for(ItemStack is : p.getInventory().getContents()) {
	      if ((is == null) || (is.getType() == Material.AIR)) { 
	        return false; 
	      } 
	    }
	    return true;
	  }
	
	public void sendRateIte(Player player) {
	  ArrayList<String> msg = new ArrayList<String>();
	  String DE  = "§c·•●§bSkullDev §6: Bitte bewerte mein Skull-Plugin auf Spigot.!\nhttps://skulls.example/";
	  String ENG = "§c·•●§bSkullDev §6: Please rate my Skull-Plugin on Spigot.!\nhttps://skulls.example/";
	  msg.add(DE);
	  msg.add(ENG);
	  Random random = new Random();
	  int chance = 10;
	  // nextInt(10) returns 0 with probability 1 in 10, so the prompt appears after about one give
	  // in ten.
	  if(random.nextInt(chance) == 0) {
		  Collections.shuffle(msg);
		  // After shuffling, a random index of 0 or 1 picks either the German or the English text
		  // with equal odds.
		  player.sendMessage(msg.get(new Random().nextInt(2)));	
	  }
	}

	/**
	 * Builds a player head whose skin comes from the given texture URL: a GameProfile with a
	 * random UUID and no name carries a Base64-encoded textures JSON, and it is written into the
	 * meta's profile field by reflection.
	 */
	public ItemStack createHead(String url) {
	    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
	    SkullMeta meta = (SkullMeta) skull.getItemMeta();
	    GameProfile profile = new GameProfile(UUID.randomUUID(), null);
	    // The JSON is {textures:{SKIN:{url:"..."}}}, encoded with the platform default charset
	    // before Base64.
	    byte[] encoded = Base64.getEncoder().encode(String.format("{textures:{SKIN:{url:\"%s\"}}}", url).getBytes());
	    profile.getProperties().put("textures", new Property("textures", new String(encoded)));
	    Field field = null;
	    try {
	        // The field is looked up on the runtime class of the meta, so it must declare a field
	        // named profile for the texture to apply.
	        field = meta.getClass().getDeclaredField("profile");
	        field.setAccessible(true);
	        field.set(meta, profile);
	    } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException error) {
	        // On failure the error is only printed and a plain head without the custom texture is
	        // still returned.
	        System.out.println("error: " + error.getMessage());
	    }
	    // A placeholder name; the CustomSkull branches overwrite it with the configured
	    // CustomHeadName.
	    meta.setDisplayName("head");
	    skull.setItemMeta(meta);
	    return skull;
	}

}
