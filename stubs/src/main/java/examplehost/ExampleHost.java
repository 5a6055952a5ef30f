// Example host: plays the game's and the mod loader's part for the mod (not Minecraft, not Forge).
// It builds a small game (tiers, items, tags, Tinkers' stat types and modifiers, and the data in
// examplehost/game), loads the mod as the loader does, and runs a 640x480 GUI window at scale 2.
package examplehost;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FolderPackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.TierSortingRegistry;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.hp.tinkers_material_editor.Tinkers_material_editor;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.JsonMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

/**
 * Sets up a game folder and registries that stay static for the JVM. boot sets the config paths,
 * builds the code-side content only on its first call, creates the mod and posts key registration.
 * It then gathers the mod's pack finders and loads languages, materials and material recipes from
 * the bundled game data plus those packs. Finally it fills the Minecraft instance with a server, a
 * level and a player whose first five slots hold items.
 */
public final class ExampleHost {
    private enum Tiers implements Tier { WOOD, STONE, IRON, DIAMOND, GOLD, NETHERITE }

    private static boolean contentBuilt;
    public final Minecraft minecraft = Minecraft.m_91087_();
    private final EventBus modBus = new EventBus();
    private final EventBus forgeBus = new EventBus();
    private final List<KeyMapping> keyMappings;

    private ExampleHost(List<KeyMapping> keyMappings) {
        this.keyMappings = keyMappings;
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = boot(args.length > 0 ? Path.of(args[0]) : Path.of(""));
        host.openWindow();
    }

