// Written by hand as the view binding generator writes it for res/layout/purchase_power_description.xml.
package com.belsavik.mobilebenefits.ppdbp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * The views of layout purchase_power_description, looked up once by id.
 */
public final class PurchasePowerDescriptionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textviewPurchasepowerdescriptionText;

  private PurchasePowerDescriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView textviewPurchasepowerdescriptionText) {
    this.rootView = rootView;
    this.textviewPurchasepowerdescriptionText = textviewPurchasepowerdescriptionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasePowerDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasePowerDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.purchase_power_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasePowerDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.textview_purchasepowerdescription_text;
      TextView textviewPurchasepowerdescriptionText = rootView.findViewById(id);
      if (textviewPurchasepowerdescriptionText == null) {
        break missingId;
      }

      return new PurchasePowerDescriptionBinding((LinearLayout) rootView, textviewPurchasepowerdescriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
