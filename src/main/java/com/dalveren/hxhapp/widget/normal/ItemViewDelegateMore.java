package com.dalveren.hxhapp.widget.normal;

/**
 * Row type of a {@link MultiItemMoreTypeAdapter}; convert also gets the adapter's flag (e.g. show the time).
 */
public interface ItemViewDelegateMore<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(NormalViewHolder holder, T t, int position, boolean flag);
}
