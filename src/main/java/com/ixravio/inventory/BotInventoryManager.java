/*
 * Keeps a bot's nine-slot hotbar, its offhand stack and the selected slot index, and passes the
 * selected stack and the offhand to the bot's m_8061_ under EquipmentSlot.MAINHAND and OFFHAND.
 * initializeStartingInventory picks one of three fixed loadouts from the bot's difficulty level,
 * fills every hotbar slot, sets the offhand and hands four armor pieces to the bot. The query
 * methods scan the hotbar in slot order and report or return the first match. The switch, consume
 * and convert methods change selectedSlot or a slot's stack and then call updateHeldItems, so the
 * bot's hands follow the new state.
 */
package com.ixravio.inventory;

import com.ixravio.IxraVioMod;
import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SplashPotionItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantments;

public class BotInventoryManager {
    private final EntityIxraVio bot;
    /**
     * Always nine entries. The constructor fills each with ItemStack.f_41583_ and later writes
     * only put stacks back, so no slot is left as the array's default null and the scans call
     * m_41720_() without null checks.
     */
    private final ItemStack[] hotbar;
    /**
     * Read by hasShield and equipShield and passed to the bot's OFFHAND slot on each
     * updateHeldItems call.
     */
    private ItemStack offhand;
    /**
     * Only ever set to 0 or to a loop index below hotbar.length, so hotbar[selectedSlot] in
     * updateHeldItems stays in bounds.
     */
    private int selectedSlot;

    /**
     * The bot reference is kept for the difficulty lookup and for every m_8061_ call. No stack
     * reaches the bot until tick or initializeStartingInventory calls updateHeldItems.
     */
    public BotInventoryManager(EntityIxraVio bot) {
        this.bot = bot;
        this.hotbar = new ItemStack[9];
        this.offhand = ItemStack.f_41583_;
        this.selectedSlot = 0;
        
        for (int i = 0; i < 9; i++) {
            hotbar[i] = ItemStack.f_41583_;
        }
    }

    /**
     * Runs updateHeldItems on each call, so the bot's MAINHAND and OFFHAND are passed the current
     * hotbar[selectedSlot] and offhand again, even if nothing here changed.
     */
    public void tick() {
        updateHeldItems();
    }

    /**
     * Each loadout writes all nine slots, so calling this again replaces the whole hotbar.
     * selectedSlot is left as it was, so the bot's main hand gets whatever the new loadout put in
     * that slot.
     */
    public void initializeStartingInventory() {
        int level = bot.getDifficultyLevel();
        
        // Any level of 1 or less, including 0 or a negative value, gets the first loadout; exactly
        // 2 gets the hard one; 3 and above all get the third. For example, level 7 falls to the
        // else branch.
        if (level <= 1) {
            giveEasyMediumLoadout();
        } else if (level == 2) {
            giveHardLoadout();
        } else {
            giveProPlusLoadout();
        }
        
        updateHeldItems();
        IxraVioMod.LOGGER.info("Bot {} initialized with loadout for difficulty level {}", bot.m_19879_(), level);
    }

    /**
     * Slot 8 is set to f_41583_ here so a leftover stack from an earlier loadout does not stay.
     * Armor uses protection and unbreaking level 2 on all four pieces.
     */
    private void giveEasyMediumLoadout() {
        hotbar[0] = createEnchantedSword(Items.f_42388_, 3);
        hotbar[1] = createEnchantedBow(3, 0);
        hotbar[2] = new ItemStack(Items.f_42523_, 1);
        hotbar[3] = new ItemStack(Items.f_42594_, 64);
        hotbar[4] = new ItemStack(Items.f_42436_, 5);
        hotbar[5] = new ItemStack(Items.f_42740_, 1);
        hotbar[6] = new ItemStack(Items.f_42584_, 4);
        hotbar[7] = createStandardHealingPotion();
        hotbar[8] = ItemStack.f_41583_;
        
        offhand = new ItemStack(Items.f_42740_);
        
        bot.m_8061_(EquipmentSlot.HEAD, createEnchantedArmor(Items.f_42472_, 2, 2));
        bot.m_8061_(EquipmentSlot.CHEST, createEnchantedArmor(Items.f_42473_, 2, 2));
        bot.m_8061_(EquipmentSlot.LEGS, createEnchantedArmor(Items.f_42474_, 2, 2));
        bot.m_8061_(EquipmentSlot.FEET, createEnchantedArmor(Items.f_42475_, 2, 2));
    }

