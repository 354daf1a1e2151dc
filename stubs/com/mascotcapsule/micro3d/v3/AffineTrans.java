// Stand-in for the phone's MascotCapsule 3D renderer (com.mascotcapsule.micro3d.v3), which no
// registry serves. It draws nothing: it only accepts what the game passes, with the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m03;
    public int m13;
    public int m23;

    public AffineTrans() {
    }

    // Takes a 3x4 matrix, row by row; only the translation column is kept.
    public void set(int[] m) {
        m03 = m[3];
        m13 = m[7];
        m23 = m[11];
    }
}
