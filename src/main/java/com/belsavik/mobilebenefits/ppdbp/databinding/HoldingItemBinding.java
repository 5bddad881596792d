// Written by hand as the view binding generator writes it for res/layout/holding_item.xml.
package com.belsavik.mobilebenefits.ppdbp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * The views of layout holding_item, looked up once by id.
 */
public final class HoldingItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewHolding;

  @NonNull
  public final TextView textviewChangePercent;

  @NonNull
  public final TextView textviewName;

  @NonNull
  public final TextView textviewPrice;

  @NonNull
  public final TextView textviewSymbol;

  private HoldingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageviewHolding, @NonNull TextView textviewChangePercent, @NonNull TextView textviewName, @NonNull TextView textviewPrice, @NonNull TextView textviewSymbol) {
    this.rootView = rootView;
    this.imageviewHolding = imageviewHolding;
    this.textviewChangePercent = textviewChangePercent;
    this.textviewName = textviewName;
    this.textviewPrice = textviewPrice;
    this.textviewSymbol = textviewSymbol;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoldingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HoldingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.holding_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoldingItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.imageview_holding;
      ImageView imageviewHolding = rootView.findViewById(id);
      if (imageviewHolding == null) {
        break missingId;
      }

      id = R.id.textview_change_percent;
      TextView textviewChangePercent = rootView.findViewById(id);
      if (textviewChangePercent == null) {
        break missingId;
      }

      id = R.id.textview_name;
      TextView textviewName = rootView.findViewById(id);
      if (textviewName == null) {
        break missingId;
      }

      id = R.id.textview_price;
      TextView textviewPrice = rootView.findViewById(id);
      if (textviewPrice == null) {
        break missingId;
      }

      id = R.id.textview_symbol;
      TextView textviewSymbol = rootView.findViewById(id);
      if (textviewSymbol == null) {
        break missingId;
      }

      return new HoldingItemBinding((LinearLayout) rootView, imageviewHolding, textviewChangePercent, textviewName, textviewPrice, textviewSymbol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
