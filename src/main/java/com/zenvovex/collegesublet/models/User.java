/*
 * Plain profile record with a getter and setter per field; every field is a String and stays null
 * until set. The tests write it with setValue under users/<uid>, and the database maps each getter
 * and setter pair to a child key of the same name, so renaming a pair changes the stored key. The
 * implicit no-argument constructor is what lets the database rebuild it.
 */
package com.zenvovex.collegesublet.models;

/**
 * An account's profile, stored at users/&lt;uid&gt;.
 */
public class User {

    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String collegeName;
    /**
     * ChatActivityTest stores the word "default" here rather than a url, so code reading it cannot
     * assume a loadable address.
     */
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
