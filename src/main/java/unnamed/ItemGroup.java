package unnamed;

import java.util.List;

/** A group of items. */
public final class ItemGroup {
    public final List items;

    public ItemGroup(List items) {
        this.items = items;
    }
}
