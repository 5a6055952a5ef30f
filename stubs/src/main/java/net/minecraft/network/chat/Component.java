// Stand-in for Minecraft's Component: literal or translatable chat text.
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

/**
 * Minecraft's Component is an interface with styles and siblings; this stub holds only a text or
 * key and its arguments.
 */
public final class Component implements FormattedText {
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text, false, new Object[0]);
    }

    /** translatable */
    public static Component m_237115_(String key) {
        return new Component(key, true, new Object[0]);
    }

    /** translatable with arguments */
    public static Component m_237110_(String key, Object... args) {
        return new Component(key, true, args);
    }

    /** empty */
    public static Component m_237119_() {
        return m_237113_("");
    }

    /** Translatable text resolves through the language loaded now; arguments fill %s. */
    @Override
    public String getString() {
        if (!translatable) return text;
        Object[] resolved = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            resolved[index] = args[index] instanceof FormattedText formatted ? formatted.getString() : args[index];
        }
        return I18n.m_118938_(text, resolved);
    }
}
