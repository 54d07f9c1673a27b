/*
 * Holds a category's id and title for CategoryAdapter; the url argument is accepted but not
 * stored.
 */
package app.brirevo.model;

public class CategoryModel {

    int id;
    String title;
    public CategoryModel(int id,String title,String url){

        this.id=id;
        this.title= title;

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
