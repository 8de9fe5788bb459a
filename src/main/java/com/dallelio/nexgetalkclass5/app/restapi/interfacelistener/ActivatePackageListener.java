package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Result of activating a call package. setProgress hands over the row's progress views before
 * the request goes out, so the result callbacks can hide them.
 */
public interface ActivatePackageListener {
    void activatePackageSuccessResponse(String message);
    void activatePackageFailureResponse(String message, String status, int statusCode);
    void setProgress(ProgressBar progressBar, View progressBackground);
}
