/*
 * Limits what players can do with blocks in the arena, keyed on whether build_cmd.buildmode
 * contains the player and on the build height from the plugin's location manager. Crafting is
 * cancelled except for creative players in build mode. Build-mode players place and break freely.
 * Everyone else may place only at or below the build height, and those blocks are removed again by
 * scheduled tasks. Interactions are cancelled above that height or when the player uses their
 * selected stick.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.cmds.build_cmd;
import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.ItemStackByConfig;
import de.melrenor.buildffa.manager.PerkManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Block implements Listener {

    /**
     * Index 0 holds 1 and index 1 holds 0, so setCancelled(intConstants[0] != 0) cancels and
     * setCancelled(intConstants[1] != 0) uncancels; the static block fills it before any handler
     * can run.
     */
    private static int[] intConstants;

    static {
        initIntConstants();
    }

    /**
     * Works like a sign function returning 1, 0 or -1; if either argument is NaN both tests fail,
     * so the result is -1.
     */
    private static int compareDoubles(double x, double y) {
        if (x > y) return 1;
        if (x == y) return 0;
        return -1;
    }

    private static int compareDoubleValues(double x, double y) {
        if (x > y) return 1;
        if (x == y) return 0;
        return -1;
    }

    /**
     * Registers itself when built, so constructing it is enough to activate the handlers; each
     * extra instance registers another set.
     */
    public Block(){
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    private static boolean isSame(Object obj, Object other) {
        return obj == other;
    }
    private static boolean isNotPositive(int value) {
        return value <= 0;
    }
    private static boolean isNotNull(Object obj) {
        return obj != null;
    }
    private static boolean isPositive(int value) {
        return value > 0;
    }
    private static boolean isNonZero(int value) {
        return value != 0;
    }
    private static boolean isZero(int value) {
        return value == 0;
    }
    @EventHandler
    public void oncraftenCancel(CraftItemEvent craftItemEvent){
        try {

            // A clicker that is not a Player fails this cast, and the catch leaves the event as it
            // was.
            Player p = (Player) craftItemEvent.getWhoClicked();

            // Only a player who is both in creative mode and in build mode may craft; every other
            // craft is cancelled.
            if(isSame(p.getGameMode(), GameMode.CREATIVE) && !isZero(build_cmd.buildmode.contains(p) ? 1 : 0)){
                return;
            }

            craftItemEvent.setCancelled(intConstants[0] != 0);
        }catch (Exception ignored){

        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent blockPlaceEvent){

        final Player p = blockPlaceEvent.getPlayer();

        final org.bukkit.block.Block b = blockPlaceEvent.getBlockPlaced();


        // Build-mode players have the event explicitly uncancelled, overriding any earlier cancel,
        // and skip both the height limit and the removal.
        if(isNonZero(build_cmd.buildmode.contains(p) ? 1 : 0)){
            blockPlaceEvent.setCancelled(intConstants[1] != 0);
            return;
        }

        // Cancels when the placed block or the player is above the build height. The height is
        // truncated to an int first, so with a build value of 64.7 a block at Y 64 passes and one
        // at Y 65 is cancelled.
        if(!isNotPositive(compareDoubleValues(blockPlaceEvent.getBlock().getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue())) || isPositive(compareDoubleValues(p.getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue()))){
            blockPlaceEvent.setCancelled(intConstants[0] != 0);
            return;
        }

        // This check always passes here, because build-mode players returned earlier.
        if(isZero(build_cmd.buildmode.contains(p) ? 1 : 0)){

            // Sandstone turns to red sandstone after 60 ticks and becomes air at 120; any other
            // block becomes air at 120. The tasks hold the block position, so whatever occupies
            // that spot by then is replaced too.
            if(isSame(b.getType(), Material.SANDSTONE)) {
                Bukkit.getScheduler().runTaskLater(Main.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        b.setType(Material.RED_SANDSTONE);
                    }
                }, 60);
                Bukkit.getScheduler().runTaskLater(Main.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        b.setType(Material.AIR);
                    }
                }, 120);
            }else{
                Bukkit.getScheduler().runTaskLater(Main.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        b.setType(Material.AIR);
                    }
                }, 120);
            }


        }

    }


    @EventHandler
    public void onBreak(BlockBreakEvent blockBreakEvent){

        Player p = blockBreakEvent.getPlayer();

        // Only build-mode players may break blocks; their breaks are left untouched.
        if(isZero(build_cmd.buildmode.contains(p) ? 1 : 0)){
            blockBreakEvent.setCancelled(intConstants[0] != 0);
        }

    }
    private static void initIntConstants() {
        intConstants = new int[2];
        intConstants[0] = " ".length();
        intConstants[1] = (0x6f ^ 0x73) & ~(0x91 ^ 0x8d);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent playerInteractEvent){
        try {

            if(isNonZero(build_cmd.buildmode.contains(playerInteractEvent.getPlayer()) ? 1 : 0)){
                return;
            }

            // At or below the build height, with no clicked block or one at or below that height,
            // only the selected stick is blocked; any interaction reaching above the height falls
            // through to the cancel below.
            if(isNotPositive(compareDoubles(playerInteractEvent.getPlayer().getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue())) && (!isNotNull(playerInteractEvent.getClickedBlock()) || (!isNotNull(playerInteractEvent.getClickedBlock().getLocation()) || !isPositive(compareDoubles(playerInteractEvent.getClickedBlock().getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue()))))){
                // The second argument is an empty array, because intConstants[1] is 0.
                ItemStack itemStack = ItemStackByConfig.getItem(PerkManager.selectedStick.get(playerInteractEvent.getPlayer()), new String[intConstants[1]]);

                // Leaves the event alone only when the held item is neither similar to the stick
                // nor shares its display name, ignoring case. A null held item or meta throws
                // here, and the catch leaves the event uncancelled.
                if(isZero(playerInteractEvent.getItem().isSimilar(itemStack) ? 1 : 0) && !isNonZero(playerInteractEvent.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(itemStack.getItemMeta().getDisplayName()) ? 1 : 0)){
                    return;
                }

                playerInteractEvent.setCancelled(intConstants[0] != 0);
                return;

            }

            playerInteractEvent.setCancelled(intConstants[0] != 0);
            // Resends the inventory so the client's view matches the server after the cancel.
            playerInteractEvent.getPlayer().updateInventory();
        }catch (Exception ignored){

        }
    }
}
