// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items (host class, not the mod's).
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item f_41852_ = new Item("air");

    // Swords: 3 plus the tier's bonus (diamond 3, netherite 4).
    public static final Item f_42388_ = new SwordItem("diamond_sword", 6.0F);
    public static final Item f_42393_ = new SwordItem("netherite_sword", 7.0F);

    public static final Item f_42411_ = new BowItem("bow");
    public static final Item f_42412_ = new Item("arrow");
    public static final Item f_42740_ = new ShieldItem("shield");
    public static final Item f_42523_ = new FishingRodItem("fishing_rod");
    public static final Item f_42584_ = new Item("ender_pearl");
    public static final Item f_42452_ = new Item("snowball");
    public static final Item f_42521_ = new Item("egg");
    public static final Item f_42409_ = new Item("flint_and_steel");

    // Golden apples heal through regeneration II: 5 s (4 health) and 20 s (16 health).
    public static final Item f_42436_ = new Item("golden_apple", new FoodProperties(4, 4.0F));
    public static final Item f_42437_ = new Item("enchanted_golden_apple", new FoodProperties(4, 16.0F));
    /**
     * Eating gives 8 health here, while Minecraft's cooked beef restores hunger and saturation,
     * not health.
     */
    public static final Item f_42580_ = new Item("cooked_beef", new FoodProperties(8, 8.0F));

    public static final Item f_42589_ = new PotionItem("potion");
    public static final Item f_42736_ = new SplashPotionItem("splash_potion");

    /**
     * Plain items here, while Minecraft's buckets are BucketItems that place or pick up fluid.
     */
    public static final Item f_42446_ = new Item("bucket");
    public static final Item f_42447_ = new Item("water_bucket");
    public static final Item f_42448_ = new Item("lava_bucket");

    public static final Item f_42594_ = new BlockItem(Blocks.f_50652_);
    public static final Item f_41996_ = new BlockItem(new Block("tnt"));

    /**
     * Plain items here that give no armor, unlike Minecraft's ArmorItem.
     */
    public static final Item f_42472_ = new Item("diamond_helmet");
    public static final Item f_42473_ = new Item("diamond_chestplate");
    public static final Item f_42474_ = new Item("diamond_leggings");
    public static final Item f_42475_ = new Item("diamond_boots");
    public static final Item f_42480_ = new Item("netherite_helmet");
    public static final Item f_42481_ = new Item("netherite_chestplate");
    public static final Item f_42482_ = new Item("netherite_leggings");
    public static final Item f_42483_ = new Item("netherite_boots");
}
