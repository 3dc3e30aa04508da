package dev.pelratra;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * The inventory screen with the main inventory slots (9..35) replaced by a
 * physics box of the same area. Each stack is a body that can be grabbed,
 * thrown, dropped onto other slots or swapped with the hotbar. Solid shelf
 * blocks can be painted into the box's grid.
 */
public class ChaosScreen extends InventoryScreen {
    /**
     * Slot indices of the main inventory in both the player Inventory and InventoryMenu; the
     * hotbar 0..8 stays in vanilla slots.
     */
    private static final int FIRST = 9;
    private static final int LAST = 35;

    /**
     * 18 x 6 cells of 9px give 162 x 54, the same area as the 9 x 3 grid of 18px slots.
     */
    private static final int COLS = 18;
    private static final int ROWS = 6;
    private static final float CELL = 9.0f;
    private static final float ITEM_SCALE = 0.8f;
    /**
     * Collision radius; 6.5 stays below a 9px cell so a body fits between shelf blocks.
     */
    private static final float ITEM_RADIUS = 6.5f;

    /**
     * Static so painted shelves and their collision grid survive closing and reopening;
     * PhysicsWorld is built over this same array, so edits here change collisions at once.
     */
    private static final boolean[][] SOLID = new boolean[COLS][ROWS];
    private static final ItemStack[][] SHELF = new ItemStack[COLS][ROWS];
    // Last positions, reused next open so the physics box keeps its arrangement.
    private record Saved(Item item, float x, float y, float angle) {}
    /**
     * Indexed by slot id; only 9..35 are written.
     */
    private static final Saved[] SAVED = new Saved[36];

    private static final class ItemBody extends PhysicsWorld.Body {
        int slot;
        Item item;
        ItemStack stack;

        ItemBody(float x, float y, float mass) {
            super(x, y, ITEM_RADIUS, mass);
        }
    }

    private final PhysicsWorld world = new PhysicsWorld(SOLID, COLS, ROWS, CELL);
    private final ItemBody[] bySlot = new ItemBody[36];
    private final Random random = new Random();

    private ItemBody held;
    /**
     * True when the current press began inside the box, so drag and release events for it are kept
     * from vanilla handling.
     */
    private boolean ours;
    private int paintMode; // 0 off, 1 place, 2 remove
    private int lastCx = -1, lastCy = -1;

    // Forced respawn position for a slot (hotkey swap / drop keep the spot).
    private int dropSlot = -1;
    /**
     * Box-local coordinates, consumed by spawn() when the slot next refills.
     */
    private float dropX, dropY;

    // Mouse position from the last rendered frame (for hover lookups).
    private int lastMouseX, lastMouseY;

    // Config button (mouse button 3 drags it anywhere inside the screen).
    private Button configButton;
    private boolean draggingButton;

    /**
     * Seeds the first frame's dt; the first step covers the time since construction.
     */
    private long lastNanos = System.nanoTime();

    public ChaosScreen(Player player) {
        super(player);
    }

    @Override
    protected void init() {
        super.init();
        // The stored offsets are relative to the default spot, so the button keeps its place when
        // the GUI is resized or rescaled.
        configButton = Button.builder(Component.literal("Config"),
                        b -> minecraft.gui.setScreen(new ConfigScreen(this)))
                .bounds(defaultButtonX() + ChaosConfig.btnDx, topPos + ChaosConfig.btnDy, 44, 16)
                .build();
        addRenderableWidget(configButton);
    }

    private int defaultButtonX() {
        return leftPos + imageWidth + 4;
    }

    // ------------------------------------------------------------------
    // World <-> screen
    // ------------------------------------------------------------------

    private ItemBody hovered() {
        if (!inRegion(lastMouseX, lastMouseY)) return null;
        // World coordinates are relative to the region's top-left corner.
        return (ItemBody) world.pick(lastMouseX - rx(), lastMouseY - ry());
    }

