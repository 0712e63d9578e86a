/*
 * Appends all elements of an iterable to a list, using addAll for a Collection and adding one by
 * one otherwise; a null iterable throws NullPointerException first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ListUtils extends CollectionUtilsBase {
    public static void addAllTo(ArrayList list, Iterable elements) {
        elements.getClass();
        if (elements instanceof Collection) {
            list.addAll((Collection)elements);
        } else {
            Iterator iterator = elements.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
        }
    }
}
