/*
 * Wraps a MascotCapsule Graphics3D. paint binds it to the target graphics, update flushes queued
 * 3D drawing, and paintOverlay releases it, so these calls must run in that order.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;

public final class Renderer3D extends GameScreen {
    /**
     * Static, so each new Renderer3D replaces the instance that all of them share.
     */
    public static Graphics3D graphics3D;

    public Renderer3D() {
        graphics3D = new Graphics3D();
    }

    public final void paint(Graphics g) {
        try {
            graphics3D.bind(g);
        } catch (Exception e) {
            graphics3D.release(g);
        }
    }

    public final void update() {
        try {
            graphics3D.flush();
        } catch (Exception e) {
        }
    }

    public final void paintOverlay(Graphics g) {
        try {
            graphics3D.release(g);
        } catch (Exception e) {
        }
    }
}