    /** Left edge of the physics region on screen. */
    private int rx() {
        // Slot 9 is the top-left main inventory slot.
        return leftPos + menu.getSlot(FIRST).x - 1;
    }

    /** Top edge of the physics region on screen. */
    private int ry() {
        // Minus 1 includes the slot border pixel, so the region spans the full 18px slot pitch.
        return topPos + menu.getSlot(FIRST).y - 1;
    }

    private boolean inRegion(double mx, double my) {
        double lx = mx - rx();
        double ly = my - ry();
        return lx >= 0 && ly >= 0 && lx < world.width && ly < world.height;
    }

    // ------------------------------------------------------------------
    // Sync bodies with the player's inventory slots
    // ------------------------------------------------------------------

    private void syncInventory() {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        Inventory inv = player.getInventory();
        for (int s = FIRST; s <= LAST; s++) {
            ItemStack st = inv.getItem(s);
            ItemBody b = bySlot[s];
            if (st.isEmpty()) {
                if (b != null) removeBody(s);
                continue;
            }
            // Same slot but a different item means a swap or replacement, so the body is rebuilt
            // to pick up the right saved or drop position and mass.
            if (b != null && b.item != st.getItem()) {
                removeBody(s);
                b = null;
            }
            if (b == null) {
                b = spawn(s, st);
                bySlot[s] = b;
                world.bodies.add(b);
            }
            // Refreshed every sync so count and damage decorations follow the live stack even when
            // the item type stays the same.
            b.stack = st;
        }
    }

    private void removeBody(int s) {
        ItemBody b = bySlot[s];
        world.bodies.remove(b);
        // Clears held so a vanished stack is not still dragged or released into a click.
        if (held == b) held = null;
        bySlot[s] = null;
    }

    private ItemBody spawn(int slot, ItemStack st) {
        // Heavier with count: 1 item gives about 1.03, 64 items give 3.
        float mass = 1f + st.getCount() / 32f;
        Saved sv = SAVED[slot];
        ItemBody b;
        // Drop position wins over the saved one, and is one-shot so only the next spawn uses it.
        if (slot == dropSlot) {
            // Appear exactly where the item left off.
            b = new ItemBody(dropX, dropY, mass);
            dropSlot = -1;
        } else if (sv != null && sv.item() == st.getItem()) {
            b = new ItemBody(sv.x(), sv.y(), mass);
            b.angle = sv.angle();
        } else {
            // Random x keeps the whole radius inside the walls; y lies in the top 20px, with a
            // random sideways and downward toss and spin.
            float x = ITEM_RADIUS + random.nextFloat() * (world.width - 2 * ITEM_RADIUS);
            float y = ITEM_RADIUS + random.nextFloat() * 20f;
            b = new ItemBody(x, y, mass);
            b.vx = (random.nextFloat() - 0.5f) * 300f;
            b.vy = random.nextFloat() * 100f;
            b.angle = random.nextFloat() * 6.28f;
            b.w = (random.nextFloat() - 0.5f) * 12f;
        }
        b.slot = slot;
        b.item = st.getItem();
        b.stack = st;
        return b;
    }

