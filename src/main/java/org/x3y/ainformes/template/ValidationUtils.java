package org.x3y.ainformes.template;

import java.util.List;

public class ValidationUtils {

    /**
     * True when any ancestor of the node (not the node itself) is of the given class.
     */
    public static boolean anyParentInstanceOf(Renderable node, Class<?> klass) {
        for (Renderable p = node.getParent(); p != null; p = p.getParent()) {
            if (klass.isInstance(p)) return true;
        }
        return false;
    }

    public static boolean canRenderAsHtml(List<Renderable> children) {
        for (Renderable child : children) {
            if (!child.canRenderAsHtml()) return false;
        }
        return true;
    }

    public static boolean canRenderAsText(List<Renderable> children) {
        for (Renderable child : children) {
            if (!child.canRenderAsText()) return false;
        }
        return true;
    }

    public static int countInstancesOf(List<Renderable> children, Class<?> klass) {
        int count = 0;
        for (Renderable child : children) {
            if (klass.isInstance(child)) count++;
        }
        return count;
    }
}
