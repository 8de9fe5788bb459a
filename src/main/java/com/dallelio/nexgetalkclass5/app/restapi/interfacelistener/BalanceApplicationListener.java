/*
 * Callback contract for the dial-pad balance: a parsed success object, a parsed failure object, or
 * a server error with no details.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

/**
 * Balance shown on the dial pad.
 */
public interface BalanceApplicationListener {
    void getBalanceDetailsListener(BalanceSuccessResponseObject balanceSuccessResponseObject);
    void getBalanceFailureDetailsListener(DefaultFailureResponseClass failure);
    void getBalanceServerError();
}