    /** Remember every body's position for the next time the screen opens. */
    @Override
    public void removed() {
        for (int s = FIRST; s <= LAST; s++) {
            ItemBody b = bySlot[s];
            // Empty slots clear their entry so a stale position is not reused by a later,
            // different item.
            SAVED[s] = b == null ? null : new Saved(b.item, b.x, b.y, b.angle);
        }
        super.removed();
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        boolean carrying = !menu.getCarried().isEmpty();

        // Keep vanilla hover highlights and tooltips away from the region.
        boolean hide = !carrying && inRegion(mouseX, mouseY);
        // Passing an off-screen mouse position stops the vanilla slot hover and tooltip without
        // changing their code.
        super.extractRenderState(g, hide ? -1000 : mouseX, hide ? -1000 : mouseY, delta);

        long now = System.nanoTime();
        // Real elapsed seconds; at 60 fps this is about 0.0167.
        float dt = (now - lastNanos) / 1_000_000_000f;
        lastNanos = now;

        // Sync runs before clearing dropSlot so a pending drop position is used this frame or
        // thrown away, never left for an unrelated later spawn.
        syncInventory();
        dropSlot = -1;

        int ox = rx();
        int oy = ry();
        int w = (int) world.width;
        int h = (int) world.height;

        // A held body is a ghost while the cursor is outside the region.
        if (held != null) held.ghost = !inRegion(mouseX, mouseY);

        // Advance the simulation by the real frame time.
        world.step(dt, held, mouseX - ox, mouseY - oy);

        // Border and box background.
        g.fill(ox - 1, oy - 1, ox + w + 1, oy + h + 1, ChaosConfig.borderColor());
        g.fill(ox, oy, ox + w, oy + h, ChaosConfig.boxColor());

        Matrix3x2fStack pose = g.pose();
        float bs = CELL / 16f; // a 16px item fills one cell

        // Shelf blocks painted into the grid.
        for (int cx = 0; cx < COLS; cx++) {
            for (int cy = 0; cy < ROWS; cy++) {
                ItemStack blk = SHELF[cx][cy];
                if (blk == null) continue;
                pose.pushMatrix();
                pose.translate(ox + cx * CELL, oy + cy * CELL);
                pose.scale(bs, bs);
                g.item(blk, 0, 0);
                pose.popMatrix();
            }
        }

        // Loose items.
        for (PhysicsWorld.Body body : world.bodies) {
            ItemBody b = (ItemBody) body;
            // The held item draws at full size and the rest at 0.8, so the grabbed one stands out.
            float s = (b == held) ? 1f : ITEM_SCALE;
            pose.pushMatrix();
            pose.translate(ox + b.x, oy + b.y);
            pose.rotate(b.angle);
            pose.scale(s, s);
            g.item(b.stack, -8, -8);
            pose.popMatrix();
            // Count/durability decoration, drawn upright.
            pose.pushMatrix();
            pose.translate(ox + b.x, oy + b.y);
            pose.scale(ITEM_SCALE, ITEM_SCALE);
            // Decorations use a separate, unrotated matrix so counts stay readable while the item
            // spins.
            g.itemDecorations(font, b.stack, -8, -8);
            pose.popMatrix();
        }

        // While carrying an item over the box, draw it at the cursor on top.
        if (carrying && inRegion(mouseX, mouseY)) {
            ItemStack carried = menu.getCarried();
            g.item(carried, mouseX - 8, mouseY - 8);
            g.itemDecorations(font, carried, mouseX - 8, mouseY - 8);
        }

        // Hover hint with the item's name.
        if (held == null && !carrying && inRegion(mouseX, mouseY)) {
            PhysicsWorld.Body hov = world.pick(mouseX - ox, mouseY - oy);
            if (hov != null) {
                String name = ((ItemBody) hov).stack.getHoverName().getString();
                g.text(font, name, mouseX + 10, mouseY - 4, 0xFFFFFFFF, true);
            }
        }
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Mouse button 3 drags the config button anywhere within the screen.
        if (event.button() == 3 && configButton != null
                && event.x() >= configButton.getX() && event.x() < configButton.getX() + configButton.getWidth()
                && event.y() >= configButton.getY() && event.y() < configButton.getY() + configButton.getHeight()) {
            draggingButton = true;
            return true;
        }
        // Clicks outside the box go to vanilla; from here the press counts as the box's until
        // release.
        if (!inRegion(event.x(), event.y())) return super.mouseClicked(event, doubleClick);
        ours = true;
        float lx = (float) event.x() - rx();
        float ly = (float) event.y() - ry();
        int button = event.button();

        // While carrying a stack, button 1 puts it into the first empty box
        // slot, spawning it at the cursor. Does nothing if the box is full.
        if (!menu.getCarried().isEmpty()) {
            if (button == 1) dropCarriedIntoBox(lx, ly);
            return true;
        }

        if (button == 1) {
            PhysicsWorld.Body b = world.pick(lx, ly);
            if (b != null) held = (ItemBody) b;
        } else if (button == 3) {
            // Floor, not a cast, so a negative offset never rounds into cell 0.
            int cx = (int) Math.floor(lx / CELL);
            int cy = (int) Math.floor(ly / CELL);
            if (cx >= 0 && cy >= 0 && cx < COLS && cy < ROWS) {
                // The first cell clicked sets the mode for the whole stroke: placing on empty,
                // removing on filled.
                paintMode = (SHELF[cx][cy] == null) ? 1 : 2;
                // Resets the last cell so the first paint is not skipped as a repeat.
                lastCx = -1;
                paint(cx, cy);
            }
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingButton) {
            // Centres the button on the cursor, clamped to stay fully on screen.
            int nx = (int) Math.max(0, Math.min(width - configButton.getWidth(), event.x() - configButton.getWidth() / 2.0));
            int ny = (int) Math.max(0, Math.min(height - configButton.getHeight(), event.y() - configButton.getHeight() / 2.0));
            configButton.setX(nx);
            configButton.setY(ny);
            // Stored relative to the default position, matching how init() applies it.
            ChaosConfig.btnDx = nx - defaultButtonX();
            ChaosConfig.btnDy = ny - topPos;
            return true;
        }
        if (!ours) return super.mouseDragged(event, dx, dy);
        if (paintMode != 0 && event.button() == 3) {
            paint((int) Math.floor((event.x() - rx()) / CELL), (int) Math.floor((event.y() - ry()) / CELL));
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingButton) {
            draggingButton = false;
            ChaosConfig.save();
            return true;
        }
        // A stack dragged in from outside the box is dropped into it on release.
        if (!ours && event.button() == 1 && !menu.getCarried().isEmpty()
                && inRegion(event.x(), event.y())) {
            dropCarriedIntoBox((float) event.x() - rx(), (float) event.y() - ry());
            return true;
        }
        if (!ours) return super.mouseReleased(event);
        ours = false;
        paintMode = 0;
        ItemBody b = held;
        held = null;
        if (b != null && event.button() == 1) releaseBody(b, event.x(), event.y());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Scramble the box with ','.
        if (event.key() == GLFW.GLFW_KEY_COMMA) {
            shake();
            return true;
        }
        // The drop key throws the whole held stack, or one item of the hovered one.
        if (minecraft.options.keyDrop.matches(event)) {
            ItemBody t = (held != null) ? held : hovered();
            if (t != null) {
                // Button 1 with THROW drops the whole stack and 0 drops one, so a held body is
                // thrown whole and a hovered one a single item.
                click(t.slot, (held != null) ? 1 : 0, ContainerInput.THROW);
                return true;
            }
        }
        // Number keys swap the hovered stack with that hotbar slot; whatever
        // comes back into the slot spawns at the same spot.
        int n = event.key() - GLFW.GLFW_KEY_1;
        if (n >= 0 && n < 9) {
            ItemBody t = hovered();
            if (t != null) {
                dropSlot = t.slot;
                dropX = t.x;
                dropY = t.y;
                click(t.slot, n, ContainerInput.SWAP);
                return true;
            }
        }
        return super.keyPressed(event);
    }

