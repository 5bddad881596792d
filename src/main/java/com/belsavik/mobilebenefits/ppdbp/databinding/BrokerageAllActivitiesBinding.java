// Written by hand as the view binding generator writes it for res/layout/brokerage_allactivities.xml.
package com.belsavik.mobilebenefits.ppdbp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * The views of layout brokerage_allactivities, looked up once by id.
 */
public final class BrokerageAllActivitiesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbarInvestment;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout container;

  private BrokerageAllActivitiesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbarInvestment, @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.toolbarInvestment = toolbarInvestment;
    this.fragmentContainer = fragmentContainer;
    this.container = container;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrokerageAllActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrokerageAllActivitiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.brokerage_allactivities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrokerageAllActivitiesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.toolbar_investment;
      Toolbar toolbarInvestment = rootView.findViewById(id);
      if (toolbarInvestment == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      return new BrokerageAllActivitiesBinding((LinearLayout) rootView, toolbarInvestment, fragmentContainer, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
