// Stand-in for Forge's net.minecraftforge.eventbus.api.Event (host class, not the mod's).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    // Cancelable events override this to return true
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    // Any call on an event that is not cancelable throws, whatever the value
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                    + getClass().getCanonicalName());
        }
        canceled = cancel;
    }
}
