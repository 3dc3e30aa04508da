package dev.pelratra;

import java.util.ArrayList;
import java.util.List;

/**
 * A tiny tile-based physics engine for the escaping balls.
 *
 * <p>The level geometry is a dense grid of solid pixels; a ball touches many of them at
 * once. We treat that grid as static collision data — each solid cell is a {@code cell}×{@code cell}
 * static box (see {@link #isSolid}) — and give every ball a circle collider that is resolved
 * against those boxes and against every other ball. This gives sliding, friction and
 * spin-from-friction ("rotation") so balls roll down slopes instead of sinking into them.
 *
 * <p>Solver: sequential-impulse velocity solve (with a small bounce threshold so resting contacts
 * do not jitter) inside a sub-stepped loop (position integrate, then several contact passes).
 * All coordinates are destructible-layer pixels; ball radius is in pixels; angular velocity is in
 * radians/second; rotation is visual only.
 */
public final class PhysicsWorld {

    /** Static solid pixel grid: {@code solid[cx][cy]}. */
    public final boolean[][] solid;
    public final int cols, rows;
    /** Collision-cell size in destructible pixels. */
    public final float cell;
    public final float width, height;

    public final List<Body> bodies = new ArrayList<Body>();

    // Tunables. Gravity is read live from ChaosConfig; restitution and friction are material
    // coefficients derived from the dashboard's bouncePct / frictionPct (see resolve()).
    static final float GRAVITY = 1100f;       // px/s²
    static final float RESTITUTION = 0.35f;
    static final float FRICTION = 0.45f;
    static final float MAX_SPEED = 1400f;     // safety clamp so a stack can never tunnel
    static final int SUBSTEPS = 10;
    static final int ITERATIONS = 3;

    /** A ball body. Public fields are read by the renderer / grid locator. */
    public static class Body {
        public float x, y;     // center, destructible px
        public float vx, vy;   // px/s
        public float angle;    // radians (visual roll)
        public float w;        // angular velocity (rad/s), drives roll on slopes
        public final float r;
        public final float invM, invI;
        boolean onGround;
        /** Ghost bodies collide with neither other bodies nor the world. */
        public boolean ghost;

        public Body(float x, float y, float r, float mass) {
            this.x = x; this.y = y; this.r = r;
            // A mass of zero or less makes the body immovable and non-rotating.
            this.invM = mass > 0 ? 1f / mass : 0f;
            // Solid disc: I = ½·m·r²; a real (unfixed) mass gives the ball rotational inertia.
            this.invI = mass > 0 ? 1f / (0.5f * mass * r * r) : 0f;
        }
    }

    /**
     * A single shared wall body; with invM and invI at 0, the updates in resolve leave it
     * unchanged.
     */
    private static final Body STATIC = new Body(0, 0, 0, 0); // invM = invI = 0 → immovable

    public PhysicsWorld(boolean[][] solid, int cols, int rows, float cell) {
        this.solid = solid;
        this.cols = cols;
        this.rows = rows;
        this.cell = cell;
        this.width = cols * cell;
        this.height = rows * cell;
    }

    /** Static solid test; out-of-bounds counts as solid so balls bounce off the canvas edges. */
    public boolean isSolid(int cx, int cy) {
        if (cx < 0 || cy < 0 || cx >= cols || cy >= rows) return true;
        return solid[cx][cy];
    }

    /** Topmost-drawn (last-added) body whose slightly enlarged disc contains (px, py), or null. */
    public Body pick(float px, float py) {
        // Scanning from the end finds the last-added, topmost-drawn body first.
        for (int i = bodies.size() - 1; i >= 0; i--) {
            Body b = bodies.get(i);
            float dx = px - b.x, dy = py - b.y;
            // A 3 px margin makes small balls easier to grab.
            float rr = b.r + 3f;
            if (dx * dx + dy * dy <= rr * rr) return b;
        }
        return null;
    }

    /** True if any ball overlaps destructible cell (cx, cy). */
    public boolean overlapsCell(int cx, int cy) {
        float x0 = cx * cell, y0 = cy * cell;
        for (Body b : bodies) {
            float qx = clamp(b.x, x0, x0 + cell);
            float qy = clamp(b.y, y0, y0 + cell);
            float dx = qx - b.x, dy = qy - b.y;
            // The extra 1 px² also counts a ball that is just touching the cell.
            if (dx * dx + dy * dy < b.r * b.r + 1f) return true;
        }
        return false;
    }

