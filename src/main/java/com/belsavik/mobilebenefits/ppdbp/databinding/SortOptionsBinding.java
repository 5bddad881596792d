// Written by hand as the view binding generator writes it for res/layout/sort_options.xml.
package com.belsavik.mobilebenefits.ppdbp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * The views of layout sort_options, looked up once by id.
 */
public final class SortOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dailyHighToLowOption;

  @NonNull
  public final LinearLayout dailyLowToHighOption;

  @NonNull
  public final ImageView imageviewDailyhightolow;

  @NonNull
  public final ImageView imageviewDailylowtohigh;

  @NonNull
  public final ImageView imageviewName;

  @NonNull
  public final ImageView imageviewPricehightolow;

  @NonNull
  public final ImageView imageviewPricelowtohigh;

  @NonNull
  public final ImageView imageviewSymbol;

  @NonNull
  public final LinearLayout nameOption;

  @NonNull
  public final LinearLayout priceHighToLowOption;

  @NonNull
  public final LinearLayout priceLowToHighOption;

  @NonNull
  public final LinearLayout symbolOption;

  private SortOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dailyHighToLowOption, @NonNull LinearLayout dailyLowToHighOption, @NonNull ImageView imageviewDailyhightolow, @NonNull ImageView imageviewDailylowtohigh, @NonNull ImageView imageviewName, @NonNull ImageView imageviewPricehightolow, @NonNull ImageView imageviewPricelowtohigh, @NonNull ImageView imageviewSymbol, @NonNull LinearLayout nameOption, @NonNull LinearLayout priceHighToLowOption, @NonNull LinearLayout priceLowToHighOption, @NonNull LinearLayout symbolOption) {
    this.rootView = rootView;
    this.dailyHighToLowOption = dailyHighToLowOption;
    this.dailyLowToHighOption = dailyLowToHighOption;
    this.imageviewDailyhightolow = imageviewDailyhightolow;
    this.imageviewDailylowtohigh = imageviewDailylowtohigh;
    this.imageviewName = imageviewName;
    this.imageviewPricehightolow = imageviewPricehightolow;
    this.imageviewPricelowtohigh = imageviewPricelowtohigh;
    this.imageviewSymbol = imageviewSymbol;
    this.nameOption = nameOption;
    this.priceHighToLowOption = priceHighToLowOption;
    this.priceLowToHighOption = priceLowToHighOption;
    this.symbolOption = symbolOption;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sort_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.daily_high_to_low_option;
      LinearLayout dailyHighToLowOption = rootView.findViewById(id);
      if (dailyHighToLowOption == null) {
        break missingId;
      }

      id = R.id.daily_low_to_high_option;
      LinearLayout dailyLowToHighOption = rootView.findViewById(id);
      if (dailyLowToHighOption == null) {
        break missingId;
      }

      id = R.id.imageview_dailyhightolow;
      ImageView imageviewDailyhightolow = rootView.findViewById(id);
      if (imageviewDailyhightolow == null) {
        break missingId;
      }

      id = R.id.imageview_dailylowtohigh;
      ImageView imageviewDailylowtohigh = rootView.findViewById(id);
      if (imageviewDailylowtohigh == null) {
        break missingId;
      }

      id = R.id.imageview_name;
      ImageView imageviewName = rootView.findViewById(id);
      if (imageviewName == null) {
        break missingId;
      }

      id = R.id.imageview_pricehightolow;
      ImageView imageviewPricehightolow = rootView.findViewById(id);
      if (imageviewPricehightolow == null) {
        break missingId;
      }

      id = R.id.imageview_pricelowtohigh;
      ImageView imageviewPricelowtohigh = rootView.findViewById(id);
      if (imageviewPricelowtohigh == null) {
        break missingId;
      }

      id = R.id.imageview_symbol;
      ImageView imageviewSymbol = rootView.findViewById(id);
      if (imageviewSymbol == null) {
        break missingId;
      }

      id = R.id.name_option;
      LinearLayout nameOption = rootView.findViewById(id);
      if (nameOption == null) {
        break missingId;
      }

      id = R.id.price_high_to_low_option;
      LinearLayout priceHighToLowOption = rootView.findViewById(id);
      if (priceHighToLowOption == null) {
        break missingId;
      }

      id = R.id.price_low_to_high_option;
      LinearLayout priceLowToHighOption = rootView.findViewById(id);
      if (priceLowToHighOption == null) {
        break missingId;
      }

      id = R.id.symbol_option;
      LinearLayout symbolOption = rootView.findViewById(id);
      if (symbolOption == null) {
        break missingId;
      }

      return new SortOptionsBinding((LinearLayout) rootView, dailyHighToLowOption, dailyLowToHighOption, imageviewDailyhightolow, imageviewDailylowtohigh, imageviewName, imageviewPricehightolow, imageviewPricelowtohigh, imageviewSymbol, nameOption, priceHighToLowOption, priceLowToHighOption, symbolOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
