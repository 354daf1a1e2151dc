/*
 * Keeps child scene nodes in a singly linked list that starts at children and runs through each
 * node's next field, and passes drawing, transform updates, debug dumps and animation calls on to
 * them. update builds each world matrix from the parent's matrix before recursing, then grows the
 * group's bounds to cover the updated children. draw uses those bounds to choose a full draw, an
 * overlay-only draw or nothing.
 */
package unnamed;

public class NodeGroup extends SceneNode {
    public SceneNode children;

    public NodeGroup()
    {
        this.children = null;
    }

    /**
     * addChild puts each child at the front of the list, so copying a list A, B, C gives C', B',
     * A', with the children in reverse order.
     */
    public NodeGroup(NodeGroup other)
    {
        super(other);

        for(SceneNode child = other.children; child != null; child = child.next)
        {
            this.addChild(child.duplicate());
        }

    }

    public final SceneNode duplicate()
    {
        return new NodeGroup(this);
    }

    public final void addChild(SceneNode child)
    {
        if(child != null)
        {
            child.parent = this;
            child.next = this.children;
            this.children = child;
        }
    }

    public final void draw(Camera camera, SceneUpdater context)
    {
        if(!this.visible)
        {
            return;
        }
        // A result of 1 draws every child in full, 2 draws only their overlays, and any other
        // value draws nothing. The case 1 loop returns, so it never falls through into case 2.
        switch(camera.classify(this.bounds))
        {
        case 1:
            SceneNode drawn = this.children;
            while(true)
            {
                if(drawn == null)
                {
                    return;
                }

                drawn.draw(camera, context);
                drawn = drawn.next;
            }
        case 2:
            for(SceneNode child = this.children; child != null; child = child.next)
            {
                child.drawOverlay(camera, context);
            }
        }

    }

    public final void drawOverlay(Camera camera, SceneUpdater context)
    {
        if(!this.visible)
        {
            return;
        }
        for(SceneNode child = this.children; child != null; child = child.next)
        {
            child.drawOverlay(camera, context);
        }

    }

    public void update(boolean force)
    {
        // When the group is clean and force is false, the whole subtree is skipped.
        if(this.needsUpdate || force)
        {
            if(this.changed || force)
            {
                if(this.parent != null)
                {
                    // The parent's worldMatrix must already be up to date, which holds because
                    // every group updates itself before recursing into its children.
                    this.worldMatrix = this.parent.worldMatrix.multiply(this.localMatrix, this.worldMatrix);
                }
                else
                {
                    this.worldMatrix.set(this.localMatrix);
                }

                SceneNode updated = this.children;
                while(true)
                {
                    if(updated == null)
                    {
                        break;
                    }

                    updated.update(this.changed || force);
                    updated = updated.next;
                }
            }
            else
            {
                for(SceneNode child = this.children; child != null; child = child.next)
                {
                    // Here changed and force are both false, so each child recomputes only if its
                    // own flags ask for it.
                    child.update(this.changed || force);
                }
            }

            // bounds start at the node's own position and grow to cover all children
            this.bounds.setBounds(this.worldMatrix.translateX, this.worldMatrix.translateY, this.worldMatrix.translateZ, 0);

            // This runs after the children have updated, so it takes in the bounds they just
            // recomputed.
            for(SceneNode child = this.children; child != null; child = child.next)
            {
                this.bounds.include(child.bounds);
            }

            // The flags are cleared only after the children were passed this.changed, so they
            // receive the value from the start of the call.
            this.needsUpdate = false;
            this.changed = false;
        }
    }

    public final String indent(String text, int depth)
    {
        int i;
        // The spaces are added to the end of the accumulated text, and because the previous line
        // ended in a newline they become this line's indent. For example, depth 2 gives four
        // spaces, followed by the centre x, y, z and the radius separated by tabs.
        for(i = 0; i < depth; ++i)
        {
            text = (new StringBuffer()).append(text).append("  ").toString();
        }

        text = (new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append(text).append(" |\t").toString()).append(this.bounds.center.x).append("\t\t").toString()).append(this.bounds.center.y).append("\t\t").toString()).append(this.bounds.center.z).append("\t\t").toString()).append(this.bounds.radius).toString()).append("\n").toString();

        ++depth;
        for(SceneNode child = this.children; child != null; child = child.next)
        {
            text = child.indent(text, depth);
        }

        return text;
    }

    public final void setFrameRange(int start, int end)
    {
        for(SceneNode child = this.children; child != null; child = child.next)
        {
            child.setFrameRange(start, end);
        }

    }

    public final void setLoopMode(byte loopMode)
    {
        for(SceneNode child = this.children; child != null; child = child.next)
        {
            child.setLoopMode(loopMode);
        }

    }

    public final void stop()
    {
        for(SceneNode child = this.children; child != null; child = child.next)
        {
            child.stop();
        }

    }

    /**
     * True when any descendant is playing; an empty group returns false.
     */
    public final boolean isPlaying()
    {
        boolean result = false;

        for(SceneNode child = this.children; child != null; child = child.next)
        {
            // |= does not short-circuit, so isPlaying is still called on every child after one of
            // them returns true.
            result |= child.isPlaying();
        }

        return result;
    }
}
