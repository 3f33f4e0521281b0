/*
 * Picks, for each row, the first delegate in the order added whose isForViewType accepts the item,
 * and gives that delegate's key as the view type. MultiItemTypeAdapter later turns the type back
 * into the delegate, to inflate its layout and to bind the row.
 */
package com.dalveren.hxhapp.widget.normal;

import androidx.collection.SparseArrayCompat;

/**
 * Keeps the delegates of a {@link MultiItemTypeAdapter}; the view type of a row is the key of its delegate.
 */
public class ItemViewDelegateManager<T> {
    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            // The key is the count before adding, so delegates get 0, 1, 2 in order, and iterating
            // by index follows the order they were added; a null delegate is skipped and takes no
            // key.
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(NormalViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // A view type that no delegate holds gives null.
        return delegates.get(viewType);
    }
}
