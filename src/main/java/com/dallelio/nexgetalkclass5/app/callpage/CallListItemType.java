package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * How the active call list draws its rows. The ordinal is the adapter's view type.
 */
public enum CallListItemType {
    showSingleCall,
    showMoreThanOneCall,
    showCallConferenceHeader,
    showCallConferenceWithCalleeDetails
}
