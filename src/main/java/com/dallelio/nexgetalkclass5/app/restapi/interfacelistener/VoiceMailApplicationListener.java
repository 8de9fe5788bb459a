package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

public interface VoiceMailApplicationListener {

    /**
     * The available, used and total inbox space arrive as strings, not numbers.
     */
    void updateVoiceMailStorageDetails(String availableVMInboxSpace, String usedVMInboxSpace, String totalVMInboxSpace);
    void errorVoiceMailListener(String errResponseMessage, VolleyError error);
}
