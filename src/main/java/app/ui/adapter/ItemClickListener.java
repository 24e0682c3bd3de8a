/*
 * Item click callback; the adapters shown pass the item, its position and 0.
 */
package app.ui.adapter;

public interface ItemClickListener<T> {
    void onItemClick(T item, int pos, int position);
}
