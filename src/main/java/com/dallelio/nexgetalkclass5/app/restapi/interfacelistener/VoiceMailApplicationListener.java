package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import e.b.a.u;

public interface VoiceMailApplicationListener {

    /**
     * All three counts arrive as strings, not numbers.
     */
    void updateVoiceMailStorageDetails(String number_of_messages_saved, String number_of_newmessages, String number_of_savedmessages);
    void errorvoicemailListener(String errResponseMessage, u error);
}
