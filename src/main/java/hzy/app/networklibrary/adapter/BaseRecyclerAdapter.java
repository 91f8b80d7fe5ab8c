package hzy.app.networklibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import hzy.app.networklibrary.util.MainViewHolder;

/**
 * A list adapter over `list`: each row inflates layoutId, gets its holder from getViewHolder()
 * and is filled by initView(). A tap on a row goes to onItemClickListener (set before initView,
 * so a row may replace it with its own click).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClickListener(int position, RecyclerView.ViewHolder holder);
    }

    /** A holder for adapters that need no own one. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected final int layoutId;
    protected final List<T> mList;
    public OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(int layoutId, List<T> list) {
        this.layoutId = layoutId;
        this.mList = list;
    }

    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new MainViewHolder(view);
    }

    public abstract void initView(RecyclerView.ViewHolder holder, int position);

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (onItemClickListener != null && p != RecyclerView.NO_POSITION) onItemClickListener.onItemClickListener(p, holder);
        });
        initView(holder, position);
    }

    /** The row's index in the list (this adapter has no header rows). */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
