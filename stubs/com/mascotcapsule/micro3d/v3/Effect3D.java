// Stand-in for the phone's MascotCapsule 3D renderer (com.mascotcapsule.micro3d.v3), which no
// registry serves. It draws nothing: it only accepts what the game passes, with the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    public Effect3D() {
    }

    public Effect3D(Light light, int shading, boolean transparency, Texture texture) {
    }
}
