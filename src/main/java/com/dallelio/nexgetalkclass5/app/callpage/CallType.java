package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * The call the user is speaking with. PrimaryCall is the first callee in CallInformation's list,
 * SecondaryCall the second, and ConferenceCall both of them at once.
 */
public enum CallType {
    PrimaryCall,
    SecondaryCall,
    ConferenceCall
}
