// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeInstance (host class, not the mod's).
package net.minecraft.world.entity.ai.attributes;

// No modifiers in the stand-in: the value is the base value from the supplier.
public class AttributeInstance {
    private final double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Unclamped here; the host also clamps the value to a ranged attribute's bounds.
     */
    public double m_22135_() {
        return baseValue;
    }
}
