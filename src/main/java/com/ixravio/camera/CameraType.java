/*
 * Enumerates the four camera strategies that CameraEntity dispatches on, each with a display name,
 * a short description and a flag for whether its view changes over time.
 */
package com.ixravio.camera;

/**
 * Types of cameras available for cinematic recording
 */
public enum CameraType {
    MAIN_CAMERA("Main Camera", "Follows active combat", true),
    AERIAL_CAMERA("Aerial Camera", "Strategic overview", false),
    CINEMATIC_CAMERA("Cinematic Camera", "Dramatic angles", true),
    ACTION_CAMERA("Action Camera", "Key moment close-ups", true);
    
    private final String displayName;
    private final String description;
    private final boolean isDynamic;
    
    CameraType(String displayName, String description, boolean isDynamic) {
        this.displayName = displayName;
        this.description = description;
        this.isDynamic = isDynamic;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * False only for AERIAL_CAMERA, whose update puts it at one fixed point every tick.
     */
    public boolean isDynamic() {
        return isDynamic;
    }
    
    /**
     * Counts the constants, 4, which is also how many cameras RecordingManager.startRecording
     * creates.
     */
    public static int getCameraCount() {
        return values().length;
    }
}
