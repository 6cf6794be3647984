package entities;

/**
 * An installation (centre): of a chain's list or of the signed-in user.
 */
public class Center {
    public String name;
    public int id;
    public String region;
    public int code;

    public String getRegion() {
        return region;
    }

    public int getCode() {
        return code;
    }
}
