/*
 * Serves a RecyclerView from a list whose rows are typed, inflated and bound through an
 * ItemViewDelegateManager. getItemViewType asks the manager for the key of the first delegate that
 * accepts the item, onCreateViewHolder turns that key back into the delegate's layout, and
 * onBindViewHolder hands the item to the manager's convert. The list is held by reference, so the
 * add methods change the caller's list. Each add method, like setmData, redraws every row with
 * notifyDataSetChanged.
 */
package com.dalveren.hxhapp.widget.normal;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by the {@link ItemViewDelegate}s added to it; each item
 * goes to the first delegate that takes it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<NormalViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected ItemViewDelegateManager<T> mItemViewDelegateManager;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates added, the base class's view type is returned.
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        return NormalViewHolder.createViewHolder(mContext, parent, layoutId);
    }

    public void convert(NormalViewHolder holder, T t) {
        // The position given to the delegate comes from the holder, not from the bind call's
        // argument.
        mItemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * getDatas, getmDatas and getMData all return the same list object.
     */
    public List<T> getmDatas() {
        return mDatas;
    }

    public void setmData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getMData() {
        return mDatas;
    }

    public void setMData(List<T> datas) {
        setmData(datas);
    }

    /**
     * A null list is ignored; a missing list is created first, so adding still works after null
     * was set.
     */
    public void addDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(T data) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }
}
