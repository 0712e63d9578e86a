package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import unnamed.ThreadContextUtil.CopyableElement;

/**
 * Bridges runtime and platform differences: static helpers for coroutine contexts, and the base
 * of a version-specific light status bar.
 */
public abstract class CompatHelper {
    public abstract void setLightStatusBar(boolean light);

    protected CompatHelper() {
    }

    /**
     * Combines two contexts for a coroutine: copyable thread elements of the original are merged
     * with the appended ones of the same key, or copied for a new coroutine; the appended win.
     */
    public static ExecutionContext foldCopies(ExecutionContext original, ExecutionContext appended,
            boolean isNewCoroutine) {
        Map<Object, Object> left = new LinkedHashMap<>(appended.elements);
        Map<Object, Object> result = new LinkedHashMap<>();
        original.elements.forEach((key, element) -> {
            Object over = element instanceof CopyableElement ? left.remove(key) : null;
            result.put(key, over != null ? ((CopyableElement) element).mergeForChild(over)
                    : isNewCoroutine && element instanceof CopyableElement
                    ? ((CopyableElement) element).copyForChild() : element);
        });
        left.forEach((key, element) -> result.put(key,
                element instanceof CopyableElement ? ((CopyableElement) element).copyForChild() : element));
        return new ExecutionContext(result);
    }

    /**
     * Runs block(value) at once in the given context: its thread elements are set while it runs,
     * and a later resumption goes on to frame.
     */
    public static Object withContextUndispatched(ExecutionContext context, Object value,
            List<ThreadContextUtil.ThreadElement> elements,
            BiFunction<Object, ContinuationFrame, Object> block, ContinuationFrame frame) {
        Object[] old = new Object[elements.size()];
        for (int i = 0; i < old.length; i++) {
            old[i] = elements.get(i).updateThreadContext(context);
        }
        try {
            return block.apply(value, new ContinuationFrame() {
                @Override
                public ExecutionContext getContext() {
                    return context;
                }

                @Override
                public void resumeWith(Object result) {
                    frame.resumeWith(result);
                }
            });
        } finally {
            for (int i = old.length - 1; i >= 0; i--) {
                elements.get(i).restoreThreadContext(context, old[i]);
            }
        }
    }
}