    /**
     * Same slot layout and items as the easier loadout, with one higher sword and bow level, more
     * stock (96, 8, 8 instead of 64, 5, 4) and armor protection 3.
     */
    private void giveHardLoadout() {
        hotbar[0] = createEnchantedSword(Items.f_42388_, 4);
        hotbar[1] = createEnchantedBow(4, 0);
        hotbar[2] = new ItemStack(Items.f_42523_, 1);
        hotbar[3] = new ItemStack(Items.f_42594_, 96);
        hotbar[4] = new ItemStack(Items.f_42436_, 8);
        hotbar[5] = new ItemStack(Items.f_42740_, 1);
        hotbar[6] = new ItemStack(Items.f_42584_, 8);
        hotbar[7] = createStandardHealingPotion();
        hotbar[8] = ItemStack.f_41583_;
        
        offhand = new ItemStack(Items.f_42740_);
        
        bot.m_8061_(EquipmentSlot.HEAD, createEnchantedArmor(Items.f_42472_, 3, 2));
        bot.m_8061_(EquipmentSlot.CHEST, createEnchantedArmor(Items.f_42473_, 3, 2));
        bot.m_8061_(EquipmentSlot.LEGS, createEnchantedArmor(Items.f_42474_, 3, 2));
        bot.m_8061_(EquipmentSlot.FEET, createEnchantedArmor(Items.f_42475_, 3, 2));
    }

    /**
     * Differs from the others in the sword and armor items, a second bow enchantment at level 1, a
     * stack in slot 8 instead of f_41583_, and protection 4 with unbreaking 3 except unbreaking 2
     * on the FEET piece.
     */
    private void giveProPlusLoadout() {
        hotbar[0] = createEnchantedSword(Items.f_42393_, 5);
        hotbar[1] = createEnchantedBow(5, 1);
        hotbar[2] = new ItemStack(Items.f_42523_, 1);
        hotbar[3] = new ItemStack(Items.f_42594_, 128);
        hotbar[4] = new ItemStack(Items.f_42436_, 10);
        hotbar[5] = new ItemStack(Items.f_42740_, 1);
        hotbar[6] = new ItemStack(Items.f_42584_, 16);
        hotbar[7] = createStandardHealingPotion();
        hotbar[8] = new ItemStack(Items.f_42437_, 3);
        
        offhand = new ItemStack(Items.f_42740_);
        
        bot.m_8061_(EquipmentSlot.HEAD, createEnchantedArmor(Items.f_42480_, 4, 3));
        bot.m_8061_(EquipmentSlot.CHEST, createEnchantedArmor(Items.f_42481_, 4, 3));
        bot.m_8061_(EquipmentSlot.LEGS, createEnchantedArmor(Items.f_42482_, 4, 3));
        bot.m_8061_(EquipmentSlot.FEET, createEnchantedArmor(Items.f_42483_, 4, 2));
    }

    /**
     * Adds two enchantments to a fresh stack of the given item: f_44977_ at the given level and
     * f_44986_ fixed at 3.
     */
    private ItemStack createEnchantedSword(Item swordItem, int sharpness) {
        ItemStack sword = new ItemStack(swordItem);
        sword.m_41663_(Enchantments.f_44977_, sharpness);
        sword.m_41663_(Enchantments.f_44986_, 3);
        return sword;
    }

    /**
     * Builds a stack of Items.f_42411_ with f_44988_ at the power level and f_44986_ at 3.
     */
    private ItemStack createEnchantedBow(int power, int flame) {
        ItemStack bow = new ItemStack(Items.f_42411_);
        bow.m_41663_(Enchantments.f_44988_, power);
        // A flame of 0 adds no f_44990_ enchantment. The easy and hard loadouts pass 0, and only
        // the third passes 1.
        if (flame > 0) {
            bow.m_41663_(Enchantments.f_44990_, flame);
        }
        bow.m_41663_(Enchantments.f_44986_, 3);
        return bow;
    }

