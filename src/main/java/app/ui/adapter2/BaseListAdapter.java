/*
 * An abstract RecyclerView adapter for a list in which every row holds a horizontally scrollable
 * R.id.sliding_delete LinearLayout. Subclasses implement convert to fill a row from its item.
 * onCreateViewHolder inflates layoutId, scrolls the row's sliding layout to the current
 * scrollOffset and records it in scrolledViews. inflater, layoutId and scrolledViews are never
 * assigned here, so they must be set before the first holder is created.
 */
package app.ui.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.hxhapp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public List<T> items; // 列表集合

    public LayoutInflater inflater;
    public int layoutId;

    public int scrollOffset;

    public ArrayList<View> scrolledViews;

    public ArrayList<View> getScrolledViews() {
        return scrolledViews;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public abstract void convert(BaseViewHolder holder, T item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(inflater.inflate(layoutId,parent,false));
        LinearLayout ll = holder.getView(R.id.sliding_delete);
        // New rows start at the shared offset. If setScrollOffset(200) was called, a freshly
        // created row already appears shifted 200 pixels.
        ll.scrollTo(scrollOffset, 0);
        // Entries are only ever added. A recycled holder keeps its single entry, so the list grows
        // with the number of holders created, not with the number of items.
        scrolledViews.add(ll);
        return holder;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public int getItemCount() {
        // A null item list shows as an empty list.
        return items == null ? 0 : items.size();
    }
}
