package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * View binding of res/layout/token.xml (the external sign-in's token screen), written out in the
 * shape the view binding generator gives.
 */
public final class TokenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LinearLayout loadingState;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final LinearLayout errorState;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final LinearLayout successState;

  @NonNull
  public final TextView refreshTokenInfo;

  @NonNull
  public final TextView idTokenInfo;

  @NonNull
  public final TextView accessTokenInfo;

  @NonNull
  public final Button refreshAccessToken;

  @NonNull
  public final Button fetchUserInfo;

  @NonNull
  public final Button logout;

  @NonNull
  public final Button finish;

  @NonNull
  public final LinearLayout userInfoCard;

  @NonNull
  public final TextView userInfoName;

  @NonNull
  public final TextView userInfoJson;

  private TokenBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
    this.coordinator = rootView.findViewById(R.id.coordinator);
    this.loadingState = rootView.findViewById(R.id.loading_state);
    this.loadingMessage = rootView.findViewById(R.id.loading_message);
    this.errorState = rootView.findViewById(R.id.error_state);
    this.errorMessage = rootView.findViewById(R.id.error_message);
    this.retryButton = rootView.findViewById(R.id.retry_button);
    this.successState = rootView.findViewById(R.id.success_state);
    this.refreshTokenInfo = rootView.findViewById(R.id.refresh_token_info);
    this.idTokenInfo = rootView.findViewById(R.id.id_token_info);
    this.accessTokenInfo = rootView.findViewById(R.id.access_token_info);
    this.refreshAccessToken = rootView.findViewById(R.id.refresh_access_token);
    this.fetchUserInfo = rootView.findViewById(R.id.fetch_user_info);
    this.logout = rootView.findViewById(R.id.logout);
    this.finish = rootView.findViewById(R.id.finish);
    this.userInfoCard = rootView.findViewById(R.id.user_info_card);
    this.userInfoName = rootView.findViewById(R.id.user_info_name);
    this.userInfoJson = rootView.findViewById(R.id.user_info_json);
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TokenBinding((CoordinatorLayout) root);
  }
}
