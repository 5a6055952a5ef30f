// Stand-in for Minecraft's InputConstants: key types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        /**
         * Only KEYSYM; Minecraft also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
