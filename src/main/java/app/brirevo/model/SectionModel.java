package app.brirevo.model;

import org.json.JSONArray;

/**
 * Row data for SectionAdapter; the type picks the row: 0 titled list, 2 featured strip, 4 category
 * strip.
 */
public class SectionModel {

    String title;
    int type;
    public SectionModel(String title,int type,int count,JSONArray items){

        this.title=title;
        this.type=type;

    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
