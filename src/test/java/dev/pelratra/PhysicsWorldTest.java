/*
 * Builds a bare PhysicsWorld over an 18 by 6 grid of 9 px cells, 162 by 54 px, adds bodies of
 * radius 6.5 and advances it in fixed 1/60 s steps. Each test resets ChaosConfig first because
 * steps read gravity, bounce and friction from it, and several tests change them mid-run.
 */
package dev.pelratra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The box's physics at a fixed 60 steps a second: 18 x 6 cells of 9 px, as ChaosScreen builds it. */
class PhysicsWorldTest {
    boolean[][] solid;
    PhysicsWorld world;

    @BeforeEach
    void box() {
        ChaosConfig.reset();
        solid = new boolean[18][6];
        world = new PhysicsWorld(solid, 18, 6, 9f);
    }

    PhysicsWorld.Body add(float x, float y, float mass) {
        PhysicsWorld.Body b = new PhysicsWorld.Body(x, y, 6.5f, mass);
        world.bodies.add(b);
        return b;
    }

    void run(int steps) {
        // A null held body with a zero target leaves no ball pinned to a cursor.
        for (int i = 0; i < steps; i++) world.step(1f / 60f, null, 0, 0);
    }

    @Test
    void ballsComeToRestOnTheFloorAndOnAShelf() {
        PhysicsWorld.Body floor = add(20, 10, 1);
        // Cells (8,3) and (9,3) span x 72..90 with their top at y 27, so the ball at x 81 rests at
        // 27 - 6.5 and the other reaches the floor at 54 - 6.5.
        solid[8][3] = solid[9][3] = true;
        PhysicsWorld.Body shelf = add(81, 10, 1);
        run(180);
        assertEquals(54 - 6.5, floor.y, 0.2);
        assertEquals(27 - 6.5, shelf.y, 0.2);
        assertEquals(0, shelf.vy, 1);
    }

    @Test
    void aGhostPassesThroughBallsAndWallsAndAHeldGhostIsPinned() {
        PhysicsWorld.Body ball = add(80, 40, 1);
        PhysicsWorld.Body ghost = add(80, 40, 1);
        ghost.ghost = true;
        run(30);
        assertTrue(ghost.y > world.height);
        assertEquals(80, ball.x, 0.01);

        // A held body is placed exactly at the given point, even outside the world.
        world.step(1f / 60f, ghost, 200, -30);
        assertEquals(200, ghost.x);
        assertEquals(-30, ghost.y);
    }

    @Test
    void pickTakesTheTopmostBallAndOverlapsCellSeesTouchingOnes() {
        add(40, 40, 1);
        PhysicsWorld.Body top = add(45, 40, 1);
        // At (42, 40) both balls overlap and the later-added one wins; cell (5,4), x 45..54 and y
        // 36..45, holds the centre at x 45, while cell (5,2) ends at y 27, above the ball's top at
        // 33.5.
        assertSame(top, world.pick(42, 40));
        assertNull(world.pick(100, 10));
        assertTrue(world.overlapsCell(5, 4));
        assertFalse(world.overlapsCell(5, 2));
    }

    @Test
    void gravityBounceAndFrictionAreReadLive() {
        PhysicsWorld.Body b = add(80, 10, 1);
        ChaosConfig.gravity = 3000;
        world.step(1f / 60f, null, 0, 0);
        // One step at gravity 3000 adds 3000 / 60 = 50 px/s downward.
        assertEquals(3000 / 60f, b.vy, 1);

        ChaosConfig.bouncePct = 0;
        PhysicsWorld.Body dead = add(20, 40, 1);
        dead.vy = 600;
        ChaosConfig.gravity = 100;
        run(3);
        assertTrue(dead.vy > -1);
        ChaosConfig.bouncePct = 90;
        PhysicsWorld.Body bouncy = add(140, 40, 1);
        bouncy.vy = 600;
        run(3);
        assertTrue(bouncy.vy < -300);

        ChaosConfig.gravity = 1100;
        // y 47.5 puts the ball on the floor, 54 - 6.5, so friction acts at once: at 0% it gains no
        // spin w, at 100% its spin passes 5.
        PhysicsWorld.Body slider = add(30, 47.5f, 1);
        slider.vx = 200;
        ChaosConfig.frictionPct = 0;
        run(2);
        assertEquals(0, slider.w, 0.01);
        ChaosConfig.frictionPct = 100;
        run(2);
        assertTrue(slider.w > 5);
    }

    @Test
    void aHeavierBallIsPushedLess() {
        PhysicsWorld.Body light = add(60, 47.5f, 1);
        PhysicsWorld.Body heavy = add(73, 47.5f, 3);
        light.vx = 200;
        heavy.vx = -200;
        run(10);
        assertTrue(light.vx < -50);
        assertTrue(heavy.vx > -100 && heavy.vx < 100);
    }
}
