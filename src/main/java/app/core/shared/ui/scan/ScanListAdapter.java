/*
 * Lists scanned goods from a private copy filled by setData. Each row shows the code and count,
 * and reports a delete tap to the OnItemDeleteListener by position. setData does not notify, so
 * callers follow it with adapterHelper.refresh(), which calls notifyDataSetChanged from inside the
 * inner class.
 */
package app.core.shared.ui.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.shared.ui.listener.OnItemDeleteListener;
import cn.nornefen.eyunshang.R;
import cn.nornefen.yunsung.entity.GoodsEntity;

/** Codes scanned so far on the inventory scanner (code and count per row, with a delete button). */
public final class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.Holder> {
    private final Context context;
    private final OnItemDeleteListener listener;
    /**
     * The adapter's own list: it changes only through setData and never holds the caller's list.
     */
    private final List<GoodsEntity> items = new ArrayList<>();

    /** refresh() redraws every row after setData. */
    public final AdapterHelper adapterHelper = new AdapterHelper();

    /**
     * A non-static inner class, so refresh can call the enclosing adapter's notifyDataSetChanged.
     */
    public final class AdapterHelper {
        public void refresh() {
            notifyDataSetChanged();
        }
    }

    public ScanListAdapter(Context context, OnItemDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Takes a copy of the list, so later changes show only after the next setData. */
    public void setData(List<GoodsEntity> data) {
        // A null list leaves the rows empty.
        items.clear();
        if (data != null) items.addAll(data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_scan_code, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        GoodsEntity entity = items.get(position);
        // A null code shows empty text, and a null count shows 0.
        holder.code.setText(entity.getCommcode() == null ? "" : entity.getCommcode());
        holder.num.setText(entity.getNums() == null ? "0" : String.valueOf(entity.getNums()));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the bound position, so after setData the list must be refreshed before a
                // tap matches the new rows.
                listener.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the code, count and delete views once per holder.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView code;
        final TextView num;
        final View delete;

        Holder(View view) {
            super(view);
            code = view.findViewById(R.id.item_scan_code_tv);
            num = view.findViewById(R.id.item_scan_code_num);
            delete = view.findViewById(R.id.item_scan_code_del);
        }
    }
}