    /** The game's content that is code, not data: tiers, items and tags, stat types, modifiers. */
    private static void buildContent() {
        if (contentBuilt) return;
        contentBuilt = true;
        for (Tiers tier : Tiers.values()) TierSortingRegistry.registerTier(tier, new ResourceLocation(tier.name().toLowerCase()));
        for (String name : List.of("iron_ingot", "gold_ingot", "copper_ingot", "stick", "oak_planks", "birch_planks",
                "cobblestone", "bone", "diamond", "obsidian", "flint")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation(name), new Item());
        }
        tag("forge:ingots", "iron_ingot", "gold_ingot", "copper_ingot");
        tag("forge:ingots/iron", "iron_ingot");
        tag("minecraft:planks", "oak_planks", "birch_planks");
        tag("forge:obsidian", "obsidian");
        stat("tconstruct:head", "{\"durability\": 1, \"mining_speed\": 1.0, \"mining_tier\": \"minecraft:wood\", \"melee_attack\": 1.0}");
        stat("tconstruct:handle", "{\"durability\": 1.0, \"melee_damage\": 1.0, \"melee_speed\": 1.0, \"mining_speed\": 1.0}");
        stat("tconstruct:binding", "{}");
        for (String name : List.of("magnetic", "cultivated", "stonebound", "lightweight", "necrotic")) {
            ModifierManager.INSTANCE.register(ModifierId.tryParse("tconstruct:" + name));
        }
    }

    private static void tag(String id, String... items) {
        ForgeRegistries.ITEMS.addTag(new ResourceLocation(id), Stream.of(items).map(item -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(item))).toList());
    }

    private static void stat(String id, String defaults) {
        MaterialRegistry.registerStatType(new MaterialStatType<>(MaterialStatsId.tryParse(id),
                new JsonMaterialStats(JsonParser.parseString(defaults).getAsJsonObject()), JsonMaterialStats.LOADABLE));
    }

    /** Starts the game in a game folder and loads the mod, all but the window; the tests start here too. */
    public static ExampleHost boot(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        buildContent();
        Path modRoot = Path.of(Tinkers_material_editor.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        new Tinkers_material_editor();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        ExampleHost host = new ExampleHost(keys.getMappings());
        host.registerSubscribers(modRoot);
        host.modBus.post(keys);

        File game = new File(ExampleHost.class.getResource("/examplehost/game").toURI());
        List<PackResources> data = new ArrayList<>(List.of(new FolderPackResources(game)));
        data.addAll(host.packs(PackType.SERVER_DATA));
        List<PackResources> assets = new ArrayList<>(List.of(new FolderPackResources(game), new FolderPackResources(modRoot.toFile())));
        assets.addAll(host.packs(PackType.CLIENT_RESOURCES));
        ResourceManager server = new ResourceManager(PackType.SERVER_DATA, data);
        ResourceManager client = new ResourceManager(PackType.CLIENT_RESOURCES, assets);

        I18n.load(client);
        MaterialRegistry.load(server);
        RecipeManager recipes = new RecipeManager();
        recipes.load(server, List.of(TinkerRecipeTypes.MATERIAL.get()));
        Minecraft minecraft = host.minecraft;
        minecraft.setResourceManager(client);
        minecraft.setServer(new IntegratedServer(server));
        minecraft.f_91073_ = new ClientLevel(recipes);
        minecraft.f_91074_ = new LocalPlayer();
        List<String> inventory = List.of("iron_ingot", "bone", "diamond", "cobblestone", "flint");
        for (int slot = 0; slot < inventory.size(); slot++) {
            minecraft.f_91074_.m_150109_().m_6836_(slot, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(inventory.get(slot)))));
        }
        minecraft.f_91080_ = null;
        return host;
    }

    /** As the loader does: each client-side @Mod.EventBusSubscriber of the mod goes on the bus it names. */
    private void registerSubscribers(Path modRoot) throws Exception {
        Path packageRoot = modRoot.resolve(Tinkers_material_editor.class.getPackageName().replace('.', File.separatorChar));
        List<Path> classes;
        try (Stream<Path> files = Files.walk(packageRoot)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).sorted(Comparator.naturalOrder()).toList();
        }
        for (Path file : classes) {
            String name = modRoot.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Mod.EventBusSubscriber subscriber = Class.forName(name, false, ExampleHost.class.getClassLoader()).getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : forgeBus).register(Class.forName(name));
            }
        }
    }

    /** The packs that the mod hands in for one pack type, opened, TOP last. */
    private List<PackResources> packs(PackType type) {
        AddPackFindersEvent event = new AddPackFindersEvent(type);
        modBus.post(event);
        List<Pack> packs = new ArrayList<>();
        for (RepositorySource source : event.getSources()) source.m_7686_(packs::add, Pack::new);
        packs.sort(Comparator.comparing(pack -> pack.getPosition() == Pack.Position.TOP));
        return packs.stream().map(Pack::open).toList();
    }

    public void tick() {
        // Both phase events are posted back to back. Minecraft runs its own client tick between
        // START and END; nothing runs there in this host.
        forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key press (GLFW code): to the open screen, else it clicks the key mapping of that key. */
    public void pressKey(int key) {
        if (minecraft.f_91080_ != null) {
            // Screens here always get scancode 0 and no modifier bits, where Minecraft passes the
            // real ones, so Shift or Ctrl shortcuts cannot be sent.
            minecraft.f_91080_.m_7933_(key, 0, 0);
            return;
        }
        for (KeyMapping mapping : keyMappings) if (mapping.getKeyCode() == key) mapping.click();
    }

    public void type(String text) {
        for (char character : text.toCharArray()) if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(character, 0);
    }

    public void click(double x, double y, int button) {
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6375_(x, y, button);
    }

    public void scroll(double x, double y, double delta) {
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6050_(x, y, delta);
    }

    /** Draws one frame; with a null target only the screen's own layout work runs. */
    public void render(Graphics2D target, int mouseX, int mouseY) {
        GuiComponent.setTarget(target);
        try {
            if (minecraft.f_91080_ != null) {
                minecraft.f_91080_.m_6305_(new PoseStack(), mouseX, mouseY, 0);
            } else if (target != null) {
                target.setColor(new java.awt.Color(0xFF3A5F2A));
                target.fillRect(0, 0, minecraft.guiWidth, minecraft.guiHeight);
                minecraft.f_91062_.m_92883_(new PoseStack(), "Playing. Press M to open the material editor.", 10, 10, 0xFFFFFF);
            }
        } finally {
            GuiComponent.setTarget(null);
        }
    }

    private static final Map<Integer, Integer> KEYS = Map.ofEntries(Map.entry(KeyEvent.VK_ESCAPE, 256), Map.entry(KeyEvent.VK_ENTER, 257),
            Map.entry(KeyEvent.VK_TAB, 258), Map.entry(KeyEvent.VK_BACK_SPACE, 259), Map.entry(KeyEvent.VK_DELETE, 261),
            Map.entry(KeyEvent.VK_RIGHT, 262), Map.entry(KeyEvent.VK_LEFT, 263), Map.entry(KeyEvent.VK_DOWN, 264),
            Map.entry(KeyEvent.VK_UP, 265), Map.entry(KeyEvent.VK_HOME, 268), Map.entry(KeyEvent.VK_END, 269));

    private void openWindow() {
        int scale = 2;
        int[] mouse = new int[2];
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics graphics) {
                Graphics2D target = (Graphics2D) graphics;
                target.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                target.scale(scale, scale);
                render(target, mouse[0], mouse[1]);
            }
        };
        panel.setPreferredSize(new java.awt.Dimension(minecraft.guiWidth * scale, minecraft.guiHeight * scale));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                int code = event.getKeyCode();
                boolean letterOrDigit = (code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z) || (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9);
                // AWT codes for A–Z and 0–9 equal GLFW's (A is 65, 0 is 48), so they pass
                // unchanged. Keys outside those ranges and the KEYS table, such as space or F1,
                // never reach pressKey.
                if (KEYS.containsKey(code) || letterOrDigit) pressKey(KEYS.getOrDefault(code, code));
            }

            @Override
            public void keyTyped(KeyEvent event) {
                char character = event.getKeyChar();
                if (character >= ' ' && character != 127 && character != KeyEvent.CHAR_UNDEFINED) type(String.valueOf(character));
            }
        });
        MouseAdapter mouseInput = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                panel.requestFocusInWindow();
                if (event.getButton() == MouseEvent.BUTTON1 || event.getButton() == MouseEvent.BUTTON3) {
                    click(event.getX() / (double) scale, event.getY() / (double) scale, event.getButton() == MouseEvent.BUTTON1 ? 0 : 1);
                }
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                mouse[0] = event.getX() / scale;
                mouse[1] = event.getY() / scale;
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                scroll(event.getX() / (double) scale, event.getY() / (double) scale, -event.getPreciseWheelRotation());
            }
        };
        panel.addMouseListener(mouseInput);
        panel.addMouseMotionListener(mouseInput);
        panel.addMouseWheelListener(mouseInput);
        JFrame frame = new JFrame("Example host: Tinkers Material Editor");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();
        // A tick and a repaint every 50 ms gives Minecraft's 20 ticks per second. The window,
        // however, is repainted only on these ticks and on Swing's own repaint requests.
        new Timer(50, event -> {
            tick();
            panel.repaint();
        }).start();
    }
}
