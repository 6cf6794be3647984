/*
 * Sign-up and password-reminder links, as the tests show loadUrls filling them.
 */
package models;

public class UrlConfig {
    public String signUpUrl;
    public String passwordReminderUrl;
}
