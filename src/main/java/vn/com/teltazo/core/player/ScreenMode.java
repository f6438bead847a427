package vn.com.teltazo.core.player;

import java.io.Serializable;

/**
 * Define player screen mode
 */
public enum ScreenMode implements Serializable{

    /**
     * Serialized by constant name, so renaming a mode breaks stored values.
     */
    Unknown,
    Normal,
    Minimize,
    FullScreen

}
