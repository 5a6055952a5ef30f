// Stand-in for Minecraft's PackType: data packs (server) and resource packs (client).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    /** getDirectory: the pack's top folder for this type. */
    public String m_10305_() {
        return directory;
    }
}
