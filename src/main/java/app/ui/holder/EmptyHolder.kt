/*
 * Wraps a row view with no binding or click handling of its own.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {
}
