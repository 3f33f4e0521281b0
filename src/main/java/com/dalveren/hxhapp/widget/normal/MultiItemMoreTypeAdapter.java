/*
 * Serves a RecyclerView from a list, with one ItemViewDelegateMore per row type. getItemViewType
 * asks each delegate in the order added, onCreateViewHolder inflates the layout of the delegate
 * keyed by that type, and binding goes through convert with a flag. The base bind passes false, so
 * a delegate gets any other flag only from a subclass that calls convert itself. The data list is
 * kept by reference, and the add methods change it in place before redrawing every row.
 */
package com.dalveren.hxhapp.widget.normal;

import android.content.Context;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Like {@link MultiItemTypeAdapter}, for {@link ItemViewDelegateMore} rows: subclasses bind through
 * {@link #convert(NormalViewHolder, Object, boolean)} and choose the flag per row.
 */
public class MultiItemMoreTypeAdapter<T> extends RecyclerView.Adapter<NormalViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private SparseArrayCompat<ItemViewDelegateMore<T>> mDelegates = new SparseArrayCompat<>();

    public MultiItemMoreTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates, the base class's view type is used.
        if (mDelegates.size() == 0) {
            return super.getItemViewType(position);
        }
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateMore added that matches position=" + position + " in data source");
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mDelegates.get(viewType).getItemViewLayoutId();
        return NormalViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    public void convert(NormalViewHolder holder, T t, boolean flag) {
        // The delegate is found by the type the holder was created with rather than by asking
        // isForViewType again, and the position passed is the holder's adapter position.
        ItemViewDelegateMore<T> delegate = mDelegates.get(holder.getItemViewType());
        delegate.convert(holder, t, holder.getAdapterPosition(), flag);
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        convert(holder, mDatas.get(position), false);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void setmData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(T data) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * The given items go before the current ones, in their own order: [a, b] added in front of [c]
     * gives [a, b, c]; null is ignored.
     */
    public void addDatasFront(List<T> datas) {
        if (datas == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * Gives null for a missing or empty list.
     */
    public T getLastItem() {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }
        return mDatas.get(mDatas.size() - 1);
    }

    public MultiItemMoreTypeAdapter<T> addItemViewDelegate(ItemViewDelegateMore<T> itemViewDelegate) {
        mDelegates.put(mDelegates.size(), itemViewDelegate);
        return this;
    }
}
