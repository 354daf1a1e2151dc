// Stand-in for the phone's MascotCapsule 3D renderer (com.mascotcapsule.micro3d.v3), which no
// registry serves. It draws nothing: it only accepts what the game passes, with the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class Light {
    public Light(Vector3D direction, int intensity, int ambient) {
    }
}
