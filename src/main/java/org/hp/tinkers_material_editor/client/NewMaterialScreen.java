/*
 * Lets the user pick an item and a new material id, then hands both to the parent
 * MaterialEditorScreen. loadItems fills a sorted, deduplicated list from either the whole item
 * registry or the player's inventory. filtered narrows that list with SearchText each time rows
 * are clicked, scrolled or drawn, and a shared scroll offset decides which slice of rows is drawn
 * and hit-tested. Clicking a row stores the selection and prefills the id box. The confirm button
 * switches back to the parent only when beginMaterial accepts the id.
 */
package org.hp.tinkers_material_editor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.hp.tinkers_material_editor.Tinkers_material_editor;

public final class NewMaterialScreen extends Screen {
    private final MaterialEditorScreen parent;
    private EditBox search;
    private EditBox idBox;
    private List<ItemStack> items = List.of();
    /**
     * Stays at this initial value until a row is clicked; the confirm button checks it with
     * m_41619_ before calling beginMaterial.
     */
    private ItemStack selected = ItemStack.f_41583_;
    /**
     * False lists inventory items and true lists every registered item; it also picks the toggle
     * button's label.
     */
    private boolean allItems;
    /**
     * Index of the first filtered item shown, shared by clicking, wheel scrolling and drawing.
     */
    private int scroll;
    /**
     * An empty string means no message is drawn.
     */
    private String error = "";