    private void click(int slotId, int button, ContainerInput type) {
        LocalPlayer p = minecraft.player;
        if (p == null || minecraft.gameMode == null) return;
        minecraft.gameMode.handleContainerInput(menu.containerId, slotId, button, type, p);
    }

    // ------------------------------------------------------------------
    // Releasing a held body
    // ------------------------------------------------------------------

    private void releaseBody(ItemBody b, double mx, double my) {
        b.ghost = false;

        // A release inside the box leaves the body moving with its current velocity.
        if (inRegion(mx, my)) return; // stay in the box

        boolean outside = mx < leftPos || my < topPos
                || mx >= leftPos + imageWidth || my >= topPos + imageHeight;
        if (outside) {
            click(b.slot, 1, ContainerInput.THROW);
            return;
        }

        // Keep the body inside the box.
        b.x = PhysicsWorld.clamp(b.x, b.r, world.width - b.r);
        b.y = PhysicsWorld.clamp(b.y, b.r, world.height - b.r);
        // Dropped on another slot inside the panel (e.g. the crafting grid):
        // move the stack there.
        for (int i = 0; i < menu.slots.size(); i++) {
            // Slot 0 is the crafting result, which cannot take a placed stack.
            if (i == 0 || (i >= FIRST && i <= LAST)) continue; // skip result and box slots
            Slot sl = menu.slots.get(i);
            double sx = leftPos + sl.x;
            double sy = topPos + sl.y;
            // An 18px hit square matching the slot plus its 1px border.
            if (mx >= sx - 1 && mx < sx + 17 && my >= sy - 1 && my < sy + 17) {
                dropSlot = b.slot;
                dropX = b.x;
                dropY = b.y;
                // Picks up the stack, places it in the target, and if a stack comes back on the
                // cursor puts it into the vacated box slot at the same spot.
                click(b.slot, 0, ContainerInput.PICKUP);
                click(i, 0, ContainerInput.PICKUP);
                if (!menu.getCarried().isEmpty()) {
                    click(b.slot, 0, ContainerInput.PICKUP);
                }
                return;
            }
        }
        // Anywhere else in the panel: stop the body where it was clamped.
        b.vx = 0;
        b.vy = 0;
    }

