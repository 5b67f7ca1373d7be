package com.downloader.forInstagram;

/**
 * A user as the stories tray or the user search lists it.
 */
public class StoryUser {
    /**
     * Immutable. userId is the API's "pk" kept as a string, and it is the id StoryFetcher puts
     * into the story path.
     */
    private final String userId;
    private final String username;
    private final String profilePicUrl;

    public StoryUser(String userId, String username, String profilePicUrl) {
        this.userId = userId;
        this.username = username;
        this.profilePicUrl = profilePicUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