    public NewMaterialScreen(MaterialEditorScreen parent) {
        super(Component.m_237113_("选择材料物品"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        this.search = new ThemedEditBox(this.f_96547_, 20, 35, Math.max(100, this.f_96543_ - 170), 20, Component.m_237113_("搜索物品"));
        EditorUiCompat.setHint(this.search, Component.m_237113_("搜索名称或 ID"));
        // Resetting scroll on every edit keeps the offset from pointing past the end of a shorter
        // filtered list.
        this.search.m_94151_(v -> this.scroll = 0);
        this.m_142416_(this.search);

        // The label is read from allItems when the widgets are built and rewritten after each
        // toggle; toggling also reloads the items, which resets scroll.
        this.m_142416_(EditorUiCompat.button(this.f_96543_ - 140, 35, 120, 20, Component.m_237113_(this.allItems ? "所有物品" : "背包物品"), b -> {
            this.allItems = !this.allItems;
            b.m_93666_(Component.m_237113_(this.allItems ? "所有物品" : "背包物品"));
            this.loadItems();
        }));

        this.idBox = new ThemedEditBox(this.f_96547_, 100, this.f_96544_ - 58, Math.max(100, this.f_96543_ - 120), 20, Component.m_237113_("新材料 ID"));
        // Allows up to 256 characters in the id.
        this.idBox.m_94199_(256);
        EditorUiCompat.setHint(this.idBox, Component.m_237113_("选中物品后自动生成，可修改"));
        this.m_142416_(this.idBox);

        this.m_142416_(EditorUiCompat.button(this.f_96543_ - 220, this.f_96544_ - 28, 95, 20, Component.m_237113_("进入编辑"), b -> {
            // Without a selection nothing is passed to the parent and an error is shown instead.
            if (this.selected.m_41619_()) {
                this.error = "请先选择一个物品";
                return;
            }
            // The typed id, which may differ from the prefilled one, goes to beginMaterial; a
            // false result keeps this screen open with an error.
            if (this.parent.beginMaterial(this.idBox.m_94155_(), this.selected)) {
                Minecraft.m_91087_().m_91152_(this.parent);
            } else {
                this.error = "材料 ID 无效或已存在，请更换 ID";
            }
        }));
        this.m_142416_(EditorUiCompat.button(this.f_96543_ - 115, this.f_96544_ - 28, 95, 20, Component.m_237113_("取消"), b -> this.m_7379_()));
        this.loadItems();
    }

    /**
     * Rebuilds items from the current source. Keys are registry ids in a TreeMap, so the list
     * comes out sorted by id with one stack per item. Stacks that report m_41619_ are skipped. In
     * the inventory branch putIfAbsent keeps the first slot holding a given item, and with
     * f_91074_ null the list is left empty.
     */
    private void loadItems() {
        Map<String, ItemStack> unique = new TreeMap<>();
        if (this.allItems) {
            ForgeRegistries.ITEMS.getValues().forEach(item -> { ItemStack stack = new ItemStack(item); if (!stack.m_41619_()) unique.put(ForgeRegistries.ITEMS.getKey(item).toString(), stack); });
        } else if (this.f_96541_.f_91074_ != null) {
            var inv = this.f_96541_.f_91074_.m_150109_();
            for (int i = 0; i < inv.m_6643_(); ++i) {
                ItemStack stack = inv.m_8020_(i);
                if (!stack.m_41619_()) unique.putIfAbsent(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), stack.m_41777_());
            }
        }
        this.items = new ArrayList<>(unique.values());
        // Scroll restarts at the top because the old offset belongs to the previous list.
        this.scroll = 0;
    }

    /**
     * Matches the query against each item's registry id and display name; an empty query keeps
     * every item.
     */
    private List<ItemStack> filtered() {
        String q = this.search.m_94155_();
        return this.items.stream()
                .filter(stack -> SearchText.matches(q, ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), stack.m_41786_().getString()))
                .toList();
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        if (button == 0 && x >= 20 && x < this.f_96543_ - 20 && y >= 65 && y < this.f_96544_ - 70) {
            List<ItemStack> list = this.filtered();
            // Each list row is 24 pixels tall starting at y 65, so a click at y 113 lands on
            // visible row 2 and picks filtered item scroll + 2; clicks below the last item or the
            // last drawn row fall through to the default handling.
            int index = this.scroll + (int) ((y - 65) / 24);
            if (index < list.size() && index < this.scroll + (this.f_96544_ - 135) / 24) {
                this.selected = list.get(index);
                // Prefills the id as the mod id, a colon and the m_135815_ part of the item's
                // registry key; the user may still edit it.
                this.idBox.m_94144_(Tinkers_material_editor.MODID + ":" + ForgeRegistries.ITEMS.getKey(this.selected.m_41720_()).m_135815_());
                this.error = "";
                return true;
            }
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double amount) {
        // Visible rows match the drawing code, floored at one. Each wheel step moves three items
        // against the sign of amount, clamped to 0..size − rows; with 20 matches and 5 rows the
        // offset stays within 0..15.
        int rows = Math.max(1, (this.f_96544_ - 135) / 24);
        this.scroll = Math.max(0, Math.min(Math.max(0, this.filtered().size() - rows), this.scroll - (int) Math.signum(amount) * 3));
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        LegacyGuiGraphics g = new LegacyGuiGraphics(pose, this);
        this.m_7333_(pose);
        g.drawCenteredString(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        EditorUiTheme.drawPanel(g, 18, 63, this.f_96543_ - 18, this.f_96544_ - 70);
        List<ItemStack> list = this.filtered();
        // Rows that fit in the list area at 24 pixels each; a height of 255 gives (255 − 135) / 24
        // = 5 rows.
        int rows = (this.f_96544_ - 135) / 24;
        // Clips icons and names to the list area so partial rows do not spill onto the id box.
        g.enableScissor(20, 65, this.f_96543_ - 20, this.f_96544_ - 72);
        for (int i = 0; i < rows && i + this.scroll < list.size(); ++i) {
            ItemStack stack = list.get(i + this.scroll);
            // Compared by item, since the list holds one stack per item and is rebuilt from new
            // stacks when the source is toggled.
            if (stack.m_41720_() == this.selected.m_41720_()) g.fill(20, 65 + i * 24, this.f_96543_ - 20, 89 + i * 24, 0x555C83A0);
            g.renderItem(stack, 26, 69 + i * 24);
            g.drawString(this.f_96547_, stack.m_41786_(), 50, 72 + i * 24, 0xFFFFFF);
        }
        g.disableScissor();
        g.drawString(this.f_96547_, "材料 ID", 20, this.f_96544_ - 52, 0xFFFFFF);
        if (!this.error.isEmpty()) g.drawString(this.f_96547_, this.error, 20, this.f_96544_ - 22, 0xFF7777);
        EditorUiTheme.drawInputSurface(g, this.search);
        EditorUiTheme.drawInputSurface(g, this.idBox);
        // Called last so the edit boxes and buttons draw over the list and panels.
        super.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(this.parent); }
}