    /**
     * Put the carried stack into the first empty box slot (9..35), spawning its
     * body at the given point. Does nothing if the box is full.
     */
    private void dropCarriedIntoBox(float lx, float ly) {
        // Uses the first empty slot in index order, not the one under the cursor.
        Inventory inv = minecraft.player.getInventory();
        for (int s = FIRST; s <= LAST; s++) {
            if (inv.getItem(s).isEmpty()) {
                dropSlot = s;
                dropX = lx;
                dropY = ly;
                // Placing onto an empty slot moves the carried stack there; the sync then spawns
                // its body at the cursor via dropSlot.
                click(s, 0, ContainerInput.PICKUP);
                return;
            }
        }
    }

    // ------------------------------------------------------------------
    // Shelves
    // ------------------------------------------------------------------

    private void paint(int cx, int cy) {
        if (cx < 0 || cy < 0 || cx >= COLS || cy >= ROWS) return;
        // Skips the cell already painted in this stroke, so drag events inside one cell do nothing
        // more.
        if (cx == lastCx && cy == lastCy) return;
        lastCx = cx;
        lastCy = cy;

        if (paintMode == 1 && SHELF[cx][cy] == null) {
            // Will not place a block on top of a body, so no item gets stuck inside a solid cell.
            if (world.overlapsCell(cx, cy)) return;
            // If the main-hand item is a block, use it so the shelf matches your
            // hand; otherwise fall back to planks.
            ItemStack hand = minecraft.player.getMainHandItem();
            Item blockItem = hand.getItem() instanceof BlockItem ? hand.getItem() : Items.OAK_PLANKS;
            SHELF[cx][cy] = new ItemStack(blockItem);
            SOLID[cx][cy] = true;
        } else if (paintMode == 2 && SHELF[cx][cy] != null) {
            SHELF[cx][cy] = null;
            SOLID[cx][cy] = false;
        }
    }

    private void shake() {
        for (PhysicsWorld.Body b : world.bodies) {
            b.vx += (random.nextFloat() - 0.5f) * 500f;
            // Always upward, from 200 to 500, so everything leaves the floor.
            b.vy -= 200f + random.nextFloat() * 300f;
            b.w += (random.nextFloat() - 0.5f) * 14f;
        }
    }
}
