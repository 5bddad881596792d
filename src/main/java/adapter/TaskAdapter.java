package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ppdbp.R;

import java.util.ArrayList;
import java.util.List;

import app.protection.ThemeColorizer;

/**
 * The rows of the home screen's tasks card (message center messages): an optional title over the
 * message text. A row without a click listener (the "no messages" row) is plain text.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
    public static class TaskItem {
        final String primaryText;
        final String secondaryText;
        final View.OnClickListener onClickListener;

        public TaskItem(String secondaryText) {
            this(null, secondaryText, null);
        }

        public TaskItem(String primaryText, String secondaryText, View.OnClickListener onClickListener) {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.onClickListener = onClickListener;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView primary;
        final TextView secondary;

        ViewHolder(View itemView) {
            super(itemView);
            primary = itemView.findViewById(R.id.textview_hometask_primary);
            secondary = itemView.findViewById(R.id.textview_hometask_secondary);
        }
    }

    private final ThemeColorizer colorManager;
    private final List<TaskItem> items = new ArrayList<>();

    public TaskAdapter(ThemeColorizer colorManager) {
        this.colorManager = colorManager;
    }

    public void addItem(TaskItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hometask, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TaskItem item = items.get(position);
        holder.primary.setText(item.primaryText);
        holder.primary.setVisibility(TextUtils.isEmpty(item.primaryText) ? View.GONE : View.VISIBLE);
        colorManager.styleBodyText(holder.primary);
        holder.secondary.setText(item.secondaryText);
        colorManager.styleSubheading(holder.secondary);
        holder.itemView.setOnClickListener(item.onClickListener);
        holder.itemView.setClickable(item.onClickListener != null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
