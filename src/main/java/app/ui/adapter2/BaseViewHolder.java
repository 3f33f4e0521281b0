/*
 * A ViewHolder that caches the row's child views by id and forwards clicks and long clicks on the
 * whole row to an OnItemClickListener, passing the holder's adapter position.
 */
package app.ui.adapter2;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public SparseArray<View> views; // 存放控件的集合

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public OnItemClickListener listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        views = new SparseArray<View>();
    }

    /**
     * The first call for an id searches the row and caches the result. The cast is unchecked, so
     * asking for the wrong view type fails at the caller's assignment. A missing id caches null,
     * so later calls search again.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view); // 这行代码也很关键
        }
        return (T)view;
    }

    @Override
    public void onClick(View v) {
        if(this.listener!=null){
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is being
            // removed or a layout is pending, and the listener receives that value unchanged.
            this.listener.onItemClick(this.getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(this.listener!=null){
            this.listener.onItemLongClick(this.getAdapterPosition());
            return true;
        }
        // Without a listener, returning false leaves the long press unconsumed.
        return false;
    }
}
