package com.dallelio.nexgetalkclass5.app.contactbookhelper;

/**
 * A contact found by ContactInfoHelper: "Unknown" and "noPhotoURI" when the number is not in the
 * address book.
 */
public class ContactInfo {
    private String name;
    private String photoUri;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
