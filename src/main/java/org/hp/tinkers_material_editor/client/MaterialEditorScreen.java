/*
 * Implements a client screen for editing Tinkers' Construct material overrides: a searchable
 * material list on the left and a scrolling form on the right. Each material's edits live as a
 * MaterialOverride draft in the working map, keyed by material id. Every form control is placed on
 * a shared row grid by layoutEditorWidgets. Before switching material, opening a sub-screen or
 * saving, applyControlsToOverride parses the form back into the draft; on a parse error it refuses
 * and reports through the status line. Saving validates the draft and writes it through
 * EditorConfigStore, while rendering rebuilds a live JSON preview from the unsaved form.
 */
package org.hp.tinkers_material_editor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.hp.tinkers_material_editor.config.EditorConfig;
import org.hp.tinkers_material_editor.config.EditorConfigStore;
import org.hp.tinkers_material_editor.config.EditorValidator;
import org.hp.tinkers_material_editor.config.MaterialOverride;
import org.hp.tinkers_material_editor.config.ValidationIssue;
import org.hp.tinkers_material_editor.data.MaterialDataLoader;

import slimeknights.tconstruct.library.client.materials.MaterialTooltipCache;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.material.MaterialRecipe;

/**
 * The form's row index maps to y through editorRowY, so each row is 30 pixels tall and shifted by
 * editorScroll. Rows 0 to 16 are fixed, and the stat, trait and preview rows after them move as
 * entries are added or removed.
 */
public final class MaterialEditorScreen extends Screen {
    /**
     * The panel constants are screen pixels. The editor viewport bottom is the screen height minus
     * PANEL_BOTTOM_MARGIN minus a further 8 pixels.
     */
    private static final int PANEL_X = 145;
    private static final int PANEL_WIDTH = 450;
    private static final int PANEL_TOP = 52;
    private static final int PANEL_BOTTOM_MARGIN = 38;
    /**
     * Row 0 of the editor grid sits at this y when editorScroll is 0. Rows scrolled above it are
     * hidden, not clipped.
     */
    private static final int EDITOR_CONTENT_TOP = 60;
    private static final int EDITOR_ROW_HEIGHT = 30;
    /**
     * The preview fields cache the wrapped JSON preview. previewLineCount also feeds
     * editorContentRowCount, so the scroll range follows the last rendered preview.
     */
    private int previewLineCount;
    private String lastPreviewText;
    private List<FormattedCharSequence> previewLines = List.of();
    private static final int SUGGESTION_ROW_HEIGHT = 14;
    private static final int SUGGESTION_MAX_ROWS = 6;
    private final Screen parent;
    /**
     * A single popup shared by every bound text box. rebuildDynamicEditors clears all of its
     * bindings and binds them again whenever the row widgets are recreated.
     */
    private final SearchDropdown dropdown = new SearchDropdown();
    private MaterialAppearanceControls appearance;
    private MaterialInputControls materialInput;
    private EditorConfig config;
    /**
     * Drafts by material id, kept across selection switches until reset or removed. Insertion
     * order matters: statPrototype takes a field's prototype from the first draft that has it.
     */
    private final Map<String, MaterialOverride> working = new LinkedHashMap<>();
    /**
     * Caches the list-icon item found by recipe lookup for each material id. It is never cleared,
     * so an empty result also sticks for this screen's lifetime.
     */
    private final Map<String, ItemStack> materialItemIcons = new LinkedHashMap<>();
    /**
     * Default stat fields by stat-type text, filled lazily from EditorChoices.statDefaults. It is
     * used by the field dropdown and by statPrototype.
     */
    private final Map<String, JsonObject> statDefaults = new LinkedHashMap<>();
    /**
     * Holds only materials from the Tinkers registry. Reset and removal use it to tell registry
     * materials from config-only materials and unsaved drafts.
     */
    private final Map<String, IMaterial> registryMaterials = new LinkedHashMap<>();
    /**
     * Sorted ids shown in the list: registry materials, config-only materials, and any drafts
     * added by beginMaterial or carried over on rebuild.
     */
    private final List<String> materialIds = new ArrayList<>();
    private final List<ResourceLocation> modifierIds = new ArrayList<>();
    /**
     * statEntries and traitEntries are the row model. The six row-widget lists below are parallel
     * to them by index, so entry i always owns the widgets at index i.
     */
    private final List<StatEntry> statEntries = new ArrayList<>();
    private final List<TraitEntry> traitEntries = new ArrayList<>();
    private final List<EditBox> statTypeRows = new ArrayList<>();
    private final List<EditBox> statFieldRows = new ArrayList<>();
    private final List<EditBox> statValueRows = new ArrayList<>();
    private final List<EditBox> traitGroupRows = new ArrayList<>();
    private final List<EditBox> traitNameRows = new ArrayList<>();
    private final List<EditBox> traitLevelRows = new ArrayList<>();
    /**
     * materialScroll counts list entries, capped so that a full page of 14 stays visible.
     * editorScroll is in pixels and moves in steps of one 30-pixel row.
     */
    private int materialScroll;
    private int editorScroll;
    private int traitSuggestionScroll;
    /**
     * An index of -1 means no row is selected. The add/remove methods and the text-box responders
     * update these indices.
     */
    private int selectedStatIndex = -1;
    private int selectedTraitIndex = -1;
    /**
     * These section row indices are recomputed on every layout pass from the current entry counts.
     * Tooltips and labels read them, so they are only valid after layoutEditorWidgets has run.
     */
    private int statsStartRow;
    private int statEditorRow;
    private int traitStartRow;
    private int traitEditorRow;
    private int traitActionsRow;
    private int previewRow;
    private EditBox activeTraitNameBox;
    private InlineMaterialRule conditionRule;
    private InlineMaterialRule redirectRule;
    /**
     * Validator results are filled only when applyControlsToOverride is called with reportErrors
     * true, which happens only on save. They are cleared whenever a material is loaded into the
     * form.
     */
    private final List<ValidationIssue> issues = new ArrayList<>();
    /**
     * Set when the config could not be read. It blocks saving, removing overrides and creating
     * materials, so that a partly read config is never written back.
     */
    private boolean configLoadFailed;
    private EditBox searchBox;
    private EditBox tierBox;
    private EditBox sortOrderBox;
    private EditBox definitionJsonBox;
    private EditBox conditionJsonBox;
    private EditBox redirectJsonBox;
    private EditBox statsJsonBox;
    private EditBox traitsJsonBox;
    private Button craftableButton;
    private Button hiddenButton;
    private Button addStatButton;
    private final List<Button> statDeleteButtons = new ArrayList<>();
    private final List<Button> statAddButtons = new ArrayList<>();
    private Button addTraitButton;
    private Button statsJsonButton;
    private Button traitsJsonButton;
    private final List<Button> traitDeleteButtons = new ArrayList<>();
    private final List<Button> traitAddButtons = new ArrayList<>();
    private Button saveButton;
    private Button resetButton;
    private Button removeOverrideButton;
    private Button closeButton;
    /**
     * Null means nothing is selected. Most actions return early in that case, and selectMaterial
     * relies on it to force a reload of the same id.
     */
    private String selectedMaterial;
    private boolean craftable;
    private boolean hidden;
    /**
     * A single status line drawn under the search box. Every editor box's responder clears it on
     * change, so messages must be set after the boxes are filled.
     */
    private String status = "";
    /**
     * True only while selectMaterial loads server data synchronously, so the loading label shows
     * only if a frame is drawn during that call.
     */
    private boolean loading;

    /**
     * One form row: a single field of one stat type. Rows of the same type share a groupKey
     * object, so renaming the type updates every row in that group.
     */
    private static final class StatEntry {
        /** Rows sharing this identity belong to one editable stat category. */
        private Object groupKey = new Object();
        private String type;
        private String field;
        private String valueText;
        /**
         * The parsed JSON value. buildStatsDocument overwrites it with each successful parse, and
         * non-primitive values pass through unchanged because the UI cannot edit them.
         */
        private JsonElement value;

        /**
         * JsonNull and objects or arrays are not primitives, so their valueText starts empty. The
         * value is deep-copied, so editing a row never changes the source document.
         */
        private StatEntry(String type, String field, JsonElement value) {
            this.type = type;
            this.field = field;
            this.value = value == null ? JsonNull.INSTANCE : value.deepCopy();
            this.valueText = this.value.isJsonPrimitive() ? this.value.getAsString() : "";
        }
    }

    /**
     * One form row for a trait, either in the "default" array (group "") or in one "perStat" array
     * named by group.
     */
    private static final class TraitEntry {
        /** Rows sharing this identity represent traits in one default/perStat group. */
        private Object groupKey = new Object();
        private String group;
        private String name;
        private int level;
        /** Kept separate from the integer so half-typed levels are not stored. */
        private String levelText;
        /**
         * The trait object as it was read. buildTraitsDocument starts each output trait from a
         * copy of it, so keys other than name and level survive a rebuild.
         */
        private final JsonObject original;

        /**
         * A null original becomes an empty object, so new rows produce traits that hold only name
         * and level.
         */
        private TraitEntry(String group, String name, int level, JsonObject original) {
            this.group = group;
            this.name = name;
            this.level = level;
            this.levelText = Integer.toString(level);
            this.original = original == null ? new JsonObject() : original.deepCopy();
        }
    }

    /**
     * The parent screen is shown again when this screen closes. Nothing is saved on close.
     */
    public MaterialEditorScreen(Screen parent) {
        super(Component.m_237115_("screen.tinkers_material_editor.title"));
        this.parent = parent;
    }

