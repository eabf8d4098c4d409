/*
 * Holds a user name plus an image and a token, both as byte arrays, all fixed at construction and
 * read back through getters. The arrays are stored and returned as the same objects that were
 * passed in.
 */
package com.zalralix.util;

public class MAnalyzerLoginCredentials extends MLoginCredentials {
    private final String userName;
    private final byte[] userImage;
    private final byte[] userToken;

    public MAnalyzerLoginCredentials(String userName, byte[] userImage, byte[] userToken) {
        this.userName = userName;
        this.userImage = userImage;
        this.userToken = userToken;
    }

    public String getUserName() {
        return userName;
    }

    public byte[] getUserImage() {
        return userImage;
    }

    public byte[] getUserToken() {
        return userToken;
    }
}
