// Stand-in for Google Sign-In's account (a sign-in service is not rebuilt).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * Unlike the real account class, which is Parcelable, this stub is Serializable.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String displayName;
    private final String photoUrl;

    public GoogleSignInAccount(String id, String displayName, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
