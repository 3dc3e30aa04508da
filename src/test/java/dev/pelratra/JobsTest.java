/*
 * Runs the mod end to end as a player would: each test deletes the settings file, builds a fresh
 * client and player, starts the mod's entrypoint, fills slots, opens the inventory and ticks so
 * ChaosScreen replaces it, then sends mouse and key events and checks the frames drawn. ball,
 * shows and hover read only the last rendered frame, so frames must run before any lookup; click
 * and drag move the cursor used for rendering, release and key do not.
 */
package dev.pelratra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The jobs of the mod, run through the stand-in client as a player would: the loader starts the
 * entrypoint, the inventory opens and a tick swaps in ChaosScreen. The stand-in window is 427 x 240,
 * so the panel's top-left is (125, 37) and the box spans x 132..294, y 120..174.
 */
class JobsTest {
    /**
     * Left edge, top and floor of the box in window pixels; ball() accepts only drawings whose
     * centre y lies in BOX_Y..FLOOR.
     */
    static final int BOX_X = 132, BOX_Y = 120, FLOOR = 174;
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("pelratra.properties");

    Minecraft mc;
    Inventory inv;
    GuiGraphicsExtractor frame;
    int mouseX, mouseY;

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        mc = new Minecraft();
        mc.player = new LocalPlayer();
        inv = mc.player.getInventory();
        // Starts each client entrypoint named in fabric.mod.json, whose setup makes a later tick
        // swap the inventory screen and loads saved settings.
        FabricLoader.getInstance().initializeClient();
    }

    ItemStack put(int slot, String name, int count) {
        ItemStack st = new ItemStack(new Item(name), count);
        inv.setItem(slot, st);
        return st;
    }

    Screen open() {
        mc.gui.setScreen(new InventoryScreen(mc.player));
        // The tick runs the end-of-tick listeners; the screen returned is whatever is open
        // afterwards, normally ChaosScreen.
        mc.tick();
        return mc.gui.screen();
    }

    void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            frame = mc.render(mouseX, mouseY);
            Thread.sleep(16);
        }
    }

    /** Where the stack's ball was drawn in the last frame: the last drawing of it, or null. */
    Drawn ball(ItemStack st) {
        Drawn found = null;
        // The y bounds skip a ghost above the box and the hotbar row, whose centres are at y 187;
        // of several matches the last drawn wins.
        for (Drawn d : frame.drawn) if (d.what() == st && d.y() >= BOX_Y && d.y() <= FLOOR) found = d;
        return found;
    }

    boolean shows(String text) {
        return frame.drawn.stream().anyMatch(d -> text.equals(d.what()));
    }

    void click(double x, double y, int button) {
        mouseX = (int) x;
        mouseY = (int) y;
        // Sends the press only, so a test can drag before calling release.
        mc.gui.screen().mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    void drag(double x, double y, int button) {
        mouseX = (int) x;
        mouseY = (int) y;
        mc.gui.screen().mouseDragged(new MouseButtonEvent(x, y, button), 0, 0);
    }

    void release(double x, double y, int button) {
        mc.gui.screen().mouseReleased(new MouseButtonEvent(x, y, button));
    }

    void key(int key) {
        mc.gui.screen().keyPressed(new KeyEvent(key));
    }

    /** Rests the cursor on the stack's ball for a frame. */
    void hover(ItemStack st) throws InterruptedException {
        mouseX = (int) ball(st).x();
        mouseY = (int) ball(st).y();
        frames(1);
    }

    /** A button-3 stroke along a row of cells. */
    void paintRow(int y) {
        // Button 3 paints; with 4 px steps from x 133 to 293, shorter than a 9 px cell, each of
        // the 18 cells across the row gets at least one event.
        click(BOX_X + 1, y, 3);
        for (int x = BOX_X + 1; x < BOX_X + 162; x += 4) drag(x, y, 3);
        release(BOX_X + 161, y, 3);
    }

    /** Grabs the stack's ball with button 1 and moves the cursor to (x, y) for a few frames. */
    void grab(ItemStack st, int x, int y) throws InterruptedException {
        Drawn b = ball(st);
        // Presses at the centre the ball was last drawn at and moves without releasing; the ten
        // frames give the held ball time to follow.
        click(b.x(), b.y(), 1);
        drag(x, y, 1);
        frames(10);
    }

    @Test
    void startSwapsTheInventoryForChaosScreenOnce() throws Exception {
        Screen s = open();
        assertEquals(ChaosScreen.class, s.getClass());
        mc.tick();
        assertSame(s, mc.gui.screen());
    }

    @Test
    void ballsFallToTheFloorFollowTheSlotsAndStayWhereTheyWere() throws Exception {
        ItemStack a = put(9, "Apple", 5);
        ItemStack b = put(35, "Bone", 64);
        open();
        // About a second of frames lets both balls land, centres 6.5 px above the floor at 174, so
        // y near 167.5.
        frames(60);
        assertEquals(FLOOR - 6.5, ball(a).y(), 1.0);
        assertEquals(FLOOR - 6.5, ball(b).y(), 1.0);
        Drawn before = ball(b);

        inv.setItem(9, ItemStack.EMPTY);
        frames(1);
        assertNull(ball(a));

        // Escape closes the screen; on reopening, ball b must lie where it was instead of falling
        // anew.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.gui.screen());
        open();
        frames(1);
        assertEquals(before.x(), ball(b).x(), 1.0);
        assertEquals(before.y(), ball(b).y(), 1.0);
        // The image is twice the window scale, so box point (212, 125) is pixel (424, 250), and
        // pixel x 263 sits just left of the box edge.
        int box = frame.image.getRGB(2 * (BOX_X + 80), 2 * (BOX_Y + 5));
        assertEquals(ChaosConfig.boxColor(), box);
        assertEquals(ChaosConfig.borderColor(), frame.image.getRGB(2 * BOX_X - 1, 2 * (BOX_Y + 5)));
    }

    @Test
    void aGrabbedBallFollowsTheCursorAndIsAGhostOutsideTheBox() throws Exception {
        ItemStack a = put(9, "Apple", 1);
        open();
        frames(40);
        // Holding the ball at (212, 140) for 30 frames brings its centre within 2 px of the
        // cursor.
        grab(a, BOX_X + 80, BOX_Y + 20);
        frames(20);
        assertEquals(BOX_X + 80, ball(a).x(), 2.0);
        assertEquals(BOX_Y + 20, ball(a).y(), 2.0);

        // Ten px above the box top the ball becomes a ghost, drawn last and exactly at the cursor
        // rather than kept inside the box.
        drag(BOX_X + 50, BOX_Y - 10, 1);
        frames(1);
        Drawn ghost = frame.drawn.get(frame.drawn.size() - 1);
        assertSame(a, ghost.what());
        assertEquals(BOX_X + 50, ghost.x(), 0.01);
        assertEquals(BOX_Y - 10, ghost.y(), 0.01);
    }

    @Test
    void aBallReleasedOutsideThePanelThrowsTheWholeStack() throws Exception {
        ItemStack a = put(9, "Apple", 20);
        open();
        frames(30);
        // Point (20, 20) lies left of the panel, which starts at x 125, so the release throws all
        // 20 items.
        grab(a, 20, 20);
        release(20, 20, 1);
        assertTrue(inv.getItem(9).isEmpty());
    }

    @Test
    void aBallDroppedOnACraftingSlotMovesThereAndTheOtherStackComesBackAtTheSpot() throws Exception {
        ItemStack a = put(9, "Apple", 3);
        ItemStack b = new ItemStack(new Item("Bone"), 2);
        mc.player.inventoryMenu.getSlot(1).set(b);
        open();
        frames(30);
        // The crafting result at (154, 28) takes nothing; crafting slot 1 is at (98, 18).
        grab(a, 125 + 154 + 8, 37 + 28 + 8);
        release(125 + 154 + 8, 37 + 28 + 8, 1);
        assertSame(a, inv.getItem(9));
        frames(30);
        // The Apple goes to crafting slot 1 at (231, 63) and the Bone there swaps into slot 9.
        grab(a, 125 + 98 + 8, 37 + 18 + 8);
        release(125 + 98 + 8, 37 + 18 + 8, 1);
        assertSame(a, mc.player.inventoryMenu.getSlot(1).getItem());
        assertSame(b, inv.getItem(9));
        frames(1);
        assertEquals(125 + 98 + 8, ball(b).x(), 2.0);
        assertEquals(BOX_Y + 6.5, ball(b).y(), 2.0);
    }

    @Test
    void aCarriedStackClickedIntoTheBoxTakesTheFirstEmptyBoxSlotAtTheCursor() throws Exception {
        put(9, "Apple", 1);
        ItemStack bread = put(0, "Bread", 4);
        open();
        frames(40);
        click(125 + 8 + 8, 37 + 142 + 8, 0); // hotbar slot 0
        assertSame(bread, mc.player.inventoryMenu.getCarried());
        // With Bread carried, a click in the box fills slot 10, the first empty one since the
        // Apple holds 9, and its ball appears at the click.
        click(BOX_X + 100, BOX_Y + 20, 1);
        release(BOX_X + 100, BOX_Y + 20, 1);
        assertSame(bread, inv.getItem(10));
        assertTrue(mc.player.inventoryMenu.getCarried().isEmpty());
        frames(1);
        assertEquals(BOX_X + 100, ball(bread).x(), 2.0);
        assertEquals(BOX_Y + 20, ball(bread).y(), 2.0);
    }

    @Test
    void carryingInByDragReleaseAndNothingWhenTheBoxIsFull() throws Exception {
        ItemStack bread = put(0, "Bread", 4);
        open();
        click(125 + 8 + 8, 37 + 142 + 8, 1);
        drag(BOX_X + 30, BOX_Y + 30, 1);
        release(BOX_X + 30, BOX_Y + 30, 1);
        assertSame(bread, inv.getItem(9));

        // Filling all 27 slots 9 through 35 leaves no room, so the click keeps the Bread on the
        // cursor.
        for (int s = 9; s <= 35; s++) put(s, "Stone", 1);
        mc.player.inventoryMenu.setCarried(bread);
        click(BOX_X + 30, BOX_Y + 30, 1);
        release(BOX_X + 30, BOX_Y + 30, 1);
        assertSame(bread, mc.player.inventoryMenu.getCarried());
    }

    @Test
    void paintedShelvesHoldBallsSurviveReopeningAndAStrokeOnThemRemoves() throws Exception {
        BlockItem glass = new BlockItem("Glass");
        inv.setItem(0, new ItemStack(glass));
        open();
        // Row 4 of 9 px cells lies at y 36..45 in the box, below where balls appear.
        int rowY = BOX_Y + 40;
        // The stroke fills the 18 cells of row 4, whose top is y 156; the Apple then rests on them
        // at 149.5.
        paintRow(rowY);
        ItemStack a = put(9, "Apple", 1);
        frames(60);
        assertEquals(BOX_Y + 36 - 6.5, ball(a).y(), 1.0);
        // A stroke on the ball places nothing under it.
        click(ball(a).x(), ball(a).y(), 3);
        release(ball(a).x(), ball(a).y(), 3);
        frames(1);
        // Each painted cell is drawn as the Glass item, so exactly 18 such drawings show the
        // stroke over the ball added none.
        assertEquals(18, frame.drawn.stream()
                .filter(d -> d.what() instanceof ItemStack s && s.getItem() == glass && d.y() < FLOOR).count());

        key(GLFW.GLFW_KEY_ESCAPE);
        open();
        frames(30);
        assertEquals(BOX_Y + 36 - 6.5, ball(a).y(), 1.0);

        paintRow(rowY);
        frames(60);
        assertEquals(FLOOR - 6.5, ball(a).y(), 1.0);
    }

    @Test
    void aNumberKeySwapsTheHoveredStackWithThatHotbarSlotInPlace() throws Exception {
        ItemStack a = put(9, "Apple", 1);
        ItemStack b = put(2, "Bone", 7);
        open();
        frames(40);
        hover(a);
        Drawn was = ball(a);
        // Key 3 means hotbar slot 2, counting from 0; the Bone's ball takes the Apple's old place
        // within 1.5 px.
        key(GLFW.GLFW_KEY_3);
        assertSame(a, inv.getItem(2));
        assertSame(b, inv.getItem(9));
        frames(1);
        assertEquals(was.x(), ball(b).x(), 1.5);
        assertEquals(was.y(), ball(b).y(), 1.5);
    }

    @Test
    void theDropKeyThrowsOneHoveredItemOrTheWholeHeldStackAndCommaShakesUp() throws Exception {
        ItemStack a = put(9, "Apple", 5);
        ItemStack b = put(10, "Bone", 5);
        open();
        frames(40);
        hover(a);
        // Q over a hovered ball drops a single item, 5 to 4.
        key(GLFW.GLFW_KEY_Q);
        assertEquals(4, a.getCount());

        grab(b, BOX_X + 80, BOX_Y + 20);
        key(GLFW.GLFW_KEY_Q);
        assertTrue(inv.getItem(10).isEmpty());
        frames(1);
        release(BOX_X + 80, BOX_Y + 20, 1);

        float floor = ball(a).y(), top = floor;
        key(GLFW.GLFW_KEY_COMMA);
        for (int i = 0; i < 12; i++) {
            frames(1);
            top = Math.min(top, ball(a).y());
        }
        // At 200 px/s or more upward the ball rises 18 px or more; a bounce off the floor does not.
        assertTrue(top < floor - 16);
    }

    @Test
    void hoveringABallShowsItsNameAndHidesTheVanillaTooltip() throws Exception {
        ItemStack a = put(9, "Apple", 1);
        open();
        frames(40);
        hover(a);
        assertTrue(shows("Apple"));
        // Slot 9's own square at the box's top-left, where no ball is now.
        mouseX = BOX_X + 8;
        mouseY = BOX_Y + 8;
        frames(1);
        assertFalse(shows("Apple"));
    }

    @Test
    void theConfigButtonOpensSettingsAndIsDraggedOnScreenAndKept() throws Exception {
        open();
        // The button sits right of the 176 px panel at (311, 42); dragged to (1000, 1000) it is
        // clamped, and btnDy is saved as 240 - 16 - 37 = 187.
        click(125 + 176 + 10, 37 + 5, 3);
        drag(1000, 1000, 3);
        release(1000, 1000, 3);
        assertTrue(Files.readString(CONFIG).contains("btnDy=" + (240 - 16 - 37)));

        key(GLFW.GLFW_KEY_ESCAPE);
        open();
        click(426, 239, 0);
        assertEquals(ConfigScreen.class, mc.gui.screen().getClass());
    }

    @Test
    void theSettingsScreenStepsSetsTheHueResetsAndReturnsOnDone() throws Exception {
        open();
        click(125 + 176 + 10, 37 + 5, 0);
        // Rows start at y 36, 24 apart; "+" is at x 273, "-" at 223; the hue bar at (133, 122).
        click(275, 40, 0);
        // One '+' on the gravity row adds 100; one '-' on the bounce row, y 64, takes 35 to 30.
        assertEquals(1200, ChaosConfig.gravity);
        click(225, 64, 0);
        assertEquals(30, ChaosConfig.bouncePct);
        click(133 + 159, 125, 1);
        drag(133, 125, 1);
        release(133, 125, 1);
        assertEquals(0, ChaosConfig.hue);
        frames(1);
        int border = frame.image.getRGB(2 * 134, 2 * (122 + 23));
        assertEquals(ChaosConfig.borderColor(), border);
        assertEquals(ChaosConfig.boxColor(), frame.image.getRGB(2 * 140, 2 * (122 + 30)));

        // (130, 190) is Reset, restoring gravity 1100; (220, 190) is Done, which returns to
        // ChaosScreen and writes the file.
        click(130, 190, 0);
        assertEquals(1100, ChaosConfig.gravity);
        click(220, 190, 0);
        assertEquals(ChaosScreen.class, mc.gui.screen().getClass());
        assertTrue(Files.readString(CONFIG).contains("gravity=1100"));
    }

    @Test
    void savedSettingsAreLoadedAtTheNextStart() throws Exception {
        open();
        click(125 + 176 + 10, 37 + 5, 0);
        // '+' on the third row raises friction from 45 to 50; since reset clears it, only reading
        // the saved file at the restart can bring 50 back.
        click(275, 88, 0);
        key(GLFW.GLFW_KEY_ESCAPE);
        ChaosConfig.reset();
        FabricLoader.getInstance().initializeClient();
        assertEquals(50, ChaosConfig.frictionPct);
    }
}
