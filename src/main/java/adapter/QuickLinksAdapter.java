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
 * The rows of the home screen's quick links card: an icon and the link's title, in the order the
 * links are added. The row reads its accessibility description aloud instead of the title.
 */
public class QuickLinksAdapter extends RecyclerView.Adapter<QuickLinksAdapter.ViewHolder> {
    public static class QuickLinkItem {
        final int iconResId;
        final String contentDescription;
        final String title;
        final View.OnClickListener onClickListener;

        public QuickLinkItem(int iconResId, String contentDescription, String title, View.OnClickListener onClickListener) {
            this.iconResId = iconResId;
            this.contentDescription = contentDescription;
            this.title = title;
            this.onClickListener = onClickListener;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview_homequicklink_icon);
            title = itemView.findViewById(R.id.textview_homequicklink_title);
        }
    }

    private final ThemeColorizer colorManager;
    private final List<QuickLinkItem> items = new ArrayList<>();

    public QuickLinksAdapter(ThemeColorizer colorManager) {
        this.colorManager = colorManager;
    }

    public void addItem(QuickLinkItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_homequicklink, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuickLinkItem item = items.get(position);
        holder.icon.setImageResource(item.iconResId);
        colorManager.setImageTint(holder.icon);
        holder.title.setText(item.title);
        colorManager.setActionTextColor(holder.title);
        holder.itemView.setContentDescription(item.contentDescription);
        holder.itemView.setOnClickListener(item.onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
