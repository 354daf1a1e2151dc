// Stand-in for the phone's MascotCapsule 3D renderer (com.mascotcapsule.micro3d.v3), which no
// registry serves. It draws nothing: it only accepts what the game passes, with the members the game calls.
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    public FigureLayout() {
    }

    public void setPerspective(int near, int far, int width, int height) {
    }

    public void setCenter(int x, int y) {
    }

    public void setAffineTrans(AffineTrans trans) {
    }
}
