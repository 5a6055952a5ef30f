/*
 * Edits a material's appearance JSON through five text boxes and a three-way mode button, writing
 * each edit into the MaterialOverride passed to load(). At construction it reads every .json
 * resource under tinkering/materials into renders, keyed by material id. These supply the starting
 * render when the override has none, the texture to copy in mode 2, and the dropdown choices. Mode
 * 0 keeps the look, 1 sets skipUniqueTexture, and 2 takes the texture from the material named in
 * box 4; write() does nothing until load() has set target.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.hp.tinkers_material_editor.config.MaterialOverride;

final class MaterialAppearanceControls {
    final List<EditBox> boxes = new ArrayList<>();
    final Button modeButton;
    private MaterialOverride target;
    /**
     * The render being edited; write() changes it in place and stores a deep copy, so later edits
     * here do not alter the saved copy.
     */
    private JsonObject render = new JsonObject();
    private boolean reading;
    private int mode;
    private final Map<String, JsonObject> renders = new TreeMap<>();

    MaterialAppearanceControls() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91098_().m_214159_("tinkering/materials", id -> id.m_135815_().endsWith(".json")).forEach((path, resource) -> {
            try (BufferedReader reader = resource.m_215508_()) {
                String id = path.m_135827_() + ":" + path.m_135815_().substring("tinkering/materials/".length(), path.m_135815_().length() - 5);
                renders.put(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (Exception exception) {
                // A file that fails to read or parse is logged and left out of renders.
                LogUtils.getLogger().warn("Unable to read material appearance: {}", path, exception);
            }
        });
        for (String label : List.of("材料 ID", "显示名称", "颜色", "备用外观", "复用材料贴图")) {
            ThemedEditBox box = new ThemedEditBox(mc.f_91062_, 0, 0, 230, 20, Component.m_237113_(label));
            box.m_94199_(256);
            EditorUiCompat.setHint(box, Component.m_237113_(label));
            box.m_94151_(value -> write());
            boxes.add(box);
        }
        // Box 0 shows the material id, which write() never reads back.
        boxes.get(0).m_94186_(false);
        modeButton = EditorUiCompat.button(Component.m_237113_("保留原貌"), button -> {
            mode = (mode + 1) % 3;
            updateMode();
            write();
        });
    }

    void load(String id, MaterialOverride value) {
        // While reading is set, the box listeners skip write() as the boxes are filled.
        reading = true;
        target = value;
        JsonObject appearance = value.getAppearance();
        render = appearance.has("render") ? appearance.getAsJsonObject("render").deepCopy() : resolvedRender(id, new HashSet<>());
        boxes.get(0).m_94144_(id);
        boxes.get(1).m_94144_(appearance.has("name") ? appearance.get("name").getAsString() : "");
        boxes.get(2).m_94144_(render.has("color") ? render.get("color").getAsString() : "FFFFFFFF");
        StringJoiner fallbackNames = new StringJoiner(",");
        if (render.has("fallbacks") && render.get("fallbacks").isJsonArray()) for (JsonElement fallback : render.getAsJsonArray("fallbacks")) fallbackNames.add(fallback.getAsString());
        boxes.get(3).m_94144_(fallbackNames.toString());
        boxes.get(4).m_94144_(render.has("texture") && !render.get("texture").isJsonNull() ? render.get("texture").getAsString() : "");
        // skipUniqueTexture wins over a texture: with both set the mode is 1, and a non-null
        // texture alone gives mode 2.
        mode = render.has("skipUniqueTexture") && render.get("skipUniqueTexture").getAsBoolean() ? 1 : render.has("texture") && !render.get("texture").isJsonNull() ? 2 : 0;
        updateMode();
        reading = false;
    }

    private JsonObject resolvedRender(String id, Set<String> visiting) {
        // A material already seen in this chain yields an empty object, so a parent cycle ends
        // instead of recursing forever.
        if (!visiting.add(id)) return new JsonObject();
        JsonObject local = renders.getOrDefault(id, new JsonObject());
        JsonObject result = local.has("parent") ? resolvedRender(local.get("parent").getAsString(), visiting) : new JsonObject();
        // The parent is resolved first and the child's own keys then overwrite it, except "parent"
        // itself; e.g. if a has parent b, b's color survives only when a has none.
        local.entrySet().forEach(entry -> { if (!entry.getKey().equals("parent")) result.add(entry.getKey(), entry.getValue().deepCopy()); });
        return result;
    }

    private void updateMode() {
        modeButton.m_93666_(Component.m_237113_(List.of("保留原貌", "备用外观染色", "复用材料贴图").get(mode)));
        boxes.get(4).m_94186_(mode == 2);
        boxes.get(4).f_93623_ = mode == 2;
    }

    private void write() {
        if (reading || target == null) return;
        JsonObject appearance = target.getAppearance();
        appearance.addProperty("name", boxes.get(1).m_94155_());
        // Drops '#' and upper-cases the rest, and six digits get opaque alpha, so "#ff8800"
        // becomes "FFFF8800"; other lengths are kept as typed for valid() to reject.
        String color = boxes.get(2).m_94155_().replace("#", "").toUpperCase(Locale.ROOT); if (color.length() == 6) color = "FF" + color;
        render.addProperty("color", color);
        JsonArray fallbacks = new JsonArray(); for (String fallback : boxes.get(3).m_94155_().split(",")) if (!fallback.isBlank()) fallbacks.add(fallback.trim());
        render.add("fallbacks", fallbacks);
        render.addProperty("skipUniqueTexture", mode == 1);
        // Modes 0 and 1 drop any texture. In mode 2, if box 4 names a known material, its resolved
        // texture is copied; otherwise the typed text itself becomes the texture.
        if (mode == 0 || mode == 1) render.remove("texture");
        else { String selected = boxes.get(4).m_94155_(); JsonObject source = renders.containsKey(selected) ? resolvedRender(selected, new HashSet<>()) : null; render.add("texture", source != null && source.has("texture") ? source.get("texture").deepCopy() : new JsonPrimitive(selected)); }
        appearance.add("render", render.deepCopy());
        target.setAppearance(appearance);
    }

    boolean valid() {
        // With no target, or before the appearance has a render, there is nothing to check.
        if (target == null || !target.getAppearance().has("render")) return true;
        // The color, when the render has one, must be exactly 8 hex digits after write()
        // normalizes it.
        if (render.has("color") && !render.get("color").getAsString().matches("[0-9A-Fa-f]{8}")) return false;
        for (String fallback : boxes.get(3).m_94155_().split(",")) if (!fallback.isBlank() && !fallback.trim().matches("[a-z0-9_./-]+")) return false;
        // Box 4 is checked only in mode 2, where m_135820_ must give a non-null result for its
        // text.
        return mode != 2 || ResourceLocation.m_135820_(boxes.get(4).m_94155_()) != null;
    }

    void bind(SearchDropdown dropdown) {
        dropdown.bind(boxes.get(2), () -> List.of(new SearchDropdown.Option("FFFFFFFF", "白色"), new SearchDropdown.Option("FFFF5555", "红色"), new SearchDropdown.Option("FFFFAA00", "橙色"), new SearchDropdown.Option("FFFFFF55", "黄色"), new SearchDropdown.Option("FF55FF55", "绿色"), new SearchDropdown.Option("FF55FFFF", "青色"), new SearchDropdown.Option("FF5555FF", "蓝色"), new SearchDropdown.Option("FFAA55FF", "紫色"), new SearchDropdown.Option("FF888888", "灰色"), new SearchDropdown.Option("FF222222", "黑色")));
        // Offers an empty option, then every fallback name found in any loaded render, sorted and
        // without duplicates; names in the map get a fixed label, and others show as they are.
        dropdown.bind(boxes.get(3), () -> { Set<String> names = new TreeSet<>(); renders.values().forEach(value -> { if (value.has("fallbacks")) value.getAsJsonArray("fallbacks").forEach(entry -> names.add(entry.getAsString())); }); Map<String, String> translated = Map.of("metal", "金属", "wood", "木质", "rock", "岩石", "bone", "骨质", "stick", "木棍", "primitive", "原始", "slime_wood", "史莱姆木"); List<SearchDropdown.Option> options = new ArrayList<>(); options.add(new SearchDropdown.Option("", "无备用外观")); names.forEach(name -> options.add(new SearchDropdown.Option(name, translated.getOrDefault(name, name)))); return options; });
        // One option per loaded material, labelled through key material.<namespace>.<path> with
        // ':' and '/' turned into '.', e.g. mymod:iron looks up material.mymod.iron.
        dropdown.bind(boxes.get(4), () -> renders.keySet().stream().map(id -> new SearchDropdown.Option(id, EditorChoices.translated(id, "material." + id.replace(':', '.').replace('/', '.')))).toList());
    }
}
