/*
 * Edits a JSON value as a tree of typed rows in a scrollable screen and hands the result to a
 * callback when the user confirms. Each build walks the FieldValue tree depth-first through
 * append, which adds one row of widgets per node and records it in placed with its row index and
 * help text. Structural edits change the tree and then call rebuild, which discards every widget
 * and builds them again; layout then turns row indices into y positions using the shared scroll
 * offset. The search dropdown gets first claim on scroll, click and key input and is drawn last.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class StructuredDataScreen extends Screen {
    private final Screen parent;
    /**
     * Reset on every build, because bindings point at edit boxes that rebuild throws away.
     */
    private final SearchDropdown dropdown = new SearchDropdown();
    private final Consumer<JsonElement> accepted;
    private final FieldValue root;
    private final boolean objectRoot;
    /**
     * One entry per widget from the latest build. It is read by layout for positioning and by
     * render for tooltips.
     */
    private final List<Placed> placed = new ArrayList<>();
    private int rows;
    /**
     * Pixel offset of the rows. Rebuilds keep it, so editing does not jump back to the top, and
     * layout clamps it.
     */
    private int scroll;
    private String error = "";

    StructuredDataScreen(Screen parent, String title, JsonElement initial,
                         boolean objectRoot, Consumer<JsonElement> accepted) {
        super(Component.m_237113_(title));
        this.parent = parent;
        this.accepted = accepted;
        this.objectRoot = objectRoot;
        // A null initial value becomes JSON null, so the tree always has a root node.
        this.root = new FieldValue("根节点", initial == null ? JsonNull.INSTANCE : initial);
    }

    @Override
    protected void m_7856_() {
        placed.clear();
        dropdown.clear();
        rows = 0;
        // Rows are numbered from zero in depth-first order, so rows ends up as the total count
        // that layout needs.
        append(root, null, 0);
        m_142416_(EditorUiCompat.button(f_96543_ / 2 - 105, f_96544_ - 28, 100, 20,
                Component.m_237113_("完成"), button -> {
            try {
                // Conversion errors are thrown as IllegalArgumentException, shown in red by
                // render, and the screen stays open.
                JsonElement result = root.toJson("根节点");
                if (objectRoot && !result.isJsonObject()) {
                    throw new IllegalArgumentException("根节点必须为对象");
                }
                accepted.accept(result);
                m_7379_();
            } catch (IllegalArgumentException exception) {
                error = exception.getMessage();
            }
        }));
        m_142416_(EditorUiCompat.button(f_96543_ / 2 + 5, f_96544_ - 28, 100, 20,
                Component.m_237113_("取消"), button -> m_7379_()));
        layout();
    }

    /**
     * Adds the row for one node and then recurses into its children. owner is null only for the
     * root, which therefore gets no move or delete buttons.
     */
    private void append(FieldValue node, FieldValue owner, int depth) {
        int row = rows++;
        // Indent stops growing after depth 5. Depth 2 gives 30 and depth 7 gives 54.
        int left = 14 + Math.min(depth, 5) * 8;
        int usable = Math.max(260, f_96543_ - left - 20);
        // With width 400 at depth 0: left 14, usable 366, key 122 wide, type button at 140, value
        // column at 192.
        int keyWidth = usable / 3;
        EditBox key = box(left, keyWidth, node.key, value -> node.key = value);
        // Only object members have editable names. List items show their position instead.
        key.m_94186_(owner != null && owner.type == 3);
        if (owner != null && owner.type == 4) {
            key.m_94144_("第 " + (owner.children.indexOf(node) + 1) + " 项");
        }
        if (owner != null && owner.type == 3
                && (owner.key.equals("stats") || owner.key.equals("perStat"))) {
            dropdown.bind(key, () -> EditorChoices.stats(false));
        }
        place(key, row, "字段名：对象中填写名称；列表的顺序由上移、下移按钮调整。");
        Button type = EditorUiCompat.button(Component.m_237113_(typeName(node.type)),
                button -> {
                    // Cycles text → number → switch → object → list → null → text. The text is
                    // reset to a value that fits the new type, such as "0" for a number.
                    node.type = (node.type + 1) % 6;
                    node.text = node.type == 1 ? "0" : node.type == 2 ? "false" : "";
                    rebuild();
                });
        EditorUiCompat.position(type, left + keyWidth + 4, 0);
        // 48 wide, so it ends 4 pixels before the value column at left + keyWidth + 56.
        type.m_93674_(48);
        // When an object root is required, the root's type button is disabled so its type cannot
        // be cycled away.
        type.f_93623_ = node != root || !objectRoot;
        place(type, row, "点击选择文本、数字、开关、对象、列表或空值；修改类型后点击完成才应用。");
        int valueX = left + keyWidth + 56;
        // Leaves 100 pixels on the right for the move and delete buttons. For width 400 at depth 0
        // this is 108.
        int valueWidth = Math.max(40, f_96543_ - valueX - 100);
        if (node.type == 0 || node.type == 1) {
            EditBox input = box(valueX, valueWidth, node.text, value -> node.text = value);
            if (node.type == 0 && node.key.equals("mining_tier")) {
                dropdown.bind(input, EditorChoices::miningTiers);
            }
            if (node.type == 0 && node.key.equals("name") && owner != null
                    && owner.children.stream().anyMatch(child -> child.key.equals("level"))) {
                dropdown.bind(input, EditorChoices::modifiers);
            }
            place(input, row, node.type == 0 ? "直接填写文字或资源 ID，不需要引号。"
                    : "填写数字，例如 150、0.5；完成时校验。");
        } else if (node.type == 2) {
            place(EditorUiCompat.button(valueX, 0, valueWidth, 20,
                    Component.m_237113_(node.text.equals("true") ? "是" : "否"), button -> {
                // Toggles the stored text and relabels the button in place, without a rebuild.
                node.text = Boolean.toString(!Boolean.parseBoolean(node.text));
                button.m_93666_(Component.m_237113_(node.text.equals("true") ? "是" : "否"));
            }), row, "点击切换布尔值。");
        } else if (node.type == 3 || node.type == 4) {
            place(EditorUiCompat.button(valueX, 0, valueWidth, 20,
                    Component.m_237113_("添加子项 (" + node.children.size() + ")"), button -> {
                // Picks the first free default name. With 字段 and 字段1 already present, the loop
                // yields 字段2.
                String name = "字段";
                int suffix = 1;
                Set<String> names = new HashSet<>();
                node.children.forEach(child -> names.add(child.key));
                while (names.contains(name)) {
                    name = "字段" + suffix++;
                }
                node.children.add(new FieldValue(name, new JsonPrimitive("")));
                rebuild();
            }), row, "对象按字段名保存；列表按当前顺序保存。子项类型可以单独选择。");
        }
        if (owner != null) {
            place(EditorUiCompat.button(f_96543_ - 94, 0, 22, 20, Component.m_237113_("↑"),
                    button -> move(owner, node, -1)), row, "将此项向前移动。");
            place(EditorUiCompat.button(f_96543_ - 70, 0, 22, 20, Component.m_237113_("↓"),
                    button -> move(owner, node, 1)), row, "将此项向后移动。");
            place(EditorUiCompat.button(f_96543_ - 46, 0, 26, 20, Component.m_237113_("删"), button -> {
                owner.children.remove(node);
                rebuild();
            }), row, "删除此字段或列表项；取消可放弃此次编辑。");
        }
        if (node.type == 3 || node.type == 4) {
            for (FieldValue child : node.children) {
                append(child, node, depth + 1);
            }
        }
    }

    /**
     * Swaps with the neighbouring sibling. At either end of the list it does nothing and skips the
     * rebuild.
     */
    private void move(FieldValue owner, FieldValue node, int delta) {
        int index = owner.children.indexOf(node);
        int target = index + delta;
        if (target < 0 || target >= owner.children.size()) return;
        Collections.swap(owner.children, index, target);
        rebuild();
    }

    private EditBox box(int x, int size, String value, Consumer<String> responder) {
        EditBox box = new ThemedEditBox(f_96547_, x, 0, size, 20, Component.m_237113_("字段"));
        // Raised from the edit box default so that long JSON strings are not cut off.
        box.m_94199_(Short.MAX_VALUE);
        box.m_94144_(value);
        // The responder is attached after the initial value is set, so filling the box does not
        // write back to the node.
        box.m_94151_(responder);
        return box;
    }

    private void place(AbstractWidget widget, int row, String help) {
        placed.add(new Placed(m_142416_(widget), row, help));
    }

    private void rebuild() {
        // Iterates over a copy, because removing widgets changes the live child list.
        for (GuiEventListener child : new ArrayList<>(m_6702_())) {
            m_169411_(child);
        }
        m_7856_();
    }

    static String typeName(int type) {
        return switch (type) {
            case 0 -> "文本";
            case 1 -> "数字";
            case 2 -> "开关";
            case 3 -> "对象";
            case 4 -> "列表";
            default -> "空值";
        };
    }

    private void layout() {
        // The largest offset lets the last row reach the panel bottom. With 10 rows and height 240
        // it is 280 − 154 = 126.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows * 28 - (f_96544_ - 86))));
        for (Placed entry : placed) {
            int y = 42 + entry.row * 28 - scroll;
            if (entry.widget instanceof ThemedEditBox box) {
                box.setPosition(EditorUiCompat.x(box), y);
            } else {
                EditorUiCompat.position((Button) entry.widget, EditorUiCompat.x(entry.widget), y);
            }
            // Rows whose 20-pixel height does not fit between the header and the bottom buttons
            // are hidden, which also stops them from taking clicks.
            entry.widget.f_93624_ = y >= 42 && y + 20 <= f_96544_ - 44;
        }
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        LegacyGuiGraphics graphics = new LegacyGuiGraphics(pose, this);
        m_7333_(pose);
        graphics.drawCenteredString(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFFF);
        EditorUiTheme.drawPanel(graphics, 8, 36, f_96543_ - 8, f_96544_ - 38);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        for (Placed entry : placed) {
            // Only the first hovered visible widget gets a tooltip, and none is drawn while the
            // dropdown shows its own. Edit boxes add their full current value.
            if (!dropdown.ownsTooltip()
                    && entry.widget.f_93624_ && entry.widget.m_5953_(mouseX, mouseY)) {
                String value = entry.widget instanceof EditBox box ? box.m_94155_() : "";
                graphics.renderTooltip(f_96547_,
                        List.of(Component.m_237113_(entry.help), Component.m_237113_(value)),
                        Optional.empty(), mouseX, mouseY);
                break;
            }
        }
        if (!error.isBlank()) {
            graphics.drawString(f_96547_, error, 12, f_96544_ - 39, 0xFFFF5555);
        }
        dropdown.render(graphics, f_96547_, f_96543_, f_96544_, mouseX, mouseY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (dropdown.scroll(mouseX, mouseY, delta)) return true;
        // Each notch moves exactly one 28-pixel row. Scrolling up (positive delta) lowers the
        // offset, and layout clamps the result.
        scroll -= (int) Math.signum(delta) * 28;
        layout();
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return dropdown.click(mouseX, mouseY, button) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        return dropdown.key(key) || super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closing returns to the parent screen. Cancel uses this too, so the tree is dropped
        // without calling the callback.
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Pairs a widget with its logical row and hover help, so positions can be recomputed on every
     * scroll.
     */
    private record Placed(AbstractWidget widget, int row, String help) {
    }
}
