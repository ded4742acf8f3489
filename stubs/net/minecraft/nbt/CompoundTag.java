// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag (host class, not the mod's).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128385_(String key, int[] value) {
        values.put(key, value);
    }

    public void m_128388_(String key, long[] value) {
        values.put(key, value);
    }

    public Tag m_128365_(String key, Tag value) {
        Object previous = values.put(key, value);
        return previous instanceof Tag tag ? tag : null;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public float m_128457_(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0.0F;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public long[] m_128467_(String key) {
        return values.get(key) instanceof long[] array ? array : new long[0];
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public String toString() {
        // Unlike vanilla SNBT, values print with no type suffix or quotes: a boolean shows as 1,
        // not 1b, and an int array as [1, 2], with no I; prefix.
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (builder.length() > 1) builder.append(',');
            Object value = entry.getValue();
            String text = value instanceof int[] ints ? java.util.Arrays.toString(ints)
                    : value instanceof long[] longs ? java.util.Arrays.toString(longs)
                    : String.valueOf(value);
            builder.append(entry.getKey()).append(':').append(text);
        }
        return builder.append('}').toString();
    }
}
