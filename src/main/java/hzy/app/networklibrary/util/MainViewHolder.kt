package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

/** The plain holder of a list row: the row is read through itemView. */
class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
