/*
 * The signed-in user and centre; getCenterId reads center.id directly, so it needs a centre set.
 */
package models;

import entities.Center;

/**
 * The signed-in person and their centre.
 */
public class UserSession {
    public User user = new User();
    Center center;

    public static class User {
        public int installationId;
    }

    public Center getCenter() {
        return center;
    }

    public int getCenterId() {
        return center.id;
    }
}