    /**
     * Advance the simulation by {@code frameDt} seconds using sub-steps. {@code held} (may be null)
     * is the body being dragged by hand; it is driven toward ({@code targetX},{@code targetY}).
     */
    public void step(float frameDt, Body held, float targetX, float targetY) {
        // Capping the frame at 1/30 s makes a long stall slow the simulation down instead of
        // taking one huge step; at the cap each substep is 1/300 s.
        float dt = Math.min(frameDt, 1f / 30f);
        float h = dt / SUBSTEPS;
        for (int s = 0; s < SUBSTEPS; s++) {
            // All bodies move before any contact pass, so contacts are resolved against the
            // positions after this substep's move.
            for (Body b : bodies) integrate(b, h, b == held, targetX, targetY);
            for (int it = 0; it < ITERATIONS; it++) {
                collideBodies();
                collideStatic();
            }
        }
    }

    private void integrate(Body b, float h, boolean isHeld, float tx, float ty) {
        if (isHeld && b.ghost) {
            // Held ghost: kinematically pinned to the cursor, ignoring gravity and collision.
            b.x = tx; b.y = ty; b.vx = 0; b.vy = 0;
            // A spin factor of 1 - 10h stays positive while h < 0.1, which the frame cap
            // guarantees; at h = 1/300 it is about 0.967 per substep.
            b.w *= (1f - 10f * h); b.angle += b.w * h;
            return;
        } else if (isHeld) {
            // Held body: stiff spring toward the cursor instead of teleporting.
            b.vx += ((tx - b.x) * 900f - b.vx * 45f) * h;
            b.vy += ((ty - b.y) * 900f - b.vy * 45f) * h;
            b.w *= (1f - 10f * h);
        } else {
            b.vy += ChaosConfig.gravity * h;
            b.vx *= (1f - 0.25f * h); // a touch of air drag
            b.vy *= (1f - 0.25f * h);
            b.w *= (1f - 2.5f * h);
            if (b.onGround) b.vx *= (1f - 3.5f * h); // surface rolling loses a little horizontal speed
        }
        // onGround is cleared every substep and set again only by a static contact whose normal
        // points down into a cell (ny > 0.5), so it means ground contact in the current substep.
        b.onGround = false;
        // Clamp so a stack of bouncing balls never tunnels through thin cells.
        float sp = (float) Math.sqrt(b.vx * b.vx + b.vy * b.vy);
        if (sp > MAX_SPEED) { float k = MAX_SPEED / sp; b.vx *= k; b.vy *= k; }
        b.x += b.vx * h;
        b.y += b.vy * h;
        b.angle += b.w * h;
    }

    /** Ball-vs-ball contacts (impulse + spin). Ghost bodies are skipped. */
    private void collideBodies() {
        int n = bodies.size();
        for (int i = 0; i < n; i++) {
            Body a = bodies.get(i);
            for (int j = i + 1; j < n; j++) {
                Body b = bodies.get(j);
                // A ghost touching any body yields no contact.
                if (a.ghost || b.ghost) continue;
                float dx = b.x - a.x, dy = b.y - a.y;
                float rr = a.r + b.r;
                float d2 = dx * dx + dy * dy;
                if (d2 >= rr * rr) continue;
                float d = (float) Math.sqrt(d2);
                float nx = 1f, ny = 0f;
                // Coincident centres have no direction, so +x is used to avoid dividing by zero.
                if (d > 1e-5f) { nx = dx / d; ny = dy / d; }
                resolve(a, b, nx, ny, rr - d);
            }
        }
    }

