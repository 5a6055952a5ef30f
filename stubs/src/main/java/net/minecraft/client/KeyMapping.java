// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        // Name and category are ignored here, unlike Minecraft's.
        this.key = key;
    }

    public int getKeyCode() {
        return key;
    }

    /** The host's key press. */
    public void click() {
        clickCount++;
    }

    /** consumeClick: true once per press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
