// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item (host class, not the mod's).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

public class Item {
    private final String id;
    private final FoodProperties food;

    public Item(String id) {
        this(id, null);
    }

    public Item(String id, FoodProperties food) {
        this.id = id;
        this.food = food;
    }

    public boolean m_41472_() {
        return food != null;
    }

    public FoodProperties m_41473_() {
        return food;
    }

    // Melee damage the held item adds to its holder's attack damage.
    public float getAttackDamageBonus() {
        return 0.0F;
    }

    // Ticks of use until it takes effect (eaten); 72000 for items held in use (bow, shield); 0 if not used over time.
    public int m_8105_(ItemStack stack) {
        return food != null ? 32 : 0;
    }

    // The use completed: food is eaten.
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return food != null ? consume(stack, entity) : stack;
    }

    // Heals the user by what the item gives back and uses one up (not in creative).
    protected ItemStack consume(ItemStack stack, LivingEntity entity) {
        // The host gives no health here: eating fills the food bar and applies effects, which this
        // stub skips.
        if (getHealAmount() > 0.0F) {
            entity.m_5634_(getHealAmount());
        }
        if (!(entity instanceof Player player && player.m_7500_())) {
            stack.m_41774_(1);
        }
        return stack;
    }

    // Health given back when the use completes (food's effects).
    public float getHealAmount() {
        return food != null ? food.getHealAmount() : 0.0F;
    }

    @Override
    public String toString() {
        return id;
    }
}