    /** Ball-vs-solid-cell contacts. */
    private void collideStatic() {
        for (Body b : bodies) {
            if (b.ghost) continue; // ghost balls don't interact with the world
            // Math.floor rather than a cast, so cells left of or above the origin get negative
            // indices, which isSolid treats as solid.
            int cx0 = (int) Math.floor((b.x - b.r) / cell);
            int cx1 = (int) Math.floor((b.x + b.r) / cell);
            int cy0 = (int) Math.floor((b.y - b.r) / cell);
            int cy1 = (int) Math.floor((b.y + b.r) / cell);
            for (int cx = cx0; cx <= cx1; cx++) {
                for (int cy = cy0; cy <= cy1; cy++) {
                    // Out-of-range cells report solid, so the canvas border acts as a wall.
                    if (!isSolid(cx, cy)) continue;
                    // Closest point on this cell's AABB to the ball center.
                    float x0 = cx * cell, y0 = cy * cell, x1 = x0 + cell, y1 = y0 + cell;
                    float qx = clamp(b.x, x0, x1), qy = clamp(b.y, y0, y1);
                    float dx = qx - b.x, dy = qy - b.y;
                    float d2 = dx * dx + dy * dy;
                    if (d2 >= b.r * b.r) continue;
                    float nx, ny, pen;
                    if (d2 > 1e-8f) {
                        float d = (float) Math.sqrt(d2);
                        nx = dx / d; ny = dy / d;
                        pen = b.r - d;
                        // Skip contacts across an internal edge: the neighbouring cell on the ball's
                        // side is solid as well, so this face is not exposed.
                        if (Math.abs(nx) >= Math.abs(ny) ? isSolid(cx - (nx > 0 ? 1 : -1), cy)
                                                         : isSolid(cx, cy - (ny > 0 ? 1 : -1))) continue;
                    } else {
                        // Center is inside the cell: push along the smallest penetration axis,
                        // choosing the direction that points toward the nearer face.
                        float l = b.x - x0, r = x1 - b.x, t = b.y - y0, bo = y1 - b.y;
                        float m = Math.min(Math.min(l, r), Math.min(t, bo));
                        nx = 0; ny = 0;
                        // Ties break in the order left, right, top, bottom.
                        if (m == l) nx = 1; else if (m == r) nx = -1;
                        else if (m == t) ny = 1; else ny = -1; // m == bo → out through the bottom face
                        // The centre must travel m to reach the face plus a full radius to clear
                        // it.
                        pen = m + b.r;
                    }
                    // The normal points from the ball into the cell; with y increasing downward,
                    // ny > 0.5 means the cell is mostly below the ball.
                    if (ny > 0.5f) b.onGround = true;
                    resolve(b, STATIC, nx, ny, pen);
                }
            }
        }
    }

    /**
     * Sequential-impulse contact resolution (normal + tangent + rotation) along (nx, ny), pointing
     * from {@code a} to {@code b}. {@code pen} is the overlap. b = STATIC for walls.
     */
    private static void resolve(Body a, Body b, float nx, float ny, float pen) {
        float im = a.invM + b.invM;
        // Both bodies are immovable, for example a zero-mass ball against STATIC, so there is
        // nothing to correct and dividing by im would fail.
        if (im == 0f) return;

        // Positional correction (Baumgarte without velocity bias) to stop sinking.
        float corr = Math.max(pen - 0.02f, 0f) * 0.8f / im;
        a.x -= nx * corr * a.invM; a.y -= ny * corr * a.invM;
        b.x += nx * corr * b.invM; b.y += ny * corr * b.invM;

        // Toward-axis contact points (a is hit on the +n side, b on the -n side).
        float rax = nx * a.r, ray = ny * a.r;
        float rbx = -nx * b.r, rby = -ny * b.r;

        // Relative velocity at the contact points (v + ω × r).
        float vax = a.vx - a.w * ray, vay = a.vy + a.w * rax;
        float vbx = b.vx - b.w * rby, vby = b.vy + b.w * rbx;
        float rvx = vbx - vax, rvy = vby - vay;
        float vn = rvx * nx + rvy * ny;
        if (vn >= 0f) return; // separating

        // Material-driven restitution from the dashboard: 0 = dead (sticky) .. 100 =
        // rubbery superball. A small closing-speed floor keeps resting contacts from buzzing.
        float e = (-vn < 40f) ? 0f : (ChaosConfig.bouncePct / 100f);
        float jn = -(1f + e) * vn / im;
        float tx = -ny, ty = nx;
        float vt = rvx * tx + rvy * ty;
        // Coulomb friction: the tangential impulse is capped at frictionPct% of the normal impulse.
        float denom = im + a.invI * a.r * a.r + b.invI * b.r * b.r;
        float jt = -vt / denom;
        // jn is positive here because vn < 0, so maxF is never negative and the clamp range is
        // valid.
        float maxF = (ChaosConfig.frictionPct / 100f) * jn;
        jt = clamp(jt, -maxF, maxF);

        float jx = jn * nx + jt * tx, jy = jn * ny + jt * ty;
        a.vx -= jx * a.invM; a.vy -= jy * a.invM; a.w -= a.invI * a.r * jt;
        b.vx += jx * b.invM; b.vy += jy * b.invM; b.w -= b.invI * b.r * jt;
    }

    static float clamp(float v, float lo, float hi) { return v < lo ? lo : (v > hi ? hi : v); }
}
