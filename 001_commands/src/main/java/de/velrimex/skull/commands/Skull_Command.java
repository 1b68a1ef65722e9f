/*
 * Handles the Skull and CustomSkull commands, giving the calling player a player head named after
 * a given player or one textured from a texture id, with every message text taken from the plugin
 * config. onCommand checks sender type, command name, permission and argument count, then builds
 * the head, either directly or through createHead, which injects a texture profile into the skull
 * meta by reflection. Before adding the item it calls fullInventar, and after a successful gift it
 * calls sendRateIte for a random rating message.
 */
package de.velrimex.skull.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import de.velrimex.skull.core.Main;

import java.lang.reflect.Field;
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

public class Skull_Command
  implements CommandExecutor
{
   /**
    * Read once when this executor is built, so later config edits are not picked up; '&' is turned
    * into the section sign used for chat colour codes.
    */
   String prefix = Main.getPlugin()
    .getConfig().getString("Prefix")
    .replace('&', '§');
  /**
   * Besides the colour conversion, the %ue% placeholder becomes the character ü.
   */
  String NoPerm = 
    Main.getPlugin().getConfig()
    .getString("NoPermissionMessage")
    .replace('&', '§')
    .replace("%ue%", "ü");
  
  /**
   * Every branch ends by returning true, so the server never falls back to printing the command's
   * usage text.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    if (sender instanceof Player) {
      if (cmd.getName().equalsIgnoreCase("Skull"))
      {
        if (sender.hasPermission("skulls.command.skull"))
        {
          // The single argument is the target player name, used both for the owner and for the
          // %target% placeholder.
          if (args.length == 1)
          {
            Player player = (Player)sender;
            
            ItemStack skullItem = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
            
            SkullMeta skullMeta = (SkullMeta)skullItem.getItemMeta();
            
            skullMeta.setDisplayName(Main.getPlugin().getConfig()
              .getString("HeadName")
              .replace("%target%", args[0])
              .replace('&', '§'));
            
            // The head is tied to the named player by owner name instead of by an explicit
            // texture.
            skullMeta.setOwner(args[0]);
            skullItem.setItemMeta(skullMeta);
            // When the inventory is full the item is dropped silently, only the FullInventory
            // message is sent, and control still reaches the final return true.
            if (!fullInventar(player)) {
              player.getInventory().addItem(skullItem);
              player.sendMessage(this.prefix + 
                Main.getPlugin().getConfig().getString("SuccessSkullCommandMessage")
                .replace("%target%", args[0])
                .replace('&', '§'));
              sendRateIte(player);
              return true;
            }
            sender.sendMessage(this.prefix + 
              Main.getPlugin().getConfig().getString("FullInventory").replace('&', '§'));
          }
          else {
            sender.sendMessage(this.prefix + 
              Main.getPlugin().getConfig().getString("WrongSkullCommand")
              .replace('&', '§'));
          }
        }
        else {
          sender.sendMessage(this.prefix + 
            this.NoPerm);
        }
      }
      else if (cmd.getName().equalsIgnoreCase("CustomSkull"))
      {
        if (sender.hasPermission("skulls.command.customskull")) {
          // The first argument is the display name and the second is a texture id. For example,
          // "Apple abc123" names the head Apple and appends abc123 to the texture base path.
          if (args.length == 2) {
            Player player = (Player)sender;
            String id = "http://textures.minecraft.net/texture/" + args[1];
            ItemStack customSkull = createHead(id);
            
            ItemMeta meta = customSkull.getItemMeta();
            meta.setDisplayName(Main.getPlugin().getConfig()
              .getString("CustomHeadName")
              .replace("%Name%", args[0])
              .replace('&', '§'));
            
            customSkull.setItemMeta(meta);
            if (!fullInventar(player)) {
              player.getInventory().addItem(customSkull);
              // %space% becomes a newline, so one config entry can span several chat lines.
              player.sendMessage(this.prefix + 
                Main.getPlugin().getConfig().getString("SuccessCustomSkullCommandMessage")
                .replace("%Name%", args[0])
                .replace("%space%", "\n")
                .replace("%ID%", args[1])
                .replace('&', '§'));
              sendRateIte(player);
              return true;
            }
            sender.sendMessage(this.prefix + 
              Main.getPlugin().getConfig().getString("FullInventory").replace('&', '§'));
          }
          else
          {
            // The usage text comes from two config keys; only the first line carries the prefix.
            sender.sendMessage(this.prefix + 
              Main.getPlugin().getConfig().getString("WrongCustomSkullCommand-Part-1")
              .replace('&', '§'));
            
            sender.sendMessage(Main.getPlugin()
              .getConfig().getString("WrongCustomSkullCommand-Part-2")
              .replace("%space%", "\n")
              .replace('&', '§'));
          }
        }
        else
        {
          sender.sendMessage(this.prefix + 
            this.NoPerm);
        }
      }
    }
    else
    {
      // Non-player senders, such as the console, only get this message because both commands need
      // an inventory.
      sender.sendMessage(this.prefix + 
        Main.getPlugin().getConfig().getString("OnlyPlayerMessage")
        .replace('&', '§'));
    }
    
    return true;
  }
  
  // An inventory counts as full when no slot is empty or air.
  private boolean fullInventar(Player player) {
    // An empty contents array would make the method report full.
    for (ItemStack is : player.getInventory().getContents()) {
      if ((is == null) || (is.getType() == Material.AIR)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Called only after a head was actually added.
   */
  public void sendRateIte(Player player) {
    ArrayList<String> msg = new ArrayList<>();
    String DE = "§c·•●§bSkullDev §6: Bitte bewerte mein Skull-Plugin auf Spigot.!\nhttps://plugins.example/resources/skulls/";
    String ENG = "§c·•●§bSkullDev §6: Please rate my Skull-Plugin on Spigot.!\nhttps://plugins.example/resources/skulls/";
    msg.add(DE);
    msg.add(ENG);
    // nextInt(4) == 0 gives a 1 in 4 chance; the shuffle plus a random index then picks either
    // language with equal odds.
    if (new Random().nextInt(4) == 0) {
      Collections.shuffle(msg);
      player.sendMessage(msg.get(new Random().nextInt(2)));
    }
  }
  
  public ItemStack createHead(String url)
  {
    // Data value 3, SkullType.PLAYER.ordinal(), selects the player-head variant.
    ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)SkullType.PLAYER.ordinal());
    SkullMeta skullMeta = (SkullMeta)head.getItemMeta();
    // A fresh random UUID and a null name give each custom head its own profile.
    GameProfile profile = new GameProfile(UUID.randomUUID(), null);
    // For url "U" the encoded text is {textures:{SKIN:{url:"U"}}}, Base64 of the platform-default
    // bytes.
    byte[] encoded = Base64.getEncoder().encode(String.format("{textures:{SKIN:{url:\"%s\"}}}", url).getBytes());
    
    profile.getProperties().put("textures", new Property("textures", new String(encoded)));
    Field field = null;
    // The skull meta has no public setter for the profile, so it is set through reflection.
    try {
      field = skullMeta.getClass().getDeclaredField("profile");
      field.setAccessible(true);
      field.set(skullMeta, profile);
    } catch (NoSuchFieldException|IllegalArgumentException|IllegalAccessException e) {
      // On failure the error is only printed, and the plain untextured player head is still
      // returned.
      System.out.println("error: " + e.getMessage());
    }
    // This placeholder name is replaced by the caller's CustomHeadName text before the item is
    // given out.
    skullMeta.setDisplayName("head");
    head.setItemMeta(skullMeta);
    return head;
  }
}
