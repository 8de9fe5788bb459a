package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

public interface VoiceMailApplicationListener {

    /**
     * All three counts arrive as strings, not numbers.
     */
    void updateVoiceMailStorageDetails(String number_of_messages_saved, String number_of_newmessages, String number_of_savedmessages);
    void errorvoicemailListener(String errResponseMessage, VolleyError error);
}
