/*
 * Forwards loading progress to an Android ProgressBar that can be swapped or cleared at any time.
 */
package com.belsavik.mobilebenefits;

import android.widget.ProgressBar;

import com.belsavik.mobilebenefits.webservice.LoadingView;

public class ProgressBarListener implements LoadingView {
  private ProgressBar progressBar;

  public ProgressBarListener(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }

  @Override
  public void onProgressChanged(int percent) {
    // A null bar, whether from the constructor or from setProgressBar, makes progress updates
    // silently ignored.
    if (progressBar != null) {
      progressBar.setProgress(percent);
    }
  }

  public void setProgressBar(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }
}
