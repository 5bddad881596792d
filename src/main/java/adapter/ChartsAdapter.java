package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ppdbp.R;

import java.util.ArrayList;
import java.util.List;

import app.protection.ThemeColorizer;

/**
 * The rows of the home screen's charts card: the chart type's icon, the chart's name and its
 * value line. Tapping a row opens the chart.
 */
public class ChartsAdapter extends RecyclerView.Adapter<ChartsAdapter.ViewHolder> {
    public static class ChartItem {
        final int iconResId;
        final String contentDescription;
        final String primaryText;
        final String secondaryText;
        final View.OnClickListener onClickListener;

        public ChartItem(int iconResId, String contentDescription, String primaryText, String secondaryText, View.OnClickListener onClickListener) {
            this.iconResId = iconResId;
            this.contentDescription = contentDescription;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.onClickListener = onClickListener;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView primary;
        final TextView secondary;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview_homechart_icon);
            primary = itemView.findViewById(R.id.textview_homechart_primary);
            secondary = itemView.findViewById(R.id.textview_homechart_secondary);
        }
    }

    private final ThemeColorizer colorManager;
    private final List<ChartItem> items = new ArrayList<>();

    public ChartsAdapter(ThemeColorizer colorManager) {
        this.colorManager = colorManager;
    }

    public void addItem(ChartItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_homechart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChartItem item = items.get(position);
        holder.icon.setImageResource(item.iconResId);
        holder.primary.setText(item.primaryText);
        colorManager.styleBodyText(holder.primary);
        holder.secondary.setText(item.secondaryText);
        holder.secondary.setVisibility(item.secondaryText == null ? View.GONE : View.VISIBLE);
        colorManager.styleSubheading(holder.secondary);
        holder.itemView.setContentDescription(item.contentDescription);
        holder.itemView.setOnClickListener(item.onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
