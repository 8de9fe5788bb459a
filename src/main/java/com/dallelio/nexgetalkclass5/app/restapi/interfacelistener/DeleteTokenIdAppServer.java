package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

/**
 * Receiver of the notify/delete request, which removes the push token at logout. The reply is
 * only logged, so no callback is declared.
 */
public interface DeleteTokenIdAppServer {
}