    /**
     * Adds f_44965_ at the protection level and f_44986_ at the unbreaking level to a fresh stack
     * of the given armor item.
     */
    private ItemStack createEnchantedArmor(Item armorItem, int protection, int unbreaking) {
        ItemStack armor = new ItemStack(armorItem);
        armor.m_41663_(Enchantments.f_44965_, protection);
        armor.m_41663_(Enchantments.f_44986_, unbreaking);
        return armor;
    }

    /**
     * Always three of Items.f_42736_, one of the two items the healing-potion lookups below match.
     */
    private ItemStack createStandardHealingPotion() {
        return new ItemStack(Items.f_42736_, 3);
    }

    /**
     * The only place that passes stacks to the bot's hand slots. Any method that changes
     * selectedSlot, the offhand or the selected slot's stack must call it, or the bot keeps
     * holding the old stack until the next tick.
     */
    private void updateHeldItems() {
        bot.m_8061_(EquipmentSlot.MAINHAND, hotbar[selectedSlot]);
        bot.m_8061_(EquipmentSlot.OFFHAND, offhand);
    }

    public void organizeHotbar() {
    }

    /**
     * Compares a sword's m_43299_() value against an axe's m_41008_() value on one scale and
     * selects the highest. Only a strictly greater value wins, so on a tie the lower slot is kept;
     * with swords of 5 in slot 0 and 5 in slot 4, slot 0 stays chosen.
     */
    public void switchToBestMeleeWeapon() {
        int bestSlot = -1;
        // Starting at 0 means a weapon whose value is 0 or less is never picked, and bestSlot
        // stays -1.
        double bestDamage = 0;
        
        for (int i = 0; i < hotbar.length; i++) {
            ItemStack stack = hotbar[i];
            if (stack.m_41720_() instanceof SwordItem sword) {
                double damage = sword.m_43299_();
                if (damage > bestDamage) {
                    bestDamage = damage;
                    bestSlot = i;
                }
            } else if (stack.m_41720_() instanceof AxeItem axe) {
                double damage = axe.m_41008_();
                if (damage > bestDamage) {
                    bestDamage = damage;
                    bestSlot = i;
                }
            }
        }
        
        // When no sword or axe is found, selectedSlot and the held items are left unchanged.
        if (bestSlot >= 0) {
            selectedSlot = bestSlot;
            updateHeldItems();
        }
    }

    /**
     * Same strictly-greater search as the melee method, but over AxeItem stacks only. The boolean
     * tells the caller whether the selection changed.
     */
    public boolean switchToAxe() {
        int bestSlot = -1;
        double bestDamage = 0;
        
        for (int i = 0; i < hotbar.length; i++) {
            ItemStack stack = hotbar[i];
            if (stack.m_41720_() instanceof AxeItem axe) {
                double damage = axe.m_41008_();
                if (damage > bestDamage) {
                    bestDamage = damage;
                    bestSlot = i;
                }
            }
        }
        
        if (bestSlot >= 0) {
            selectedSlot = bestSlot;
            updateHeldItems();
            return true;
        }
        return false;
    }

    /**
     * Takes the first bow or crossbow in slot order, not the best one, and returns that slot's own
     * stack object. With none found, returns f_41583_ and leaves the selection as it was.
     */
    public ItemStack switchToBowOrCrossbow() {
        for (int i = 0; i < hotbar.length; i++) {
            ItemStack stack = hotbar[i];
            if (stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem) {
                selectedSlot = i;
                updateHeldItems();
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    public boolean hasBowOrCrossbow() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the offhand first, then every hotbar slot, so a shield in either place counts.
     */
    public boolean hasShield() {
        if (offhand.m_41720_() instanceof ShieldItem) {
            return true;
        }
        
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof ShieldItem) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Does nothing if the offhand already holds a ShieldItem or if no hotbar slot holds one.
     */
    public void equipShield() {
        if (offhand.m_41720_() instanceof ShieldItem) {
            return;
        }
        
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() instanceof ShieldItem) {
                // The hotbar stack moves to the offhand and its slot becomes f_41583_, so the
                // shield is not counted twice by later scans. If that slot was selected, the main
                // hand is passed f_41583_ on the next line.
                offhand = hotbar[i];
                hotbar[i] = ItemStack.f_41583_;
                updateHeldItems();
                return;
            }
        }
    }

    public boolean hasFood() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_().m_41472_()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasMeleeWeapon() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPotions() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof PotionItem || stack.m_41720_() instanceof SplashPotionItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the stack with the largest m_38744_() value among items whose m_41472_() is true,
     * starting from 0, so items with a value of 0 or a null FoodProperties are never returned. On
     * a tie the earlier slot wins.
     */
    public ItemStack getBestFood() {
        ItemStack bestFood = ItemStack.f_41583_;
        int bestNutrition = 0;
        
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_().m_41472_()) {
                FoodProperties food = stack.m_41720_().m_41473_();
                if (food != null && food.m_38744_() > bestNutrition) {
                    bestNutrition = food.m_38744_();
                    bestFood = stack;
                }
            }
        }
        
