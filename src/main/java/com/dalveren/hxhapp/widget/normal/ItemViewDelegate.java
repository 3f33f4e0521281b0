package com.dalveren.hxhapp.widget.normal;

/**
 * One row type of a {@link MultiItemTypeAdapter}: its layout, which items it takes, and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(NormalViewHolder holder, T t, int position);
}
