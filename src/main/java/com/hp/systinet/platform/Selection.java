package com.hp.systinet.platform;

import java.util.List;

/**
 * Implement this interface if you provide selecting mechanishm
 * (like checking checkboxes in table rows).
 * Selection contains removed items which are no longer presented in source
 * (not in list).
 */
public interface Selection<I> extends Cloneable {

    /**
     * @return items list, which are currently selected. Does not contain removed items.
     * Never returns null.
     */
    List<I> getSelected();

    /**
     * Returns count of selected items. Faster than using List.size since
     * faster because selected list may be not loaded.  Selection implementation
     * may want to count selected items separatelly for increased performance.
     * In that case it should ensure that this method returns same value as
     * getSelected().size(). Does not count removed items.
     * @return number of selected not-null items.
     */
    int getSelectionSize();

    /**
     * @return <code>getSelectionSize() > 0</code>
     */
    boolean isSomethingSelected();

    /**
     * Tells whether the item is selected.
     * @param item item to check
     * @return true if the item is selected
     */
    boolean isSelected(I item);

    /**
     * perform deep copy of all instance variables.
     * @return full deep copy of this object.
     */
    Selection<I> clone();

    /**
     * Detach possible hibernate referenced entities from this object.
     * @return detached object (may be same)
     */
    Selection<I> detach();
}