        return bestFood;
    }

    /**
     * Matches either Items.f_42736_ or Items.f_42589_ by identity, the same pair used by the
     * switch and consume methods below.
     */
    public boolean hasHealingPotion() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42736_ || stack.m_41720_() == Items.f_42589_) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the hotbar's own stack object rather than a new one, so changes the caller makes to
     * it show up in the hotbar.
     */
    public ItemStack getHealingPotion() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42736_ || stack.m_41720_() == Items.f_42589_) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    public boolean hasBuildingBlocks() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof BlockItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips stacks whose m_41619_() is true. Gives the same result as hasEnderPearls.
     */
    public boolean hasEnderPearl() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42584_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }

    public ItemStack getEnderPearl() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42584_ && !stack.m_41619_()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    public ItemStack getBuildingBlocks() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof BlockItem) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Matches by item identity only and selects the lowest slot holding it. When no slot matches,
     * nothing changes and the caller is not told.
     */
    public void switchToItem(Item item) {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == item) {
                selectedSlot = i;
                updateHeldItems();
                return;
            }
        }
    }
    
    public int getSelectedSlot() {
        return selectedSlot;
    }
    
    /**
     * Any slot outside 0 to 8, negative or too large, gets f_41583_ instead of an exception.
     */
    public ItemStack getHotbarItem(int slot) {
        if (slot >= 0 && slot < hotbar.length) {
            return hotbar[slot];
        }
        return ItemStack.f_41583_;
    }
    
    public boolean hasEnderPearls() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42584_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean switchToEnderPearl() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42584_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Uses the first matching slot in slot order, which need not be the selected one, and takes
     * one off it with m_41774_(1).
     */
    public void consumeEnderPearl() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42584_ && !hotbar[i].m_41619_()) {
                hotbar[i].m_41774_(1);
                // After the decrement, a stack whose m_41619_() is true is replaced with f_41583_,
                // so the slot holds the same value as any other cleared slot.
                if (hotbar[i].m_41619_()) {
                    hotbar[i] = ItemStack.f_41583_;
                }
                updateHeldItems();
                return;
            }
        }
    }
    
    /**
     * Like the ender pearl switch, this picks the lowest slot with either healing-potion item and
     * skips stacks whose m_41619_() is true.
     */
    public boolean switchToHealingPotion() {
        for (int i = 0; i < hotbar.length; i++) {
            ItemStack stack = hotbar[i];
            if ((stack.m_41720_() == Items.f_42736_ || stack.m_41720_() == Items.f_42589_) && !stack.m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same first-match, decrement and clear steps as consumeEnderPearl, applied to the two
     * healing-potion items.
     */
    public void consumeHealingPotion() {
        for (int i = 0; i < hotbar.length; i++) {
            ItemStack stack = hotbar[i];
            if ((stack.m_41720_() == Items.f_42736_ || stack.m_41720_() == Items.f_42589_) && !stack.m_41619_()) {
                hotbar[i].m_41774_(1);
                if (hotbar[i].m_41619_()) {
                    hotbar[i] = ItemStack.f_41583_;
                }
                updateHeldItems();
                return;
            }
        }
    }
    
    public boolean hasBlocks() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof BlockItem && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Adds up m_41613_() over every BlockItem slot whose m_41619_() is false. For example, block
     * stacks of 64 and 32 in two slots give 96.
     */
    public int getBlockCount() {
        int count = 0;
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof BlockItem && !stack.m_41619_()) {
                count += stack.m_41613_();
            }
        }
        return count;
    }
    
    public ItemStack getBlocks() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() instanceof BlockItem && !stack.m_41619_()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    
    public boolean switchToBlocks() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() instanceof BlockItem && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    public boolean hasWaterBucket() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42447_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public ItemStack getWaterBucket() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42447_ && !stack.m_41619_()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    
    public boolean switchToWaterBucket() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42447_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    public boolean hasEmptyBucket() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42446_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public ItemStack getEmptyBucket() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42446_ && !stack.m_41619_()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    
    public boolean switchToEmptyBucket() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42446_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Swaps the first Items.f_42447_ stack for a new single Items.f_42446_ stack in the same slot,
     * so selectedSlot still points at it.
     */
    public void convertWaterBucketToEmpty() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42447_ && !hotbar[i].m_41619_()) {
                hotbar[i] = new ItemStack(Items.f_42446_, 1);
                updateHeldItems();
                return;
            }
        }
    }
    
    /**
     * The reverse swap of convertWaterBucketToEmpty: the first Items.f_42446_ stack becomes a new
     * single Items.f_42447_ stack in place.
     */
    public void convertEmptyBucketToWater() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42446_ && !hotbar[i].m_41619_()) {
                hotbar[i] = new ItemStack(Items.f_42447_, 1);
                updateHeldItems();
                return;
            }
        }
    }
    
    /**
     * Takes one from the first BlockItem slot in slot order, which may differ from the selected
     * slot, then clears the slot if m_41619_() reports true.
     */
    public void consumeBlock() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() instanceof BlockItem && !hotbar[i].m_41619_()) {
                hotbar[i].m_41774_(1);
                if (hotbar[i].m_41619_()) {
                    hotbar[i] = ItemStack.f_41583_;
                }
                updateHeldItems();
                return;
            }
        }
    }
    
    public boolean hasLavaBucket() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42448_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public ItemStack getLavaBucket() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42448_ && !stack.m_41619_()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    
    public boolean switchToLavaBucket() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42448_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches Items.f_41996_ only. The flint-and-steel check below is separate, so a caller
     * needing both must check both.
     */
    public boolean hasTNT() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_41996_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasFlintAndSteel() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42409_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Selects the lowest slot holding Items.f_41996_ whose m_41619_() is false, and reports
     * whether one was found.
     */
    public boolean switchToTNT() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_41996_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    public boolean switchToFlintAndSteel() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42409_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Each loadout puts Items.f_42523_ in slot 2, so after initialization this stays true unless
     * that slot is changed.
     */
    public boolean hasFishingRod() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42523_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public ItemStack getFishingRod() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42523_ && !stack.m_41619_()) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
    
    public boolean switchToFishingRod() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42523_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Snowballs and eggs are checked on their own. No loadout here adds either item, so these hold
     * only for stacks put in some other way.
     */
    public boolean hasSnowballs() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42452_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasEggs() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42521_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean switchToSnowballs() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42452_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    public boolean switchToEggs() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42521_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches Items.f_42436_ only. The third loadout's slot 8 item, Items.f_42437_, is checked by
     * hasEnchantedGoldenApple instead.
     */
    public boolean hasGoldenApple() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42436_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasEnchantedGoldenApple() {
        for (ItemStack stack : hotbar) {
            if (stack.m_41720_() == Items.f_42437_ && !stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Selects the lowest matching slot and calls updateHeldItems. It consumes nothing, so the
     * caller must use the item itself.
     */
    public boolean switchToGoldenApple() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42436_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
    
    public boolean switchToEnchantedGoldenApple() {
        for (int i = 0; i < hotbar.length; i++) {
            if (hotbar[i].m_41720_() == Items.f_42437_ && !hotbar[i].m_41619_()) {
                selectedSlot = i;
                updateHeldItems();
                return true;
            }
        }
        return false;
    }
}
