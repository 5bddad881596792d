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
 * The rows of the home screen's accounts card: the account's name and balance, with a second line
 * under the name. A row without a click listener (the "no accounts" row) is plain text.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
    public static class AccountItem {
        final String name;
        final String value;
        final String secondaryText;
        final View.OnClickListener onClickListener;

        public AccountItem(String name) {
            this(name, null, null, null);
        }

        public AccountItem(String name, String value, String secondaryText, View.OnClickListener onClickListener) {
            this.name = name;
            this.value = value;
            this.secondaryText = secondaryText;
            this.onClickListener = onClickListener;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final TextView secondary;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textview_homeaccount_name);
            value = itemView.findViewById(R.id.textview_homeaccount_value);
            secondary = itemView.findViewById(R.id.textview_homeaccount_secondary);
        }
    }

    private final ThemeColorizer colorManager;
    private final List<AccountItem> items = new ArrayList<>();

    public AccountAdapter(ThemeColorizer colorManager) {
        this.colorManager = colorManager;
    }

    public void addItem(AccountItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_homeaccount, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountItem item = items.get(position);
        holder.name.setText(item.name);
        colorManager.styleBodyText(holder.name);
        holder.value.setText(item.value);
        holder.value.setVisibility(TextUtils.isEmpty(item.value) ? View.GONE : View.VISIBLE);
        colorManager.styleBodyText(holder.value);
        holder.secondary.setText(item.secondaryText);
        holder.secondary.setVisibility(TextUtils.isEmpty(item.secondaryText) ? View.GONE : View.VISIBLE);
        colorManager.styleSubheading(holder.secondary);
        holder.itemView.setOnClickListener(item.onClickListener);
        holder.itemView.setClickable(item.onClickListener != null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
