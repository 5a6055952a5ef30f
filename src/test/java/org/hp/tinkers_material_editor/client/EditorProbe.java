/*
 * Test driver for the editor screen: it boots the example host in a temporary game folder, opens
 * the editor with a key press, and then acts only through host clicks, typing, keys and the wheel
 * at the widgets' screen positions. Results are read back by reflection from the screen's private
 * fields and by parsing the JSON files written under the config folder. Most helpers draw a frame
 * after acting, so screen state that changes on render is current before it is read.
 */
package org.hp.tinkers_material_editor.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import examplehost.ExampleHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

import org.hp.tinkers_material_editor.config.EditorConfigStore;
import org.hp.tinkers_material_editor.config.MaterialOverride;

/**
 * Plays the editor as a player does, through the example host (M, clicks at the widgets' places,
 * typing, keys, the wheel), and reads back what the screen shows from its fields.
 */
final class EditorProbe {
    final ExampleHost host;
    final Path gameDir;

    EditorProbe(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        // Each probe boots its own host on the given folder, so tests sharing no folder share no
        // saved materials.
        this.host = ExampleHost.boot(gameDir);
    }

    static void saveConfig(String id, String json) throws Exception {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        // The data must contain definition, stats and traits objects; appearance is optional and a
        // material input cannot be given here.
        MaterialOverride override = new MaterialOverride(data.getAsJsonObject("definition"), data.getAsJsonObject("stats"), data.getAsJsonObject("traits"));
        if (data.has("appearance")) override.setAppearance(data.getAsJsonObject("appearance"));
        EditorConfigStore.saveMaterial(id, override);
    }

    MaterialEditorScreen open() {
        // Opening needs a tick after the key press, since the editor opens from the client tick
        // handler, and then a render so the widgets get their places.
        host.pressKey(77);
        host.tick();
        host.render(null, 0, 0);
        return editor();
    }

    MaterialEditorScreen editor() {
        return assertInstanceOf(MaterialEditorScreen.class, host.minecraft.f_91080_);
    }

    Screen screen() {
        return host.minecraft.f_91080_;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        // Looks only at fields declared on the object's own class, not inherited ones; a missing
        // field fails the test as an AssertionError.
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException exception) {
            throw new AssertionError(exception);
        }
    }

    <T> T field(String name) {
        return get(screen(), name);
    }

    EditBox box(String name) {
        return field(name);
    }

    List<String> materialIds() {
        return field("materialIds");
    }

    String selected() {
        return field("selectedMaterial");
    }

    String status() {
        return field("status");
    }

    String preview() {
        // A frame is drawn first so the preview text read back reflects edits made since the last
        // render.
        host.render(null, 0, 0);
        return field("lastPreviewText");
    }

    JsonObject saved(String id) throws Exception {
        // Maps "namespace:path" to the same materials/<namespace>/<path>.json layout as
        // EditorConfigStore; null means no file, which tests use to prove a save was refused.
        String[] parts = id.split(":");
        Path file = gameDir.resolve("config/tinkers_material_editor/materials/" + parts[0] + "/" + parts[1] + ".json");
        return Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : null;
    }

    /** The widgets of one row of the structured JSON editor: key, type, value, then up, down, delete. */
    List<AbstractWidget> row(int row) {
        List<Object> placed = field("placed");
        // Returns the widgets recorded for that row in the order the screen placed them.
        return placed.stream().filter(entry -> (int) get(entry, "row") == row).map(entry -> (AbstractWidget) get(entry, "widget")).toList();
    }

    /** Clicks the row of a material in the list as the search shows it. */
    @SuppressWarnings("unchecked")
    void clickMaterial(String id) {
        List<String> visible;
        try {
            // Uses the screen's own filtered list, so the row index matches what the current
            // search shows.
            java.lang.reflect.Method method = MaterialEditorScreen.class.getDeclaredMethod("visibleMaterialIds");
            method.setAccessible(true);
            visible = (List<String>) method.invoke(editor());
        } catch (ReflectiveOperationException exception) {
            throw new AssertionError(exception);
        }
        // The visible row is the list position minus the scroll offset; at most 14 rows are shown,
        // so a material scrolled out of view fails the assertion.
        int row = visible.indexOf(id) - (int) field("materialScroll");
        assertTrue(row >= 0 && row < 14, id + " is not shown");
        // Rows are 18 pixels apart starting at y 58, and the click lands 4 pixels into the row;
        // row 2 is clicked at y 58 + 36 + 4 = 98.
        host.click(60, 58 + row * 18 + 4, 0);
    }

    /** Scrolls the editor until the widget is shown, then clicks its middle. */
    void click(AbstractWidget widget) {
        for (int tries = 0; tries < 60 && !widget.f_93624_; tries++) {
            // A widget above y 60 scrolls the wheel up, otherwise down, for at most 60 steps
            // before the assertion fails.
            host.scroll(300, 200, widget.f_93621_ < 60 ? 1 : -1);
        }
        assertTrue(widget.f_93624_, "widget not shown");
        host.click(widget.f_93620_ + widget.m_5711_() / 2.0, widget.f_93621_ + widget.m_93694_() / 2.0, 0);
        host.render(null, 0, 0);
    }

    void click(String buttonText) {
        // Finds the first button whose label is exactly this text; no match fails with the label
        // as the message.
        click(screen().m_6702_().stream().filter(child -> child instanceof Button button
                && button.m_6035_().getString().equals(buttonText)).map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError(buttonText)));
    }

    /** Clicks the box, selects all of it and types the text. */
    void fill(EditBox box, String text) {
        click(box);
        // Both keys are pressed 300 times before typing so the typed text replaces what the box
        // held, as the tests read back exactly the filled value.
        for (int index = 0; index < 300; index++) host.pressKey(259);
        for (int index = 0; index < 300; index++) host.pressKey(261);
        host.type(text);
    }

    /** Opens the box's dropdown, searches and clicks the option with this value. */
    void pick(EditBox box, String search, String value) {
        fill(box, search);
        // The render lets the dropdown filter its options for the typed search before they are
        // read.
        host.render(null, 0, 0);
        SearchDropdown dropdown = field("dropdown");
        List<SearchDropdown.Option> options = get(dropdown, "filtered");
        int index = options.stream().map(SearchDropdown.Option::value).toList().indexOf(value);
        // The option must be among the rows the dropdown shows, not just in its filtered list.
        assertTrue(index >= 0 && index < (int) get(dropdown, "rows"), value + " not offered: " + options);
        // Options sit 18 pixels apart, and the click hits the middle of one: option 1 is clicked
        // at the dropdown's y + 27.
        host.click((int) get(dropdown, "x") + 5, (int) get(dropdown, "y") + index * 18 + 9, 0);
        host.render(null, 0, 0);
    }
}
