package unnamed;

public final class ChildGroup extends NodeGroup {
    public LookAt[] constraints = null;

    /**
     * Each add copies into a new array one longer, so n adds copy O(n²) entries.
     */
    public final void addChild( LookAt constraint )
    {
        if ( constraints == null )
        {
            constraints = new LookAt[] { constraint };
        }
        else
        {
            LookAt[] grown = new LookAt[ constraints.length + 1 ];
            System.arraycopy( constraints, 0, grown, 0, constraints.length );
            grown[ constraints.length ] = constraint;
            constraints = grown;
        }
    }

    /**
     * Constraints are applied from last to first, and only when they are active.
     */
    public final void update(boolean force)
    {
        if (constraints != null)
        {
            if (needsUpdate || force)
            {
                if (changed || force)
                {
                    if (parent != null)
                    {
                        // With a parent, the world matrix is built from the parent's; a root copies
                        // its local matrix.
                        worldMatrix = parent.worldMatrix.multiply( localMatrix, worldMatrix );
                    }
                    else
                    {
                        worldMatrix.set( localMatrix );
                    }
                }
                SceneNode node = super.children;
                while (node != null)
                {
                    // Children inherit dirtiness when this node changed or its parent was dirty.
                    node.update(changed || force);
                    node = node.next;
                }
                bounds.setBounds(worldMatrix.translateX, worldMatrix.translateY, worldMatrix.translateZ, 0);
                node = super.children;
                while (node != null)
                {
                    bounds.include(node.bounds);
                    node = node.next;
                }
                needsUpdate = false;
                changed = false;
            }
            for (int i = constraints.length - 1; i >= 0; --i)
            {
                if (constraints[i].isActive()) constraints[i].update();
            }
            // The pass above already took the parent's change; what follows refreshes only the
            // nodes that the constraints moved.
            force = false;
        }
        // With no constraints this is the only update path; the same steps as above run.
        if (needsUpdate || force)
        {
            if (changed || force)
            {
                if (parent != null)
                {
                    worldMatrix = parent.worldMatrix.multiply( localMatrix, worldMatrix );
                }
                else
                {
                    worldMatrix.set( localMatrix );
                }
            }
            SceneNode node = super.children;
            while (node != null)
            {
                node.update( changed || force );
                node = node.next;
            }
            bounds.setBounds( worldMatrix.translateX, worldMatrix.translateY, worldMatrix.translateZ, 0 );
            node = super.children;
            while ( node != null )
            {
                bounds.include( node.bounds );
                node = node.next;
            }
            needsUpdate = false;
            changed = false;
        }
    }
}
