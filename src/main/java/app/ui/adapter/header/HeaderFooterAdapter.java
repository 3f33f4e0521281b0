/*
 * Wraps another RecyclerView adapter and places header views before its items. Headers are stored
 * in a SparseArrayCompat keyed by view type, starting at 100000 and rising with each insert.
 * Positions below the header count are headers, and any later position is shifted down by that
 * count and passed to the wrapped adapter. onCreateViewHolder uses the view type to tell a header
 * apart from a wrapped item.
 */
package app.ui.adapter.header;

import androidx.collection.SparseArrayCompat;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public T data;
    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    public RecyclerView recyclerView;

    public RecyclerView.Adapter wrappedAdapter;

    public HeaderFooterAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        this.wrappedAdapter = adapter;
    }

    /**
     * 添加一个Header
     *
     * @param view
     */
    public void addHeaderView(View view) {
        // The key is 100000 plus the current header count, so the third header gets 100002. Keys
        // only rise, so keyAt(position) returns headers in the order they were added. Nothing is
        // notified here, so headers added after the list is shown need a separate notify call.
        headerViews.put(HeaderFooterAdapter.BASE_ITEM_TYPE_HEADER + headerViews.size(),view);
    }

    public View getHeaderView(int position) {
        if (!isHeaderPosition(position)) {
            return null;
        }
        // The header's view type doubles as its key in headerViews.
        return headerViews.get(getItemViewType(position));

    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public final int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    /**
     * 判断是否是Header的位置
     *
     * @param position
     * @return true -> 是Header的位置
     */
    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getWrappedItemCount();
    }

    /**
     * The wrapped adapter's view types must stay out of the range starting at this value, or
     * onCreateViewHolder would return a header holder for them.
     */
    protected static final int BASE_ITEM_TYPE_HEADER = 100000;

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        // With 2 headers, list position 5 maps to position 3 in the wrapped adapter.
        return wrappedAdapter.getItemViewType(position - getHeaderCount());
    }


    public void setData(T data){
        this.data = data;
        // Both adapters are notified, the wrapped one as well as this wrapper.
        wrappedAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("onBindViewHolder",String.valueOf(position));
        if (isHeaderPosition(position)) {
            // Each header view must contain a child with id R.id.item_view. findViewById returns
            // null otherwise, and the setTag call then fails.
            View view = holder.itemView.findViewById(R.id.item_view);
            view.setTag(recyclerView);

            return;
        }

        // The holder passed in was created by the wrapped adapter, because non-header view types
        // are routed to it in onCreateViewHolder.
        wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            // Each header is one View instance, so its holder always wraps that same view.
            return new HeaderViewHolder(headerViews.get(viewType));
        }

        return wrappedAdapter.onCreateViewHolder(parent,viewType);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
