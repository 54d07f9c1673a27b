package app.brirevo.model;

/**
 * Holds a chapter's id and title, which ChapterAdapter shows and passes to BrireVoChapter.
 */
public class ChapterModel {

    int id;
    String title;

    public ChapterModel(int id,String title) {
        this.id=id;
        this.title=title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
