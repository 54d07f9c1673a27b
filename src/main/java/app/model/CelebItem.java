package app.model;

/**
 * A celebrity, or a hall-of-fame user. The fourth value is the role of a celebrity and the like
 * count of a hall-of-fame user, so each pair of getters reads the same field.
 */
public class CelebItem {

    private int id;
    private String name;
    private String imageUrl;
    private String role;

    public CelebItem(int id, String name, String imageUrl, String role) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.role = role;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRole() {
        return role;
    }

    public String getLikeCount() {
        return role;
    }
}
