// Stand-in for the phone's MascotCapsule 3D renderer (com.mascotcapsule.micro3d.v3), which no
// registry serves. It draws nothing: it only accepts what the game passes, with the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class Texture {
    // Any bytes are accepted (an empty placeholder file too); null means the file is missing.
    public Texture(byte[] data) {
        if (data == null) {
            throw new NullPointerException();
        }
    }
}
