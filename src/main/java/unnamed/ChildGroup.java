package unnamed;

public final class ChildGroup extends NodeGroup {
    public LookAt[] children = null;

    /**
     * Each add copies into a new array one longer, so n adds copy O(n²) entries.
     */
    public final void addChild( LookAt node )
    {
        if ( children == null )
        {
            children = new LookAt[] { node };
        }
        else
        {
            LookAt[] array = new LookAt[ children.length + 1 ];
            System.arraycopy( children, 0, array, 0, children.length );
            array[ children.length ] = node;
            children = array;
        }
    }

    /**
     * Children are refreshed from last to first, and only when they report dirty.
     */
    public final void setDirty(boolean isParentDirty)
    {
        if (children != null)
        {
            if (needsUpdate || isParentDirty)
            {
                if (changed || isParentDirty)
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
                Node2 node = super.children;
                while (node != null)
                {
                    // Children inherit dirtiness when this node changed or its parent was dirty.
                    node.setDirty(changed || isParentDirty);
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
            for (int i = children.length - 1; i >= 0; --i)
            {
                if (children[i].isActive()) children[i].update();
            }
            // The pass above already took the parent's change; what follows refreshes only the
            // nodes that the children moved.
            isParentDirty = false;
        }
        // With no children this is the only update path; the same steps as above run.
        if (needsUpdate || isParentDirty)
        {
            if (changed || isParentDirty)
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
            Node2 node = super.children;
            while (node != null)
            {
                node.setDirty( changed || isParentDirty );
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