    /**
     * Recreates every widget from scratch. Because the screen runs this again on resize and when
     * it is shown again, the method first snapshots the selected material, scroll position, row
     * entries, toggles and the seven backing box texts, and afterwards restores them if the same
     * material is selected again.
     */
    @Override
    protected void m_7856_() {
        String previousMaterial = this.selectedMaterial;
        int previousScroll = editorScroll;
        List<StatEntry> previousStats = new ArrayList<>(statEntries);
        List<TraitEntry> previousTraits = new ArrayList<>(traitEntries);
        // Null on the first build, when no boxes exist yet. The order of the seven boxes must
        // match the restore list further down, because values are restored by position.
        List<String> previousValues = tierBox == null ? null : List.of(tierBox, sortOrderBox,
                definitionJsonBox, conditionJsonBox, redirectJsonBox,
                statsJsonBox, traitsJsonBox).stream().map(EditBox::m_94155_).toList();
        boolean previousCraftable = this.craftable;
        boolean previousHidden = this.hidden;
        // Pushes the old form into the draft before the widgets are replaced. The result is
        // ignored, so text that fails to parse survives only through the box snapshot restored
        // below.
        if (tierBox != null && selectedMaterial != null) {
            applyControlsToOverride(false);
        }
        // Cleared so that selectMaterial does not treat the previous id as already selected and
        // return early.
        selectedMaterial = null;
        searchBox = new ThemedEditBox(f_96547_, 10, 25, 125, 20,
                Component.m_237115_("screen.tinkers_material_editor.search"));
        EditorUiCompat.setHint(searchBox,
                Component.m_237115_("screen.tinkers_material_editor.search_hint"));
        // Each keystroke in the search box resets the list to its top and may move the selection
        // to a match.
        searchBox.m_94151_(value -> {
            materialScroll = 0;
            rebuildVisibleState();
            LogUtils.getLogger().debug("Material search updated: matches={}", visibleMaterialIds().size());
        });
        m_142416_(searchBox);
        m_142416_(EditorUiCompat.button(140, 25, 55, 20,
                Component.m_237115_("screen.tinkers_material_editor.new_material"),
                b -> {
                    /* Unparseable form text keeps the editor open so the user's work is not discarded. */
                    if (selectedMaterial == null || applyControlsToOverride(false))
                        Minecraft.m_91087_().m_91152_(new NewMaterialScreen(this));
                }));
        appearance = new MaterialAppearanceControls();
        appearance.boxes.forEach(this::m_142416_);
        m_142416_(appearance.modeButton);
        materialInput = new MaterialInputControls();
        materialInput.boxes.forEach(this::m_142416_);
        m_142416_(materialInput.modeButton);
        // These boxes are created at a placeholder position. layoutEditorWidgets gives them their
        // real row, width and visibility at the end of this method.
        tierBox = createEditorBox("screen.tinkers_material_editor.tier");
        sortOrderBox = createEditorBox("screen.tinkers_material_editor.sort_order");
        definitionJsonBox = createEditorBox("screen.tinkers_material_editor.definition_json");
        conditionJsonBox = createEditorBox("screen.tinkers_material_editor.operation_condition");
        redirectJsonBox = createEditorBox("screen.tinkers_material_editor.operation_redirect");
        statsJsonBox = createEditorBox("screen.tinkers_material_editor.stats_json");
        traitsJsonBox = createEditorBox("screen.tinkers_material_editor.traits_json");
        EditorUiCompat.setHint(definitionJsonBox, Component.m_237115_(
                "screen.tinkers_material_editor.operation_definition_hint"));
        EditorUiCompat.setHint(conditionJsonBox, Component.m_237115_(
                "screen.tinkers_material_editor.condition_json_hint"));
        EditorUiCompat.setHint(redirectJsonBox, Component.m_237115_(
                "screen.tinkers_material_editor.redirect_json_hint"));
        EditorUiCompat.setHint(statsJsonBox, Component.m_237115_(
                "screen.tinkers_material_editor.operation_stats_hint"));
        EditorUiCompat.setHint(traitsJsonBox, Component.m_237115_(
                "screen.tinkers_material_editor.operation_traits_hint"));
        /*
         * Only tier and sort order are added as plain boxes. The JSON boxes stay
         * hidden and back the dedicated condition, redirect, stat and trait controls.
         */
        for (EditBox box : List.of(tierBox, sortOrderBox))
            m_142416_(box);
        // The craftable and hidden toggles only flip a field and relabel the button. Their values
        // reach the definition JSON when applyControlsToOverride runs.
        craftableButton = EditorUiCompat.button(craftableText(), b -> {
            craftable = !craftable;
            craftableButton.m_93666_(craftableText());
        });
        hiddenButton = EditorUiCompat.button(hiddenText(), b -> {
            hidden = !hidden;
            hiddenButton.m_93666_(hiddenText());
        });
        addStatButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.add_stat"),
                b -> addStatField(-1));
        addTraitButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.add_trait"),
                b -> addTrait(-1));
        statsJsonButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.stats_json"),
                b -> openStructuredEditor(statsJsonBox, "screen.tinkers_material_editor.stats_json", true));
        traitsJsonButton = EditorUiCompat.button(Component.m_237115_("screen.tinkers_material_editor.traits_json"),
                b -> openStructuredEditor(traitsJsonBox, "screen.tinkers_material_editor.traits_json", false));
        for (Button button : List.of(craftableButton, hiddenButton, addStatButton, addTraitButton,
                statsJsonButton, traitsJsonButton))
            m_142416_(button);
        // The bottom buttons are anchored 28 pixels above the screen's bottom edge, so their
        // positions depend on the height at build time.
        saveButton = EditorUiCompat.button(145, f_96544_ - 28, 90, 20,
                Component.m_237115_("screen.tinkers_material_editor.save"), b -> saveSelected());
        m_142416_(saveButton);
        resetButton = EditorUiCompat.button(245, f_96544_ - 28, 110, 20,
                Component.m_237115_("screen.tinkers_material_editor.reset"), b -> resetSelected());
        removeOverrideButton = EditorUiCompat.button(365, f_96544_ - 28, 125, 20,
                Component.m_237115_("screen.tinkers_material_editor.remove_override"),
                b -> removeOverride());
        closeButton = EditorUiCompat.button(500, f_96544_ - 28, 90, 20,
                Component.m_237115_("screen.tinkers_material_editor.close"), b -> m_7379_());
        m_142416_(resetButton);
        m_142416_(removeOverrideButton);
        m_142416_(closeButton);
        // The inline rules edit the hidden condition and redirect JSON boxes through a mode button
        // and a value box. The flag is false for the condition rule and true for the redirect
        // rule.
        conditionRule = new InlineMaterialRule(f_96547_, conditionJsonBox, false);
        redirectRule = new InlineMaterialRule(f_96547_, redirectJsonBox, true);
        m_142416_(conditionRule.modeButton);
        m_142416_(conditionRule.valueBox);
        m_142416_(redirectRule.modeButton);
        m_142416_(redirectRule.valueBox);
        // Reloads the config as well, replacing the config object. Any draft not saved there
        // exists only in working, which is why the loop below adds those drafts back.
        loadMaterialIds();
        /* Screen re-initializes on resize; keep unsaved draft materials listed. */
        for (String id : working.keySet())
            if (!materialIds.contains(id))
                materialIds.add(id);
        modifierIds.clear();
        modifierIds.addAll(ModifierSuggestionProvider.loadIds());
        // Reselects the previous material if it is still listed; otherwise selects the first id in
        // sorted order. An empty list leaves nothing selected.
        if (!materialIds.isEmpty()) {
            selectMaterial(previousMaterial != null && materialIds.contains(previousMaterial)
                    ? previousMaterial : materialIds.get(0));
        }
        // Runs only when the same material was reselected. selectMaterial has refilled the form
        // from the draft; this then puts back the exact box texts, including text that did not
        // parse, along with the rows and toggles.
        if (previousValues != null && previousMaterial != null && previousMaterial.equals(selectedMaterial)) {
            List<EditBox> boxes = List.of(tierBox, sortOrderBox, definitionJsonBox,
                    conditionJsonBox, redirectJsonBox, statsJsonBox, traitsJsonBox);
            for (int i = 0; i < boxes.size(); i++)
                boxes.get(i).m_94144_(previousValues.get(i));
            statEntries.clear();
            statEntries.addAll(previousStats);
            traitEntries.clear();
            traitEntries.addAll(previousTraits);
            // The restored entries replace those built by loadControlsFromOverride, so their
            // widgets must be recreated before the layout below.
            rebuildDynamicEditors();
            craftable = previousCraftable;
            hidden = previousHidden;
            craftableButton.m_93666_(craftableText());
            hiddenButton.m_93666_(hiddenText());
        }
        /* Rebuilding the editor surfaces should preserve the user's place. */
        editorScroll = Math.min(previousScroll, editorMaximumScroll());
        layoutEditorWidgets();
    }

    /**
     * Creates a box with a 32767-character limit so whole JSON documents fit. Its responder clears
     * the status line, which is why selectMaterial saves and restores status around filling the
     * form.
     */
    private EditBox createEditorBox(String translationKey) {
        EditBox box = new ThemedEditBox(f_96547_, PANEL_X + 92, EDITOR_CONTENT_TOP, 348, 20,
                Component.m_237115_(translationKey));
        box.m_94199_(Short.MAX_VALUE);
        box.m_94151_(value -> status = "");
        return box;
    }

    /**
     * The editor is a single logical grid. Every dynamic child asks this method
     * for its position, so scrolling, dynamic stat/trait rows, and screen
     * resizing cannot drift apart.
     */
    private void layoutEditorWidgets() {
        // Rows 9 to 16 hold fixed controls. Rows 0, 3, 8 and 13 carry only a drawn heading, and
        // rows 1 to 7 hold the appearance controls.
        layoutBox(tierBox, 9, PANEL_X + 92, 100);
        layoutBox(sortOrderBox, 10, PANEL_X + 92, 100);
        // The five JSON boxes are hidden on every layout pass because layoutBox, which would set
        // their visibility, is never called for them. They only carry text for the visible
        // controls.
        definitionJsonBox.f_93624_ = false;
        statsJsonBox.f_93624_ = false;
        traitsJsonBox.f_93624_ = false;
        conditionJsonBox.f_93624_ = false;
        redirectJsonBox.f_93624_ = false;
        layoutButton(conditionRule.modeButton, 11, PANEL_X + 10, 100);
        layoutBox(conditionRule.valueBox, 11, PANEL_X + 116, 324);
        layoutButton(redirectRule.modeButton, 12, PANEL_X + 10, 100);
        layoutBox(redirectRule.valueBox, 12, PANEL_X + 116, 324);
        layoutBox(appearance.boxes.get(0), 1, PANEL_X + 100, 340);
        layoutBox(appearance.boxes.get(1), 2, PANEL_X + 100, 340);
        layoutButton(appearance.modeButton, 4, PANEL_X + 100, 340);
        layoutBox(appearance.boxes.get(2), 5, PANEL_X + 100, 340);
        layoutBox(appearance.boxes.get(3), 6, PANEL_X + 100, 340);
        layoutBox(appearance.boxes.get(4), 7, PANEL_X + 100, 340);
        layoutButton(materialInput.modeButton, 14, PANEL_X + 10, 100);
        layoutBox(materialInput.boxes.get(0), 14, PANEL_X + 116, 324);
        layoutBox(materialInput.boxes.get(1), 15, PANEL_X + 100, 340);
        layoutBox(materialInput.boxes.get(2), 16, PANEL_X + 100, 340);
        // Worked layout with 3 stat rows and 2 trait rows: stats start at row 17, the add-stat
        // button is on row 21, traits start at row 23, add-trait is on row 26, and the preview is
        // on row 28. With no rows at all, one blank row is still reserved per section, which puts
        // the preview on row 25.
        statsStartRow = 17;
        int statRows = Math.max(1, statEntries.size());
        statEditorRow = statsStartRow + statRows + 1;
        traitStartRow = statEditorRow + 2;
        int traitRows = Math.max(1, traitEntries.size());
        traitEditorRow = traitStartRow + traitRows + 1;
        traitActionsRow = traitEditorRow;
        previewRow = traitActionsRow + 2;
        for (int i = 0; i < statEntries.size(); i++) {
            // Entry rows start one row below the section header, because the header row holds the
            // section label and the JSON button.
            int rowIndex = statsStartRow + 1 + i;
            layoutBox(statTypeRows.get(i), rowIndex, PANEL_X + 10, 118);
            // A row that continues the same stat type as the row above hides its type box, so a
            // type shows once per group. This must follow layoutBox, which would otherwise set the
            // box visible again.
            if (i > 0 && statEntries.get(i - 1).groupKey == statEntries.get(i).groupKey) {
                statTypeRows.get(i).f_93624_ = false;
            }
            layoutBox(statFieldRows.get(i), rowIndex, PANEL_X + 133, 104);
            layoutBox(statValueRows.get(i), rowIndex, PANEL_X + 242, 108);
            layoutButton(statAddButtons.get(i), rowIndex, PANEL_X + 355, 40);
            layoutButton(statDeleteButtons.get(i), rowIndex, PANEL_X + 400, 40);
        }
        layoutButton(addStatButton, statEditorRow, PANEL_X + 10, PANEL_WIDTH - 20);
        int row = traitStartRow + 1;
        for (int i = 0; i < traitEntries.size(); i++) {
            int rowIndex = row + i;
            layoutBox(traitGroupRows.get(i), rowIndex, PANEL_X + 10, 118);
            if (i > 0 && traitEntries.get(i - 1).groupKey == traitEntries.get(i).groupKey) {
                traitGroupRows.get(i).f_93624_ = false;
            }
            layoutBox(traitNameRows.get(i), rowIndex, PANEL_X + 133, 157);
            layoutBox(traitLevelRows.get(i), rowIndex, PANEL_X + 295, 55);
            layoutButton(traitAddButtons.get(i), rowIndex, PANEL_X + 355, 40);
            layoutButton(traitDeleteButtons.get(i), rowIndex, PANEL_X + 400, 40);
        }
        layoutButton(addTraitButton, traitActionsRow, PANEL_X + 10, PANEL_WIDTH - 20);
        // The stats and traits JSON buttons share their section's header row, to the right of the
        // section label.
        layoutButton(statsJsonButton, statsStartRow, PANEL_X + 100, 160);
        layoutButton(traitsJsonButton, traitStartRow, PANEL_X + 100, 160);
        layoutButton(craftableButton, 9, PANEL_X + 205, 175);
        layoutButton(hiddenButton, 10, PANEL_X + 205, 175);
    }

    /**
     * A box is visible only if its whole 20-pixel height fits between the content top and the
     * viewport bottom. Rows that are partly scrolled out are hidden instead of clipped.
     */
    private void layoutBox(EditBox box, int row, int x, int boxWidth) {
        int y = editorRowY(row);
        EditorUiCompat.position(box, x, y);
        box.m_93674_(boxWidth);
        box.f_93624_ = isEditorRowVisible(y, 20);
    }

    private void layoutButton(Button button, int row, int x, int buttonWidth) {
        int y = editorRowY(row);
        EditorUiCompat.position(button, x, y);
        button.m_93674_(buttonWidth);
        button.f_93624_ = isEditorRowVisible(y, 20);
    }

    /**
     * Example: row 9 with editorScroll 60 gives 60 + 270 − 60 = 270.
     */
    private int editorRowY(int row) {
        return EDITOR_CONTENT_TOP + row * EDITOR_ROW_HEIGHT - editorScroll;
    }

    private int editorViewportBottom() {
        return f_96544_ - PANEL_BOTTOM_MARGIN - 8;
    }

    private boolean isEditorRowVisible(int y, int rowHeight) {
        return y >= EDITOR_CONTENT_TOP && y + rowHeight <= editorViewportBottom();
    }

    /**
     * Example: a screen 480 pixels tall gives a viewport from 60 to 434, which is 374 pixels. With
     * 36 content rows (1080 pixels) the maximum scroll is 706.
     */
    private int editorMaximumScroll() {
        int viewportHeight = Math.max(1, editorViewportBottom() - EDITOR_CONTENT_TOP);
        return Math.max(0, editorContentRowCount() * EDITOR_ROW_HEIGHT - viewportHeight);
    }

    private int editorContentRowCount() {
        /* The preview is its own full-width rendering area, so account separately for its text. */
        return previewRow + Math.max(1, (previewLineCount * 10 + 20 + EDITOR_ROW_HEIGHT - 1)
                / EDITOR_ROW_HEIGHT);
    }

    /**
     * Reads the config, replacing it with an empty one and setting configLoadFailed if reading
     * throws. The list is rebuilt from registry materials plus config-only ids, sorted, and
     * scrolled to the top.
     */
    private void loadMaterialIds() {
        try {
            config = EditorConfigStore.load();
            configLoadFailed = false;
        } catch (Exception exception) {
            config = new EditorConfig();
            configLoadFailed = true;
            status = "读取配置失败: " + exception.getMessage();
        }
        materialIds.clear();
        registryMaterials.clear();
        materialScroll = 0;
        for (IMaterial material : MaterialRegistry.getInstance().getAllMaterials()) {
            String materialId = material.getIdentifier().toString();
            materialIds.add(materialId);
            registryMaterials.put(materialId, material);
        }
        /* Add materials that exist only in the config. */
        for (String materialId : config.getMaterials().keySet())
            if (!materialIds.contains(materialId))
                materialIds.add(materialId);
        // Sorting uses natural string order on the full id, so entries are grouped by namespace
        // first.
        materialIds.sort(Comparator.naturalOrder());
    }

    private void rebuildVisibleState() {
        // Clamps the list scroll so the last page still shows 14 entries. Example: 20 matches
        // allow a scroll of at most 6.
        materialScroll = Math.min(materialScroll, Math.max(0, visibleMaterialIds().size() - 14));
        // When the filter hides the current selection, the form is synced and the first visible
        // match is selected instead. If nothing matches, or unparseable form text blocks the
        // sync, the selection is left unchanged.
        if (selectedMaterial != null && !matchesSearch(selectedMaterial)) {
            for (String materialId : visibleMaterialIds())
                if (matchesSearch(materialId)) {
                    if (applyControlsToOverride(false))
                        selectMaterial(materialId);
                    break;
                }
        }
    }

    /**
     * Finds the draft in this order: the working map, a new override built from the saved config
     * entry, data read from the integrated server, and finally an empty override. Selecting the
     * already selected id does nothing, so callers that want a reload set selectedMaterial to null
     * first.
     */
    private void selectMaterial(String materialId) {
        if (materialId == null || materialId.equals(selectedMaterial))
            return;
        selectedMaterial = materialId;
        MaterialOverride override = working.get(materialId);
        if (override == null) {
            MaterialOverride saved = config.getMaterial(materialId);
            if (saved != null) {
                // The draft is built from the saved definition, stats and traits, and then gets
                // the saved appearance and input, so all five parts of the saved entry reach the
                // form.
                override = new MaterialOverride(saved.getDefinition(), saved.getStats(), saved.getTraits());
                override.setAppearance(saved.getAppearance());
                override.setMaterialInput(saved.getMaterialInput());
            }
        }
        if (override == null) {
            /* Unconfigured materials are read from the integrated server's data. */
            loading = true;
            try {
                Minecraft minecraft = Minecraft.m_91087_();
                // With no integrated server, as on a multiplayer client, the material starts as an
                // empty override and a status message explains why.
                if (minecraft.m_91092_() == null) {
                    status = "必须在单人世界中读取匠魂数据";
                    override = new MaterialOverride();
                } else {
                    ResourceLocation id = ResourceLocation.m_135820_(materialId);
                    override = MaterialDataLoader.load(minecraft.m_91092_()
                            .m_177941_(), id);
                }
            } catch (IOException | RuntimeException exception) {
                status = "读取材料失败: " + exception.getMessage();
                override = new MaterialOverride();
            } finally {
                loading = false;
            }
        }
        // Even a failed load is stored as a draft, so selecting the material again does not retry
        // until reset or removal drops the draft.
        working.put(materialId, override);
        // Filling the boxes clears the status through their responders, so a load message is put
        // back afterwards.
        String message = status;
        loadControlsFromOverride();
        status = message;
    }

    /**
     * Fills every control from the current draft, rebuilds the stat and trait rows, and resets row
     * selection, editor scroll and validation issues. Filling the boxes fires their responders,
     * which clear status.
     */
    private void loadControlsFromOverride() {
        appearance.load(selectedMaterial, currentOverride());
        materialInput.load(currentOverride());
        MaterialOverride override = currentOverride();
        JsonObject definition = override.getDefinition();
        craftable = getBoolean(definition, "craftable", false);
        hidden = getBoolean(definition, "hidden", false);
        // getNumber returns the text of any primitive, so a non-numeric tier is shown as written
        // and is rejected only when the form is applied.
        tierBox.m_94144_(getNumber(definition, "tier", ""));
        sortOrderBox.m_94144_(getNumber(definition, "sortOrder", ""));
        // The whole definition is kept in a hidden box. applyControlsToOverride parses it as the
        // base and writes the controlled keys over it, so definition keys without a control are
        // kept.
        definitionJsonBox.m_94144_(EditorConfigStore.GSON.toJson(definition));
        conditionJsonBox.m_94144_(getJsonString(definition, "condition"));
        redirectJsonBox.m_94144_(getJsonString(definition, "redirect"));
        statsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(override.getStats()));
        traitsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(override.getTraits()));
        rebuildStatEntries(override.getStats());
        rebuildTraitEntries(override.getTraits());
        rebuildDynamicEditors();
        selectedStatIndex = -1;
        selectedTraitIndex = -1;
        activeTraitNameBox = null;
        editorScroll = 0;
        craftableButton.m_93666_(craftableText());
        hiddenButton.m_93666_(hiddenText());
        issues.clear();
        layoutEditorWidgets();
    }

    /**
     * Expects a document of the form {"stats": {type: {field: value}}}. Each type's fields become
     * rows that share one groupKey, for example head with durability and mining_tier gives two
     * rows in one group. Non-object types and empty types produce no rows; buildStatsDocument
     * keeps them from the JSON box.
     */
    private void rebuildStatEntries(JsonObject document) {
        statEntries.clear();
        JsonElement statsElement = document.get("stats");
        if (statsElement == null || !statsElement.isJsonObject())
            return;
        for (Map.Entry<String, JsonElement> statType : statsElement.getAsJsonObject().entrySet()) {
            if (!statType.getValue().isJsonObject())
                continue;
            Object groupKey = new Object();
            for (Map.Entry<String, JsonElement> field : statType.getValue().getAsJsonObject().entrySet()) {
                StatEntry entry = new StatEntry(statType.getKey(), field.getKey(), field.getValue());
                entry.groupKey = groupKey;
                statEntries.add(entry);
            }
        }
    }

    /**
     * Default traits come first with group "", then each perStat array in key order. Non-array
     * values produce no rows.
     */
    private void rebuildTraitEntries(JsonObject document) {
        traitEntries.clear();
        JsonElement defaults = document.get("default");
        if (defaults != null && defaults.isJsonArray())
            appendTraitEntries("", defaults.getAsJsonArray());
        JsonElement perStat = document.get("perStat");
        if (perStat != null && perStat.isJsonObject()) {
            for (Map.Entry<String, JsonElement> group : perStat.getAsJsonObject().entrySet()) {
                if (group.getValue().isJsonArray())
                    appendTraitEntries(group.getKey(), group.getValue().getAsJsonArray());
            }
        }
    }

    /**
     * All traits from one array share a groupKey. A missing name becomes "", a missing level
     * becomes 1, and a level below 1 is raised to 1. Non-object elements are skipped.
     */
    private void appendTraitEntries(String group, JsonArray array) {
        Object groupKey = new Object();
        for (JsonElement element : array) {
            if (!element.isJsonObject())
                continue;
            JsonObject object = element.getAsJsonObject();
            String name = object.has("name") && object.get("name").isJsonPrimitive()
                    ? object.get("name").getAsString() : "";
            int level = object.has("level") && object.get("level").isJsonPrimitive()
                    ? object.get("level").getAsInt() : 1;
            TraitEntry entry = new TraitEntry(group, name, Math.max(1, level), object);
            entry.groupKey = groupKey;
            traitEntries.add(entry);
        }
    }

    /**
     * Removes all row widgets and recreates one type/field/value or group/name/level trio, plus
     * add and delete buttons, for each entry in order. Each callback captures its entry's index,
     * so any insert or removal must rebuild all rows to keep those indices right.
     */
    private void rebuildDynamicEditors() {
        statDeleteButtons.forEach(this::m_169411_);
        traitDeleteButtons.forEach(this::m_169411_);
        statDeleteButtons.clear();
        traitDeleteButtons.clear();
        statAddButtons.forEach(this::m_169411_);
        traitAddButtons.forEach(this::m_169411_);
        statAddButtons.clear();
        traitAddButtons.clear();
        /*
         * Dynamic dropdowns bind to child widgets, not only to fixed controls.
         * Rebuilding those children invalidates every previous binding, so all
         * bindings are dropped and the fixed controls are bound again.
         */
        dropdown.clear();
        appearance.bind(dropdown);
        materialInput.bind(dropdown);
        conditionRule.bind(dropdown);
        redirectRule.bind(dropdown);
        removeDynamicEditors(statTypeRows);
        removeDynamicEditors(statFieldRows);
        removeDynamicEditors(statValueRows);
        removeDynamicEditors(traitGroupRows);
        removeDynamicEditors(traitNameRows);
        removeDynamicEditors(traitLevelRows);
        statTypeRows.clear();
        statFieldRows.clear();
        statValueRows.clear();
        traitGroupRows.clear();
        traitNameRows.clear();
        traitLevelRows.clear();
        for (int index = 0; index < statEntries.size(); index++) {
            final int entryIndex = index;
            StatEntry entry = statEntries.get(index);
            EditBox typeBox = createEditorBox("screen.tinkers_material_editor.stat_type");
            EditBox fieldBox = createEditorBox("screen.tinkers_material_editor.stat_field");
            EditBox valueBox = createEditorBox("screen.tinkers_material_editor.stat_value");
            // The suppliers read the sibling type box when they are called, so the field choices
            // follow the type currently typed on that row.
            dropdown.bind(typeBox, () -> EditorChoices.stats(false));
            dropdown.bind(fieldBox, () -> {
                // Field choices are the defaults for that stat type plus every field any draft in
                // working uses under the same type, which lets fields from other materials be
                // suggested.
                JsonObject defaults = statDefaults.computeIfAbsent(typeBox.m_94155_(), EditorChoices::statDefaults);
                Stream<String> observed = working.values().stream()
                        .map(override -> override.getStats().get("stats"))
                        .filter(data -> data != null && data.isJsonObject())
                        .map(data -> data.getAsJsonObject().get(typeBox.m_94155_()))
                        .filter(data -> data != null && data.isJsonObject())
                        .flatMap(data -> data.getAsJsonObject().keySet().stream());
                List<SearchDropdown.Option> choices = EditorChoices.fields(Stream.concat(
                        defaults.keySet().stream(), observed));
                LogUtils.getLogger().debug("Material stat field choices: type={}, count={}",
                        typeBox.m_94155_(), choices.size());
                return choices;
            });
            dropdown.emptyMessage(fieldBox, () -> typeBox.m_94155_().isBlank()
                    ? "请先选择左侧属性类型" : "该类型暂无可选字段");
            // Offers mining tiers for a mining_tier field, yes/no choices when the prototype is a
            // boolean, and nothing otherwise.
            dropdown.bind(valueBox, () -> fieldBox.m_94155_().equals("mining_tier")
                    ? EditorChoices.miningTiers() : statPrototype(entry).isJsonPrimitive()
                    && statPrototype(entry).getAsJsonPrimitive().isBoolean()
                    ? List.of(new SearchDropdown.Option("true", "是"), new SearchDropdown.Option("false", "否")) : List.of());
            EditorUiCompat.setHint(typeBox, Component.m_237115_("screen.tinkers_material_editor.stat_type"));
            ((ThemedEditBox) typeBox).setEmptyLabel(Component.m_237113_("默认分组"));
            EditorUiCompat.setHint(fieldBox, Component.m_237115_("screen.tinkers_material_editor.stat_field"));
            EditorUiCompat.setHint(valueBox, Component.m_237115_("screen.tinkers_material_editor.stat_value"));
            // Responders are set before the initial text, so filling the boxes fires
            // updateStatEntry with unchanged values. That is why callers set the selected index
            // after this method returns.
            typeBox.m_94151_(value -> updateStatEntry(entryIndex, value, null, null));
            fieldBox.m_94151_(value -> updateStatEntry(entryIndex, null, value, null));
            valueBox.m_94151_(value -> updateStatEntry(entryIndex, null, null, value));
            typeBox.m_94144_(entry.type);
            fieldBox.m_94144_(entry.field);
            valueBox.m_94144_(entry.valueText);
            statTypeRows.add(m_142416_(typeBox));
            statFieldRows.add(m_142416_(fieldBox));
            statValueRows.add(m_142416_(valueBox));
            statDeleteButtons.add(m_142416_(EditorUiCompat.button(Component.m_237113_("删除"),
                    b -> removeStatField(entryIndex))));
            statAddButtons.add(m_142416_(EditorUiCompat.button(Component.m_237115_(
                    "screen.tinkers_material_editor.add_group_row"), b -> addStatField(entryIndex))));
            // The value box can be edited only when the value is a primitive. Objects and arrays
            // are shown read-only with a hint and kept as they are.
            valueBox.m_94186_(entry.value.isJsonPrimitive());
            if (!entry.value.isJsonPrimitive())
                EditorUiCompat.setHint(valueBox, Component.m_237113_("自动保留"));
        }
        for (int index = 0; index < traitEntries.size(); index++) {
            final int entryIndex = index;
            TraitEntry entry = traitEntries.get(index);
            EditBox groupBox = createEditorBox("screen.tinkers_material_editor.trait_group");
            EditBox nameBox = createEditorBox("screen.tinkers_material_editor.trait_name");
            EditBox levelBox = createEditorBox("screen.tinkers_material_editor.trait_level");
            dropdown.bind(groupBox, () -> EditorChoices.stats(true));
            dropdown.bind(nameBox, EditorChoices::modifiers);
            EditorUiCompat.setHint(groupBox, Component.m_237115_("screen.tinkers_material_editor.trait_group"));
            ((ThemedEditBox) groupBox).setEmptyLabel(Component.m_237113_("默认分组"));
            EditorUiCompat.setHint(nameBox, Component.m_237115_("screen.tinkers_material_editor.trait_name"));
            EditorUiCompat.setHint(levelBox, Component.m_237115_("screen.tinkers_material_editor.trait_level"));
            groupBox.m_94151_(value -> updateTraitEntry(entryIndex, value, null, null));
            // Typing a trait name also marks this box as the active one and resets the suggestion
            // scroll, besides updating the entry.
            nameBox.m_94151_(value -> {
                activeTraitNameBox = nameBox;
                selectedTraitIndex = entryIndex;
                traitSuggestionScroll = 0;
                updateTraitEntry(entryIndex, null, value, null);
            });
            levelBox.m_94151_(value -> updateTraitEntry(entryIndex, null, null, value));
            groupBox.m_94144_(entry.group);
            nameBox.m_94144_(entry.name);
            levelBox.m_94144_(entry.levelText);
            traitGroupRows.add(m_142416_(groupBox));
            traitNameRows.add(m_142416_(nameBox));
            traitLevelRows.add(m_142416_(levelBox));
            traitDeleteButtons.add(m_142416_(EditorUiCompat.button(Component.m_237113_("删除"),
                    b -> removeTrait(entryIndex))));
            traitAddButtons.add(m_142416_(EditorUiCompat.button(Component.m_237115_(
                    "screen.tinkers_material_editor.add_group_row"), b -> addTrait(entryIndex))));
        }
    }

    /**
     * Removes the given boxes from the screen's widgets. The caller clears the list itself.
     */
    private void removeDynamicEditors(List<EditBox> editors) {
        for (EditBox editor : editors)
            m_169411_(editor);
    }

    /**
     * A null argument means that part is unchanged. Changing the type copies it to every row with
     * the same groupKey. The check that the box text differs stops the nested responder call from
     * copying it again.
     */
    private void updateStatEntry(int index, String type, String field, String valueText) {
        if (index < 0 || index >= statEntries.size())
            return;
        StatEntry entry = statEntries.get(index);
        selectedStatIndex = index;
        if (type != null && !entry.type.equals(type)) {
            for (int row = 0; row < statEntries.size(); row++) {
                StatEntry sibling = statEntries.get(row);
                if (sibling.groupKey == entry.groupKey) {
                    sibling.type = type;
                    if (row < statTypeRows.size() && !statTypeRows.get(row).m_94155_().equals(type))
                        statTypeRows.get(row).m_94144_(type);
                }
            }
        }
        if (field != null)
            entry.field = field;
        if (valueText != null)
            entry.valueText = valueText;
        status = "";
    }

    /**
     * Works the same way as updateStatEntry: a group change is copied to every trait row that
     * shares the groupKey, and the level is stored only as text until buildTraitsDocument parses
     * it.
     */
    private void updateTraitEntry(int index, String group, String name, String levelText) {
        if (index < 0 || index >= traitEntries.size())
            return;
        TraitEntry entry = traitEntries.get(index);
        selectedTraitIndex = index;
        if (group != null && !entry.group.equals(group)) {
            for (int row = 0; row < traitEntries.size(); row++) {
                TraitEntry sibling = traitEntries.get(row);
                if (sibling.groupKey == entry.groupKey) {
                    sibling.group = group;
                    if (row < traitGroupRows.size() && !traitGroupRows.get(row).m_94155_().equals(group))
                        traitGroupRows.get(row).m_94144_(group);
                }
            }
        }
        if (name != null)
            entry.name = name;
        if (levelText != null)
            entry.levelText = levelText;
        status = "";
    }

    /**
     * Picks the JSON value whose kind decides how a row's text is parsed. It uses the first draft
     * in working that has the same type and field, then the type's defaults, then a string for
     * mining_tier and a boolean for optional, and finally the row's own last value.
     */
    private JsonElement statPrototype(StatEntry entry) {
        for (MaterialOverride material : working.values()) {
            JsonElement stats = material.getStats().get("stats");
            if (stats == null || !stats.isJsonObject())
                continue;
            JsonElement group = stats.getAsJsonObject().get(entry.type);
            if (group != null && group.isJsonObject() && group.getAsJsonObject().has(entry.field))
                return group.getAsJsonObject().get(entry.field);
        }
        JsonObject defaults = statDefaults.computeIfAbsent(entry.type, EditorChoices::statDefaults);
        if (defaults.has(entry.field))
            return defaults.get(entry.field);
        if (entry.field.equals("mining_tier"))
            return new JsonPrimitive("");
        if (entry.field.equals("optional"))
            return new JsonPrimitive(false);
        return entry.value;
    }

    /**
     * Turns the row's text into JSON according to the prototype. A boolean accepts only "true" or
     * "false". A number is parsed as a BigDecimal from trimmed text, so " 2.5 " becomes 2.5 while
     * "1,5" throws. Anything else is stored as a string. A new row's value of 0 makes an unknown
     * field numeric.
     */
    private JsonElement statValue(StatEntry entry) {
        /*
         * Non-primitive values can't be edited in this UI; they are kept as they
         * are rather than coerced by the field's prototype.
         */
        if (!entry.value.isJsonPrimitive())
            return entry.value.deepCopy();
        JsonElement prototype = statPrototype(entry);
        if (prototype.isJsonPrimitive() && prototype.getAsJsonPrimitive().isBoolean()) {
            if (!entry.valueText.equals("true") && !entry.valueText.equals("false"))
                throw new IllegalArgumentException("请选择是或否");
            return new JsonPrimitive(Boolean.parseBoolean(entry.valueText));
        }
        if (prototype.isJsonPrimitive() && prototype.getAsJsonPrimitive().isNumber())
            return new JsonPrimitive(new BigDecimal(entry.valueText.trim()));
        return new JsonPrimitive(entry.valueText);
    }

    /**
     * Parses the whole form into the current draft. On the first failure it sets status and
     * returns false before any setter runs, so the draft keeps its last good state. The
     * definition, stats and traits are all built before the null check, so the status shows the
     * last failure among them.
     */
    private boolean applyControlsToOverride(boolean reportErrors) {
        if (selectedMaterial == null)
            return false;
        if (!conditionRule.valid() || !redirectRule.valid()) {
            status = "请填写加载条件或重定向的完整 ID，或切换为不设置";
            return false;
        }
        MaterialOverride override = currentOverride();
        JsonObject definition = parseRequiredObject(definitionJsonBox.m_94155_(), "definition");
        JsonObject stats = buildStatsDocument();
        JsonObject traits = buildTraitsDocument();
        if (definition == null || stats == null || traits == null)
            return false;
        try {
            // Blank tier or sort order removes the key. Example: " 3 " stores 3, while "3.5" fails
            // integer parsing and the whole apply is refused.
            if (!tierBox.m_94155_().isBlank())
                definition.addProperty("tier", Integer.parseInt(tierBox.m_94155_().trim()));
            else
                definition.remove("tier");
            if (!sortOrderBox.m_94155_().isBlank())
                definition.addProperty("sortOrder", Integer.parseInt(sortOrderBox.m_94155_().trim()));
            else
                definition.remove("sortOrder");
        } catch (NumberFormatException exception) {
            status = "tier 和 sortOrder 必须是整数";
            return false;
        }
        // The toggles always write explicit booleans, even when the source definition had neither
        // key.
        definition.addProperty("craftable", craftable);
        definition.addProperty("hidden", hidden);
        if (!applyOptionalJson(definition, conditionJsonBox.m_94155_(), "condition")
                || !applyOptionalJson(definition, redirectJsonBox.m_94155_(), "redirect"))
            return false;
        override.setDefinition(definition);
        override.setStats(stats);
        override.setTraits(traits);
        /* Re-serialize the backing JSON boxes only after successful synchronization. */
        definitionJsonBox.m_94144_(EditorConfigStore.GSON.toJson(definition));
        statsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(stats));
        traitsJsonBox.m_94144_(EditorConfigStore.GSON.toJson(traits));
        // Validation runs only when requested, that is on save, so switching material never shows
        // validator errors.
        if (reportErrors) {
            issues.clear();
            issues.addAll(EditorValidator.validateMaterial(selectedMaterial, override));
        }
        return true;
    }

    /**
     * Merges the stats JSON box with the rows. Stat types that are empty objects or not objects
     * are copied from the box unchanged, and every other type is rebuilt only from rows. Example:
     * a box with {"a":{},"b":{"x":1}} and one row b/x=2 gives {"a":{},"b":{"x":2}}, so deleting
     * all of a type's rows drops that type.
     */
    private JsonObject buildStatsDocument() {
        JsonObject document = parseObjectOrEmpty(statsJsonBox.m_94155_(), "stats");
        if (document == null)
            return null;
        JsonObject stats = new JsonObject();
        if (document.has("stats") && document.get("stats").isJsonObject()) {
            /* Non-empty stat groups are rebuilt from the rows below; everything else is kept. */
            for (Map.Entry<String, JsonElement> field : document.getAsJsonObject("stats").entrySet()) {
                if (!field.getValue().isJsonObject() || field.getValue().getAsJsonObject().size() == 0)
                    stats.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        for (StatEntry entry : statEntries) {
            if (entry.type.isBlank() || entry.field.isBlank()) {
                status = "请填写属性类型和字段名称，或删除未完成的行";
                return null;
            }
            JsonElement value;
            try {
                value = statValue(entry);
            } catch (RuntimeException exception) {
                status = "属性值格式错误: " + exception.getMessage();
                return null;
            }
            // Writes the parsed value back to the row, so the next parse and statPrototype's
            // fallback use it.
            entry.value = value.deepCopy();
            JsonObject stat = stats.has(entry.type) && stats.get(entry.type).isJsonObject()
                    ? stats.getAsJsonObject(entry.type) : new JsonObject();
            // Example: two rows head/durability make the second a duplicate, and the whole
            // document is refused with a status message naming the type and field.
            if (stat.has(entry.field)) {
                /* A field may appear only once per stat type. */
                status = "同一属性类型不能重复添加字段: " + entry.type + " / " + entry.field;
                return null;
            }
            stat.add(entry.field, value.deepCopy());
            stats.add(entry.type, stat);
        }
        document.add("stats", stats);
        return document;
    }

    /**
     * Rebuilds "default" and "perStat" from the rows and keeps other top-level keys from the
     * traits box. Group names that were in the box's perStat stay as empty arrays even when all
     * their rows are gone. A level text of "0" or "x" refuses the document.
     */
    private JsonObject buildTraitsDocument() {
        JsonObject document = parseObjectOrEmpty(traitsJsonBox.m_94155_(), "traits");
        if (document == null)
            return null;
        JsonArray defaults = new JsonArray();
        JsonObject perStat = new JsonObject();
        if (document.has("perStat") && document.get("perStat").isJsonObject()) {
            for (String group : document.getAsJsonObject("perStat").keySet())
                perStat.add(group, new JsonArray());
        }
        for (TraitEntry entry : traitEntries) {
            if (entry.name.isBlank()) {
                status = "请填写词条 ID，或删除未完成的行";
                return null;
            }
            int level;
            try {
                level = Integer.parseInt(entry.levelText == null ? "" : entry.levelText.trim());
            } catch (NumberFormatException exception) {
                status = "词条等级必须是整数";
                return null;
            }
            if (level < 1) {
                status = "词条等级必须大于等于 1";
                return null;
            }
            entry.level = level;
            // Starts from the row's original object, so extra keys survive. Only name and level
            // are overwritten.
            JsonObject trait = entry.original.deepCopy();
            trait.addProperty("name", entry.name);
            trait.addProperty("level", level);
            if (entry.group.isBlank()) {
                defaults.add(trait);
            } else {
                JsonArray group = perStat.has(entry.group) && perStat.get(entry.group).isJsonArray()
                        ? perStat.getAsJsonArray(entry.group) : new JsonArray();
                group.add(trait);
                perStat.add(entry.group, group);
            }
        }
        document.remove("default");
        document.remove("perStat");
        document.add("default", defaults);
        document.add("perStat", perStat);
        return document;
    }

    /**
     * Blank text counts as an empty object. Any other text must parse to a JSON object.
     */
    private JsonObject parseObjectOrEmpty(String raw, String field) {
        if (raw == null || raw.isBlank())
            return new JsonObject();
        return parseRequiredObject(raw, field);
    }

    /**
     * Any parse error or a non-object root becomes a status message and a null result. It never
     * throws.
     */
    private JsonObject parseRequiredObject(String raw, String field) {
        try {
            JsonElement parsed = JsonParser.parseString(raw == null ? "" : raw);
            if (!parsed.isJsonObject())
                throw new IllegalArgumentException(field + " JSON 根节点必须是对象");
            return parsed.getAsJsonObject();
        } catch (RuntimeException exception) {
            status = field + " JSON 格式错误: " + exception.getMessage();
            return null;
        }
    }

    /**
     * Blank text removes the key. A literal null is refused. Any other JSON value, including a
     * string or an array, is stored as it is.
     */
    private boolean applyOptionalJson(JsonObject target, String raw, String field) {
        if (raw == null || raw.isBlank()) {
            target.remove(field);
            return true;
        }
        try {
            JsonElement parsed = JsonParser.parseString(raw.trim());
            if (parsed.isJsonNull())
                throw new IllegalArgumentException(field + " JSON 不能是 null");
            target.add(field, parsed.deepCopy());
            return true;
        } catch (RuntimeException exception) {
            status = field + " JSON 格式错误: " + exception.getMessage();
            return false;
        }
    }

    /**
     * Serialises the value as JSON, so a string condition appears in the box with its quotes.
     */
    private String getJsonString(JsonObject object, String key) {
        return object.has(key) ? EditorConfigStore.GSON.toJson(object.get(key)) : "";
    }

    private Component craftableText() {
        return Component.m_237110_("screen.tinkers_material_editor.craftable_value", craftable);
    }

    private Component hiddenText() {
        return Component.m_237110_("screen.tinkers_material_editor.hidden_value", hidden);
    }

    /**
     * Opens the whole stats or traits document in StructuredDataScreen once the form is synced;
     * Done writes it back to the box and rebuilds the rows from it.
     */
    private void openStructuredEditor(EditBox box, String translationKey, boolean stats) {
        // Syncs first, so the box holds the document just rebuilt from the rows. If the form does
        // not parse, nothing opens.
        if (!applyControlsToOverride(false))
            return;
        Minecraft.m_91087_().m_91152_(new StructuredDataScreen(this, Component.m_237115_(translationKey).getString(),
                JsonParser.parseString(box.m_94155_()), true, json -> {
            // The callback updates only the box and the row entries. The row widgets are recreated
            // when this screen rebuilds on return, and that rebuild's snapshot carries the new
            // entries over.
            box.m_94144_(EditorConfigStore.GSON.toJson(json));
            if (stats)
                rebuildStatEntries(json.getAsJsonObject());
            else
                rebuildTraitEntries(json.getAsJsonObject());
        }));
    }

    /**
     * An index of -1 appends a new group row with an empty type and value 0. Otherwise the new row
     * goes after the given row and joins its type and groupKey. Example: rows [head/durability,
     * head/mining_speed] with addStatField(0) insert a head row at index 1 and focus its field
     * box.
     */
    private void addStatField(int afterIndex) {
        if (selectedMaterial == null)
            return;
        StatEntry added = new StatEntry("", "", new JsonPrimitive(0));
        int insertIndex = afterIndex < 0 ? statEntries.size() : afterIndex + 1;
        if (afterIndex >= 0) {
            added.type = statEntries.get(afterIndex).type;
            added.groupKey = statEntries.get(afterIndex).groupKey;
        }
        statEntries.add(insertIndex, added);
        rebuildDynamicEditors();
        // Set after the rebuild, because filling the boxes during the rebuild changes the selected
        // index.
        selectedStatIndex = insertIndex;
        /* Inserting a row is a local layout update; the scroll position is kept. */
        layoutEditorWidgets();
        LogUtils.getLogger().debug("Editor row added without scrolling: section=stats , row={}, scroll={}",
                insertIndex, editorScroll);
        m_7522_(afterIndex < 0 ? statTypeRows.get(insertIndex) : statFieldRows.get(insertIndex));
        status = "";
    }

    /**
     * Bounds are checked so a stale button index does nothing. All rows are rebuilt because the
     * rows after the removed one now have shifted indices.
     */
    private void removeStatField(int index) {
        if (selectedMaterial == null || statEntries.isEmpty())
            return;
        if (index < 0 || index >= statEntries.size())
            return;
        statEntries.remove(index);
        selectedStatIndex = -1;
        rebuildDynamicEditors();
        layoutEditorWidgets();
        status = "已删除属性字段";
    }

    /**
     * Appends a new default-group trait at level 1, or inserts one into the group of the given
     * row. A new group row gets focus on its group box, and a row added to a group gets focus on
     * its name box.
     */
    private void addTrait(int afterIndex) {
        if (selectedMaterial == null)
            return;
        TraitEntry added = new TraitEntry("", "", 1, null);
        int insertIndex = afterIndex < 0 ? traitEntries.size() : afterIndex + 1;
        if (afterIndex >= 0) {
            added.group = traitEntries.get(afterIndex).group;
            added.groupKey = traitEntries.get(afterIndex).groupKey;
        }
        traitEntries.add(insertIndex, added);
        rebuildDynamicEditors();
        selectedTraitIndex = insertIndex;
        layoutEditorWidgets();
        LogUtils.getLogger().debug("Editor row added without scrolling: section=trait , row={}, scroll={}",
                insertIndex, editorScroll);
        m_7522_(afterIndex < 0 ? traitGroupRows.get(insertIndex) : traitNameRows.get(insertIndex));
        activeTraitNameBox = null;
        status = "";
    }

    /**
     * Removes the trait row and rebuilds all rows so the later rows' callbacks get their new
     * indices.
     */
    private void removeTrait(int index) {
        if (selectedMaterial == null || traitEntries.isEmpty())
            return;
        if (index < 0 || index >= traitEntries.size())
            return;
        traitEntries.remove(index);
        selectedTraitIndex = -1;
        activeTraitNameBox = null;
        rebuildDynamicEditors();
        layoutEditorWidgets();
        status = "已删除词条";
    }

    private void saveSelected() {
        saveSelectedInternal();
    }

    /**
     * Checks in order: a failed config load, invalid appearance input, whether the form parses
     * (with validation), and any validator error. Only then is a fresh MaterialOverride built from
     * the draft's five parts and passed to both the store and the in-memory config. The draft
     * stays in working.
     */
    private boolean saveSelectedInternal() {
        if (configLoadFailed) {
            status = "配置损坏，已禁止覆盖原文件；请先修复 materials 目录中的材料文件";
            return false;
        }
        if (appearance != null && !appearance.valid()) {
            status = "外观颜色需填写六位或八位十六进制，复用贴图需选择有效材料 ID";
            return false;
        }
        if (selectedMaterial == null || !applyControlsToOverride(true))
            return false;
        /* Only errors block saving; warnings are allowed. */
        boolean hasError = issues.stream().anyMatch(issue -> issue.getSeverity()
                == ValidationIssue.Severity.ERROR);
        if (hasError) {
            LogUtils.getLogger().warn("Material save rejected: material={}, issues={}", selectedMaterial, issues);
            status = "存在错误，修正后才能保存";
            return false;
        }
        MaterialOverride current = currentOverride();
        MaterialOverride snapshot = new MaterialOverride(
                current.getDefinition(), current.getStats(), current.getTraits());
        snapshot.setAppearance(current.getAppearance());
        snapshot.setMaterialInput(current.getMaterialInput());
        try {
            EditorConfigStore.saveMaterial(selectedMaterial, snapshot);
            // The in-memory config is updated only after the file write succeeds, so a later reset
            // or reload reads what was actually saved.
            config.putMaterial(selectedMaterial, snapshot);
            status = "已保存";
            return true;
        } catch (IOException exception) {
            status = "保存失败: " + exception.getMessage();
            return false;
        }
    }

    /**
     * Drops the draft and then reselects, which reloads from the saved config or the server data.
     * An unsaved new material has neither source, so it is removed from the list and nothing stays
     * selected. The status is set after selectMaterial, so it replaces any load message.
     */
    private void resetSelected() {
        if (selectedMaterial == null)
            return;
        String id = selectedMaterial;
        boolean unsavedNewMaterial = !registryMaterials.containsKey(id) && config.getMaterial(id) == null;
        working.remove(id);
        selectedMaterial = null;
        if (unsavedNewMaterial) {
            /* A draft has no registry entry to reselect; remove it completely. */
            materialIds.remove(id);
            status = "已放弃新材料草稿";
        } else {
            selectMaterial(id);
            status = "已恢复当前配置";
        }
    }

    /**
     * Deletes the saved override both on disk and in memory, and drops the draft. A material
     * outside the registry leaves the list, while a registry material is reloaded from server
     * data.
     */
    private void removeOverride() {
        if (selectedMaterial == null)
            return;
        if (configLoadFailed) {
            status = "配置损坏，已禁止覆盖原文件；请先修复 materials 目录中的材料文件";
            return;
        }
        try {
            EditorConfigStore.deleteMaterial(selectedMaterial);
            config.removeMaterial(selectedMaterial);
            working.remove(selectedMaterial);
            String id = selectedMaterial;
            boolean isConfigOnlyMaterial = !registryMaterials.containsKey(id);
            selectedMaterial = null;
            if (isConfigOnlyMaterial)
                materialIds.remove(id);
            else
                selectMaterial(id);
            status = "已删除材料覆盖；执行 /reload 后恢复原数据";
        } catch (IOException exception) {
            status = "删除覆盖失败: " + exception.getMessage();
        }
    }

    /**
     * Creates an empty draft on first access, so reads of the current override never return null.
     */
    private MaterialOverride currentOverride() {
        return working.computeIfAbsent(selectedMaterial, ignored -> new MaterialOverride());
    }

    /**
     * Creates a draft for a new id. Ids that do not round-trip through ResourceLocation are
     * refused, so "iron", which prints as "minecraft:iron", is rejected, as is any id already
     * listed. The draft starts from the template without traits, takes its name and item from the
     * chosen stack, and uses that item as a single-item ingredient with needed and value of 1.
     */
    boolean beginMaterial(String id, ItemStack item) {
        ResourceLocation parsed = ResourceLocation.m_135820_(id);
        if (configLoadFailed || parsed == null || !parsed.toString().equals(id) || materialIds.contains(id))
            return false;
        MaterialOverride draft = createMaterialTemplate();
        /* A new material must not inherit the template material's traits. */
        draft.setTraits(new JsonObject());
        JsonObject appearanceData = new JsonObject();
        appearanceData.addProperty("name", item.m_41786_().getString());
        appearanceData.addProperty("item", ForgeRegistries.ITEMS.getKey(item.m_41720_()).toString());
        JsonObject render = new JsonObject();
        // Opaque white, with no texture and no fallbacks, so the draft starts with the plain
        // untinted appearance.
        render.addProperty("color", "FFFFFFFF");
        render.add("texture", JsonNull.INSTANCE);
        render.add("fallbacks", new JsonArray());
        appearanceData.add("render", render);
        draft.setAppearance(appearanceData);
        JsonObject input = new JsonObject();
        JsonObject ingredient = new JsonObject();
        ingredient.add("item", appearanceData.get("item").deepCopy());
        input.add("ingredient", ingredient);
        input.addProperty("needed", 1);
        input.addProperty("value", 1);
        draft.setMaterialInput(input);
        JsonObject definition = draft.getDefinition();
        definition.addProperty("craftable", true);
        draft.setDefinition(definition);
        working.put(id, draft);
        materialIds.add(id);
        // Clearing the selection first makes selectMaterial always load the new draft into the
        // form.
        selectedMaterial = null;
        selectMaterial(id);
        editorScroll = 0;
        return true;
    }

    /**
     * Returns tconstruct:iron's data, with craftable false, hidden false, tier 1 and sort order
     * 1000 set, when the integrated server can load it. Any load failure is ignored and the fixed
     * draft below is built instead.
     */
    MaterialOverride createMaterialTemplate() {
        /*
         * Start from iron's data when the integrated server can provide it;
         * otherwise fall back to a fixed minimal draft.
         */
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91092_() != null) {
            try {
                MaterialOverride template = MaterialDataLoader.load(
                        minecraft.m_91092_().m_177941_(),
                        new ResourceLocation("tconstruct", "iron"));
                JsonObject definition = template.getDefinition();
                definition.addProperty("craftable", false);
                definition.addProperty("hidden", false);
                definition.addProperty("tier", 1);
                definition.addProperty("sortOrder", 1000);
                template.setDefinition(definition);
                return template;
            } catch (IOException | RuntimeException ignored) {
            }
        }
        JsonObject definition = new JsonObject();
        definition.addProperty("craftable", false);
        definition.addProperty("hidden", false);
        definition.addProperty("tier", 1);
        definition.addProperty("sortOrder", 1000);
        // The fixed draft has head and handle stats, an empty binding group and a single default
        // trait, so it matches the shape rebuildStatEntries and rebuildTraitEntries read.
        JsonObject head = new JsonObject();
        head.addProperty("durability", 100);
        head.addProperty("melee_attack", 1D);
        head.addProperty("mining_speed", 4D);
        head.addProperty("mining_tier", "minecraft:stone");
        JsonObject handle = new JsonObject();
        handle.addProperty("durability", 0.1D);
        handle.addProperty("melee_damage", 0D);
        handle.addProperty("melee_speed", 0D);
        handle.addProperty("mining_speed", 0D);
        JsonObject stats = new JsonObject();
        JsonObject statValues = new JsonObject();
        statValues.add("tconstruct:binding", new JsonObject());
        statValues.add("tconstruct:handle", handle);
        statValues.add("tconstruct:head", head);
        stats.add("stats", statValues);
        JsonObject traits = new JsonObject();
        JsonArray defaults = new JsonArray();
        JsonObject magnetic = new JsonObject();
        magnetic.addProperty("name", "tconstruct:magnetic");
        magnetic.addProperty("level", 1);
        defaults.add(magnetic);
        traits.add("default", defaults);
        return new MaterialOverride(definition, stats, traits);
    }

    /**
     * Draws in layers: background, title and panels; the clipped material list; the clipped editor
     * labels, preview and scrollbar; the input backgrounds; messages and errors; the widgets; the
     * accents; the tooltips; and finally the dropdown.
     */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        LegacyGuiGraphics graphics = new LegacyGuiGraphics(pose, this);
        m_7333_(pose);
        graphics.drawCenteredString(f_96547_, f_96539_, f_96543_ / 2, 8, 0xffffff);
        EditorUiTheme.drawPanel(graphics, 10, PANEL_TOP, 135, f_96544_ - PANEL_BOTTOM_MARGIN);
        EditorUiTheme.drawPanel(graphics, 140, PANEL_TOP, 600, f_96544_ - PANEL_BOTTOM_MARGIN);
        List<String> visible = visibleMaterialIds();
        graphics.enableScissor(12, PANEL_TOP + 2, 133, f_96544_ - PANEL_BOTTOM_MARGIN - 2);
        // Each list row is 18 pixels tall starting at y 58. For example, row 2 draws its text at y
        // 94 and its icon 5 pixels higher.
        for (int row = 0; row < 14 && row + materialScroll < visible.size(); row++) {
            String materialId = visible.get(row + materialScroll);
            int y = 58 + row * 18;
            int color = materialId.equals(selectedMaterial) ? 0xFFFFD54F : 0xFFFFFFFF;
            ItemStack icon = createMaterialIcon(materialId);
            if (!icon.m_41619_())
                graphics.renderItem(icon, 14, y - 5);
            Component name = materialDisplayName(materialId);
            graphics.drawString(f_96547_, name, 34, y, color);
        }
        graphics.disableScissor();
        if (selectedMaterial != null) {
            graphics.drawString(f_96547_, materialDisplayName(selectedMaterial), 215, 33, 0xFFFFD54F);
            graphics.enableScissor(PANEL_X - 3, PANEL_TOP + 3, 598, f_96544_ - PANEL_BOTTOM_MARGIN - 3);
            drawEditorLabels(graphics);
            drawJsonPreview(graphics);
            drawEditorScrollbar(graphics);
            graphics.disableScissor();
        }
        drawInputSurfaces(graphics);
        if (materialIds.isEmpty())
            graphics.drawString(f_96547_, Component.m_237115_("screen.tinkers_material_editor.no_materials"), 12, 62, 0xFFFFD54F);
        if (loading)
            graphics.drawString(f_96547_, Component.m_237115_("screen.tinkers_material_editor.loading"), PANEL_X + 10, 220, 0xFFFFD54F);
        // Shows at most three ERROR issues, each 10 pixels above the previous one, starting 72
        // pixels above the bottom. Warnings are not drawn here.
        int issueY = f_96544_ - 72;
        for (ValidationIssue issue : issues.stream().filter(item -> item.getSeverity()
                == ValidationIssue.Severity.ERROR).limit(3).toList()) {
            int color = issue.getSeverity() == ValidationIssue.Severity.ERROR ? 0xFFFF5555 : 0xFFFFAA00;
            graphics.drawString(f_96547_, Component.m_237113_(issue.toString()), PANEL_X + 10, issueY, color);
            issueY -= 10;
        }
        if (!status.isBlank())
            graphics.drawString(f_96547_, f_96547_.m_92834_(status, f_96543_ - 20), 10, 43, 0xFFFFD54F);
        // Widgets render after the input backgrounds, so each box draws on top of its surface.
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        drawButtonAccents(graphics);
        /* Tooltips are drawn after the widgets so they appear on top. */
        if (!dropdown.ownsTooltip()) {
            renderMaterialListTooltip(graphics, visible, mouseX, mouseY);
            renderEditorTooltip(graphics, mouseX, mouseY);
            renderEntryTooltip(graphics, mouseX, mouseY);
        }
        /* The dropdown is drawn last so it stays above every form field. */
        dropdown.render(graphics, f_96547_, f_96543_, f_96544_, mouseX, mouseY);
    }

    private void drawEditorPanelBorder(LegacyGuiGraphics graphics) {
        EditorUiTheme.drawPanel(graphics, PANEL_X - 5, PANEL_TOP, 600, f_96544_ - PANEL_BOTTOM_MARGIN);
    }

    /**
     * Draws a background behind every visible text box. The hidden JSON boxes are left out.
     */
    private void drawInputSurfaces(LegacyGuiGraphics graphics) {
        for (EditBox box : List.of(searchBox, tierBox, sortOrderBox,
                conditionRule.valueBox, redirectRule.valueBox))
            EditorUiTheme.drawInputSurface(graphics, box);
        appearance.boxes.forEach(box -> EditorUiTheme.drawInputSurface(graphics, box));
        materialInput.boxes.forEach(box -> EditorUiTheme.drawInputSurface(graphics, box));
        /* Colour swatch left of the colour box. */
        EditBox colorBox = appearance.boxes.get(2);
        if (colorBox.f_93624_) {
            try {
                // Six hex digits get an opaque alpha prefix, so "#FF8800" becomes FFFF8800. Any
                // other length that is not eight digits draws no swatch. Parsing as a long and
                // casting keeps the ARGB bits.
                String hex = colorBox.m_94155_().replace("#", "");
                if (hex.length() == 6)
                    hex = "FF" + hex;
                if (hex.matches("[0-9A-Fa-f]{8}"))
                    graphics.fill(PANEL_X + 75, EditorUiCompat.y(colorBox) + 3,
                            PANEL_X + 92, EditorUiCompat.y(colorBox) + 17,
                            (int) Long.parseLong(hex, 16));
            } catch (NumberFormatException ignored) {
            }
        }
        for (EditBox box : statTypeRows)
            EditorUiTheme.drawInputSurface(graphics, box);
        for (EditBox box : statFieldRows)
            EditorUiTheme.drawInputSurface(graphics, box);
        for (EditBox box : statValueRows)
            EditorUiTheme.drawInputSurface(graphics, box);
        for (EditBox box : traitGroupRows)
            EditorUiTheme.drawInputSurface(graphics, box);
        for (EditBox box : traitNameRows)
            EditorUiTheme.drawInputSurface(graphics, box);
        for (EditBox box : traitLevelRows)
            EditorUiTheme.drawInputSurface(graphics, box);
    }

    private void drawButtonAccents(LegacyGuiGraphics graphics) {
        for (Button button : List.of(
                saveButton, resetButton, removeOverrideButton, closeButton,
                craftableButton, hiddenButton, addStatButton, addTraitButton)) {
            EditorUiTheme.drawButtonAccent(graphics, button);
        }
    }

    /**
     * Labels for rows 0, 3 and 8 are headings drawn in gold, and the others are drawn in white.
     * Each is skipped when its row is scrolled out of view.
     */
    private void drawEditorLabels(LegacyGuiGraphics graphics) {
        /*
         * Labels are drawn in the editor coordinate system, not bound to a
         * specific control; they line up with their controls by row.
         */
        int[] rows = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        String[] labels = {"基本信息", "材料 ID", "显示名称", "外观", "外观模式", "颜色",
                "备用外观", "复用材料", "材料定义"};
        for (int index = 0; index < rows.length; index++) {
            int y = editorRowY(rows[index]);
            if (isEditorRowVisible(y, 20))
                graphics.drawString(f_96547_, labels[index], PANEL_X + 10, y + 6,
                        rows[index] == 0 || rows[index] == 3 || rows[index] == 8
                        ? 0xFFFFD54F : 0xFFFFFFFF);
        }
        drawEditorLabel(graphics, 9, "screen.tinkers_material_editor.tier");
        drawEditorLabel(graphics, 10, "screen.tinkers_material_editor.sort_order");
        drawEditorSection(graphics, 13, "screen.tinkers_material_editor.material_input");
        drawEditorLabel(graphics, 15, "screen.tinkers_material_editor.input_needed");
        drawEditorLabel(graphics, 16, "screen.tinkers_material_editor.input_value");
        drawEditorHint(graphics, previewRow, "screen.tinkers_material_editor.json_hint");
        drawEditorSection(graphics, statsStartRow, "screen.tinkers_material_editor.stats");
        drawEditorSection(graphics, traitStartRow, "screen.tinkers_material_editor.traits");
    }

    private void drawEditorSection(LegacyGuiGraphics graphics, int row, String translationKey) {
        int y = editorRowY(row);
        if (isEditorRowVisible(y, 20))
            graphics.drawString(f_96547_, Component.m_237115_(translationKey), PANEL_X + 10, y + 6, 0xFFFFD54F);
    }

    private void drawEditorLabel(LegacyGuiGraphics graphics, int row, String translationKey) {
        int y = editorRowY(row);
        if (isEditorRowVisible(y, 20))
            graphics.drawString(f_96547_, Component.m_237115_(translationKey), PANEL_X + 10, y + 6, 0xFFFFFFFF);
    }

    /**
     * Hints are drawn 10 pixels above their row, so the JSON hint sits just over the preview text.
     */
    private void drawEditorHint(LegacyGuiGraphics graphics, int row, String translationKey) {
        int y = editorRowY(row);
        if (isEditorRowVisible(y, 20))
            graphics.drawString(f_96547_, Component.m_237115_(translationKey), PANEL_X + 10, y - 10, 0xFFBDBDBD);
    }

    /**
     * Example: a viewport of 374 pixels and content of 1080 pixels give a thumb of max(24,
     * 374·374/1080) = 129. At scroll 353 of 706 the thumb top is 60 + 245·353/706 = 182.
     */
    private void drawEditorScrollbar(LegacyGuiGraphics graphics) {
        int top = EDITOR_CONTENT_TOP;
        int bottom = editorViewportBottom();
        int viewportHeight = Math.max(1, bottom - EDITOR_CONTENT_TOP);
        int contentHeight = editorContentRowCount() * EDITOR_ROW_HEIGHT;
        if (contentHeight <= viewportHeight)
            return;
        int trackHeight = bottom - top;
        int thumbHeight = Math.max(24, trackHeight * viewportHeight / contentHeight);
        int thumbTop = top + (trackHeight - thumbHeight) * editorScroll
                / Math.max(1, editorMaximumScroll());
        graphics.fill(PANEL_X + PANEL_WIDTH - 8, top, PANEL_X + PANEL_WIDTH - 4, bottom, 0xff555555);
        graphics.fill(PANEL_X + PANEL_WIDTH - 8, thumbTop,
                PANEL_X + PANEL_WIDTH - 4, thumbTop + thumbHeight, 0xFFE0E0E0);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The open dropdown takes clicks first, so choosing an option never also hits a widget
        // underneath it.
        if (dropdown.click(mouseX, mouseY, button))
            return true;
        if (button == 0 && mouseX >= 10 && mouseX < 135 && mouseY >= 58 && mouseY < f_96544_ - 40) {
            List<String> visible = materialIds.stream().filter(this::matchesSearch).toList();
            // Example: a click at y 100 with the list scrolled by 3 picks visible index (100 −
            // 58)/18 + 3 = 5.
            int index = (int) ((mouseY - 58) / 18) + materialScroll;
            if (index >= materialScroll && index < visible.size() && index < materialScroll + 14) {
                /* Unparseable form text blocks switching so the user's work is not discarded. */
                if (selectedMaterial != null && !applyControlsToOverride(false))
                    return true;
                selectMaterial(visible.get(index));
                return true;
            }
        }
        /* Remember which stat/trait row the pointer is on before the widgets handle the click. */
        if (button == 0) {
            for (int i = 0; i < statTypeRows.size(); i++) {
                for (EditBox box : List.of(statTypeRows.get(i), statFieldRows.get(i), statValueRows.get(i))) {
                    if (box.f_93624_ && box.m_5953_(mouseX, mouseY))
                        selectedStatIndex = i;
                }
            }
            for (int i = 0; i < traitGroupRows.size(); i++) {
                for (EditBox box : List.of(traitGroupRows.get(i), traitNameRows.get(i), traitLevelRows.get(i))) {
                    if (box.f_93624_ && box.m_5953_(mouseX, mouseY))
                        selectedTraitIndex = i;
                }
            }
        }
        // Clicking a trait name box makes it the active box before the widgets handle the click,
        // the same as typing into it does.
        if (button == 0) {
            for (int index = 0; index < traitNameRows.size(); index++) {
                EditBox box = traitNameRows.get(index);
                if (box.f_93624_ && box.m_5953_(mouseX, mouseY)) {
                    selectedTraitIndex = index;
                    activeTraitNameBox = box;
                    break;
                }
            }
        }
        // The default handling then focuses and clicks whichever widget is under the pointer.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the scroll direction is used. Each notch moves the editor one 30-pixel row, clamped
        // to 0 and the maximum, or moves the list one entry, clamped so a full page of 14 stays
        // visible.
        if (dropdown.scroll(mouseX, mouseY, delta))
            return true;
        if (mouseX >= 140 && mouseX <= 600
                && mouseY >= PANEL_TOP + 4 && mouseY <= editorViewportBottom()) {
            // Example: scroll 60 with one notch up (positive delta) gives 30, and one notch down
            // gives 90 unless that is past the maximum.
            editorScroll = Math.max(0, Math.min(editorMaximumScroll(),
                    editorScroll - (int) Math.signum(delta) * EDITOR_ROW_HEIGHT));
            layoutEditorWidgets();
            return true;
        }
        if (mouseX >= 10 && mouseX < 135 && !visibleMaterialIds().isEmpty()) {
            int maximum = Math.max(0, visibleMaterialIds().size() - 14);
            materialScroll = Math.max(0, Math.min(maximum, materialScroll - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Recomputed on every call. Each check may build a display name, so callers in the render path
     * reuse one result.
     */
    private List<String> visibleMaterialIds() {
        return materialIds.stream().filter(this::matchesSearch).toList();
    }

    /**
     * Shows the raw material id for the hovered list row, using the same row arithmetic as the
     * click handler.
     */
    private void renderMaterialListTooltip(LegacyGuiGraphics graphics, List<String> visible, int mouseX, int mouseY) {
        if (mouseX < 10 || mouseX >= 135 || mouseY < 58 || mouseY >= f_96544_ - 40)
            return;
        int index = (mouseY - 58) / 18 + materialScroll;
        if (index >= materialScroll && index < visible.size() && index < materialScroll + 14)
            graphics.renderTooltip(f_96547_, Component.m_237113_(visible.get(index)), mouseX, mouseY);
    }

    private void renderEditorTooltip(LegacyGuiGraphics graphics, int mouseX, int mouseY) {
        if (selectedMaterial == null || mouseX < PANEL_X || mouseX > PANEL_X + PANEL_WIDTH
                || mouseY < EDITOR_CONTENT_TOP - 4 || mouseY > editorViewportBottom())
            return;
        // The row is computed in content coordinates by adding the scroll back. Example: mouse y
        // 150 with scroll 90 gives (150 − 60 + 90)/30 = row 6.
        int row = (mouseY - EDITOR_CONTENT_TOP + editorScroll) / EDITOR_ROW_HEIGHT;
        String appearanceHelp = switch (row) {
            case 1 -> "材料唯一 ID。新建时在物品选择页填写；已有材料不在这里改名。";
            case 2 -> "自定义材料名称；留空使用原语言文件。保存后按 F3+T 或重启游戏加载名称与外观。";
            case 4 -> "保留原貌使用材料自身贴图；备用外观染色使用颜色与备用外观；复用模式使用另一材料的贴图。";
            case 5 -> "选择常用颜色，或输入 RRGGBB / AARRGGBB。专用贴图不会被颜色自动重绘，改色请选备用外观染色模式。";
            case 6 -> "选择备用外观；也可用英文逗号填写多个候选，按顺序尝试。";
            case 7 -> "搜索并选择已有材料的贴图。复用的是整套部件贴图，不是原料物品图标。";
            default -> null;
        };
        if (appearanceHelp != null) {
            graphics.renderTooltip(f_96547_, f_96547_.m_92923_(Component.m_237113_(appearanceHelp), 280), mouseX, mouseY);
            return;
        }
        String key = null;
        if (row == 9) {
            key = mouseX >= PANEL_X + 200 ? "screen.tinkers_material_editor.help_craftable"
                    : "screen.tinkers_material_editor.help_tier";
        } else if (row == 10) {
            key = mouseX >= PANEL_X + 200 ? "screen.tinkers_material_editor.help_hidden"
                    : "screen.tinkers_material_editor.help_sort_order";
        } else if (row == 11) {
            key = "screen.tinkers_material_editor.help_condition";
        } else if (row == 12) {
            key = "screen.tinkers_material_editor.help_redirect";
        } else if (row >= 13 && row <= 16) {
            key = "screen.tinkers_material_editor.help_material_input";
        } else if (row >= statsStartRow && row <= statEditorRow + 1) {
            int statFirstRow = statsStartRow + 1;
            if (row < statFirstRow || row >= statFirstRow + statEntries.size())
                key = "screen.tinkers_material_editor.help_stats_json";
        } else if (row >= traitStartRow && row <= traitActionsRow) {
            int traitFirstRow = traitStartRow + 1;
            if (row < traitFirstRow || row >= traitFirstRow + traitEntries.size())
                key = "screen.tinkers_material_editor.help_traits_json";
        } else if (row == previewRow) {
            key = "screen.tinkers_material_editor.json_preview";
        }
        if (key != null)
            graphics.renderTooltip(f_96547_, List.of(Component.m_237115_(key)), Optional.empty(), mouseX, mouseY);
    }

    /**
     * Checks every visible row box under the pointer. A later match replaces an earlier one, so a
     * trait box wins over a stat box if both match.
     */
    private void renderEntryTooltip(LegacyGuiGraphics graphics, int mouseX, int mouseY) {
        if (selectedMaterial == null)
            return;
        String message = null;
        for (int i = 0; i < statEntries.size(); i++) {
            StatEntry entry = statEntries.get(i);
            if (statTypeRows.get(i).f_93624_ && statTypeRows.get(i).m_5953_(mouseX, mouseY))
                message = "属性类型：决定这一行属于哪种部件。点击可搜索已注册类型。\n" + entry.type;
            if (statFieldRows.get(i).f_93624_ && statFieldRows.get(i).m_5953_(mouseX, mouseY))
                message = "属性字段：选择要修改的属性。\n" + entry.field + "\n"
                        + EditorChoices.description("tool_stat.tconstruct." + entry.field + ".description");
            if (statValueRows.get(i).f_93624_ && statValueRows.get(i).m_5953_(mouseX, mouseY))
                message = "属性值：直接填写数值或文字；文字不需要引号。\n当前值：" + entry.valueText;
        }
        for (int i = 0; i < traitEntries.size(); i++) {
            TraitEntry entry = traitEntries.get(i);
            if (traitGroupRows.get(i).f_93624_ && traitGroupRows.get(i).m_5953_(mouseX, mouseY)) {
                message = "词条分组：限定此词条适用的部件属性类型。\n"
                        + "留空为默认分组；指定分组会替代默认分配。\n当前："
                        + (entry.group.isBlank() ? "默认分组"
                        : EditorChoices.translated(entry.group, "stat." + entry.group.replace(':', '.')));
            }
            if (traitNameRows.get(i).f_93624_ && traitNameRows.get(i).m_5953_(mouseX, mouseY)) {
                message = entry.name.isBlank()
                        ? "词条 ID：点击搜索并选择材料附带的词条。"
                        : (ResourceLocation.m_135820_(entry.name) == null ? entry.name
                                : ModifierSuggestionProvider.displayName(ResourceLocation.m_135820_(entry.name)))
                        + "\n" + entry.name + "\n"
                        + EditorChoices.description("modifier."
                        + entry.name.replace(':', '.').replace('/', '.') + ".description");
            }
            if (traitLevelRows.get(i).f_93624_ && traitLevelRows.get(i).m_5953_(mouseX, mouseY)) {
                message = "词条等级：填写大于等于 1 的整数。\n"
                        + "具体效果与等级关系由该词条决定。\n当前等级：" + entry.levelText;
            }
        }
        if (message != null) {
            graphics.renderTooltip(f_96547_, f_96547_.m_92923_(Component.m_237113_(message), Math.min(300, f_96543_ - 20)), mouseX, mouseY);
        }
    }

    /**
     * Uses a non-blank appearance name from the draft, or from the saved config when there is no
     * draft. Otherwise it uses the Tinkers coloured name when the id parses as a variant, and
     * finally the raw id.
     */
    private Component materialDisplayName(String materialId) {
        MaterialOverride override = working.get(materialId);
        if (override == null && config != null)
            override = config.getMaterial(materialId);
        if (override != null && override.getAppearance().has("name")) {
            String name = override.getAppearance().get("name").getAsString();
            if (!name.isBlank())
                return Component.m_237113_(name);
        }
        try {
            MaterialVariantId variant = MaterialVariantId.tryParse(materialId);
            if (variant != null)
                return MaterialTooltipCache.getColoredDisplayName(variant);
        } catch (RuntimeException ignored) {
        }
        return Component.m_237113_(materialId);
    }

    /**
     * An appearance item that resolves in the item registry wins and is not cached, so edits to it
     * show at once. Otherwise the first non-empty display item of the first matching material
     * recipe is cached per id, and it is empty when no world is loaded.
     */
    private ItemStack createMaterialIcon(String materialId) {
        MaterialOverride override = working.get(materialId);
        if (override == null && config != null)
            override = config.getMaterial(materialId);
        if (override != null && override.getAppearance().has("item")) {
            ResourceLocation itemId = ResourceLocation.m_135820_(override.getAppearance().get("item").getAsString());
            if (itemId != null && ForgeRegistries.ITEMS.containsKey(itemId)) {
                return new ItemStack(ForgeRegistries.ITEMS.getValue(itemId));
            }
        }
        /* This runs for every visible row each frame, so the recipe lookup is cached per material. */
        return materialItemIcons.computeIfAbsent(materialId, id -> {
            MaterialVariantId variant = MaterialVariantId.tryParse(id);
            if (variant == null)
                return ItemStack.f_41583_;
            List<ItemStack> items = new ArrayList<>();
            if (Minecraft.m_91087_().f_91073_ != null) {
                for (MaterialRecipe recipe : Minecraft.m_91087_().f_91073_.m_7465_()
                        .m_44013_(TinkerRecipeTypes.MATERIAL.get())) {
                    if (recipe.getMaterial().getVariant().sameVariant(variant)) {
                        items = recipe.getDisplayItems();
                        break;
                    }
                }
            }
            ItemStack icon = items.stream().filter(stack -> !stack.m_41619_()).findFirst()
                    .map(ItemStack::m_41777_).orElse(ItemStack.f_41583_);
            LogUtils.getLogger().debug("Material item icon resolved: material={}, candidates={}, empty={}",
                    id, items.size(), icon.m_41619_());
            return icon;
        });
    }

    /**
     * A blank search matches everything. Otherwise SearchText compares the query with both the id
     * and the display name.
     */
    private boolean matchesSearch(String materialId) {
        if (searchBox == null || searchBox.m_94155_().isBlank())
            return true;
        return SearchText.matches(searchBox.m_94155_(), materialId, materialDisplayName(materialId).getString());
    }

    /**
     * Falls back unless the key holds a JSON boolean. A string such as "true" also uses the
     * fallback.
     */
    private static boolean getBoolean(JsonObject object, String key, boolean fallback) {
        return object.has(key) && object.get(key).isJsonPrimitive()
                && object.get(key).getAsJsonPrimitive().isBoolean() ? object.get(key).getAsBoolean() : fallback;
    }

    private static String getNumber(JsonObject object, String key, String fallback) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : fallback;
    }

    /**
     * Builds the preview document every frame but wraps it again only when the text changes. Each
     * line is 10 pixels tall, and only lines inside the viewport are drawn.
     */
    private void drawJsonPreview(LegacyGuiGraphics graphics) {
        if (selectedMaterial == null)
            return;
        /* Wrapping is cached and redone only when the preview text changes. */
        JsonObject preview = EditorConfigStore.toJson(selectedMaterial, previewOverride());
        String text = EditorConfigStore.GSON.toJson(preview);
        if (!text.equals(lastPreviewText)) {
            lastPreviewText = text;
            List<FormattedCharSequence> wrapped = new ArrayList<>();
            /* Each JSON line is wrapped separately to keep its indentation. */
            for (String line : text.split("\\R"))
                wrapped.addAll(f_96547_.m_92923_(Component.m_237113_(line), PANEL_WIDTH - 24));
            previewLines = wrapped;
            previewLineCount = wrapped.size();
            LogUtils.getLogger().debug("Material JSON preview updated: lines={}, material={}",
                    previewLineCount, selectedMaterial);
        }
        // The preview starts 6 pixels below its row's y, so it moves with the editor scroll like
        // every other row.
        int startY = editorRowY(previewRow) + 6;
        graphics.enableScissor(PANEL_X + 4, EDITOR_CONTENT_TOP, PANEL_X + PANEL_WIDTH - 4, editorViewportBottom());
        for (int index = 0; index < previewLines.size(); index++) {
            int y = startY + index * 10;
            if (y + 9 > EDITOR_CONTENT_TOP && y < editorViewportBottom())
                graphics.drawString(f_96547_, previewLines.get(index), PANEL_X + 10, y, 0xFFE0E0E0);
        }
        graphics.disableScissor();
    }

    /**
     * Runs the same merge as applyControlsToOverride but never fails: stats or traits that do not
     * parse fall back to the draft's own parts, and a bad tier or sort order is skipped. The
     * builders still write parsed values into the row entries.
     */
    private MaterialOverride previewOverride() {
        MaterialOverride base = currentOverride();
        JsonObject definition = parsePreviewObject(definitionJsonBox.m_94155_(), base.getDefinition());
        /* Preview must not print a user-facing error for every typed character. */
        String previousStatus = status;
        JsonObject stats = buildStatsDocument();
        JsonObject traits = buildTraitsDocument();
        status = previousStatus;
        if (stats == null)
            stats = base.getStats();
        if (traits == null)
            traits = base.getTraits();
        try {
            if (!tierBox.m_94155_().isBlank())
                definition.addProperty("tier", Integer.parseInt(tierBox.m_94155_().trim()));
            else
                definition.remove("tier");
            if (!sortOrderBox.m_94155_().isBlank())
                definition.addProperty("sortOrder", Integer.parseInt(sortOrderBox.m_94155_().trim()));
            else
                definition.remove("sortOrder");
        } catch (NumberFormatException ignored) {
        }
        definition.addProperty("craftable", craftable);
        definition.addProperty("hidden", hidden);
        applyPreviewOptionalJson(definition, conditionJsonBox.m_94155_(), "condition");
        applyPreviewOptionalJson(definition, redirectJsonBox.m_94155_(), "redirect");
        MaterialOverride result = new MaterialOverride(definition, stats, traits);
        result.setAppearance(currentOverride().getAppearance());
        result.setMaterialInput(currentOverride().getMaterialInput());
        return result;
    }

    /**
     * Text that does not parse, or whose root is not an object, returns the fallback object
     * itself.
     */
    private JsonObject parsePreviewObject(String raw, JsonObject fallback) {
        try {
            JsonElement parsed = JsonParser.parseString(raw == null ? "" : raw);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Blank text removes the key, as in the real apply. Text that does not parse, or is null,
     * leaves the current value.
     */
    private void applyPreviewOptionalJson(JsonObject target, String raw, String field) {
        if (raw == null || raw.isBlank()) {
            target.remove(field);
            return;
        }
        try {
            JsonElement parsed = JsonParser.parseString(raw.trim());
            /* Invalid or null JSON leaves the field as it was. */
            if (!parsed.isJsonNull())
                target.add(field, parsed.deepCopy());
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // The dropdown takes keys first, such as moving its selection, before the default handling
        // passes them to the focused box.
        return dropdown.key(key) || super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Shows the parent screen. Drafts that were not saved are never written.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
