package common.data.app.models;

/**
 * A TV show in the rankings. rank is text, so it can be given to setText as it is.
 */
public class RankedShow {

    private int id;
    private String name;
    private String rank;
    private int change;
    private String imageUrl;

    public RankedShow(int id, String name, String rank, int change, String imageUrl) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.change = change;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public int getChange() {
        return change;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
