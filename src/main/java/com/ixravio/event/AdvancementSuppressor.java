/*
 * Reacts to a server player earning an advancement by sending that player a gray chat line naming
 * it, when the advancement's display info passes the m_14996_ check. The display info is found
 * reflectively: a wrapper exposing a public value() method is unwrapped first, then a public
 * display() returning an Optional is tried, and then m_138320_.
 */
package com.ixravio.event;

import java.util.Optional;

import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pvpbotmod")
public class AdvancementSuppressor {

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Object advancement = event.getAdvancement();
        Optional<DisplayInfo> display = getDisplayCompat(advancement);
        // An empty Optional, from a null advancement or absent display info, sends nothing.
        if (display != null && display.isPresent() && display.get().m_14996_()) {
            player.m_213846_(Component.m_237113_("§7[Advancement earned silently: " + display.get().m_14977_().getString() + "]"));
        }
    }

    // Resolves display info reflectively, whether the advancement is wrapped in a holder or not
    @SuppressWarnings("unchecked")
    private static Optional<DisplayInfo> getDisplayCompat(Object advancementObj) {
        if (advancementObj == null) {
            return Optional.empty();
        }

        Object advancement = unwrapHolder(advancementObj);

        // tryInvokeOptional returns null, not an empty Optional, when display() is missing or
        // returns something else, and that null is what makes this step fall through to the second
        // method name.
        Optional<DisplayInfo> display = tryInvokeOptional(advancement, "display");
        if (display != null) {
            return display;
        }

        DisplayInfo info = (DisplayInfo) tryInvoke(advancement, "m_138320_");
        return Optional.ofNullable(info);
    }

    private static Object unwrapHolder(Object advancementObj) {
        Object value = tryInvoke(advancementObj, "value");
        return value != null ? value : advancementObj;
    }

    /**
     * getMethod sees only public no-argument methods; a missing method, an access failure or an
     * exception thrown by the method all end as null.
     */
    private static Object tryInvoke(Object target, String methodName) {
        try {
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Optional<DisplayInfo> tryInvokeOptional(Object target, String methodName) {
        Object result = tryInvoke(target, methodName);
        if (result instanceof Optional) {
            return (Optional<DisplayInfo>) result;
        }
        return null;
    }
}
