package app.brirevo.model;

/**
 * BrireVoAdapter reads only the list size, never these items.
 */
public class BrireVoModel {

    public BrireVoModel(int id,String title,String url,String summary,String author,String synopsis,String updated){

    }
}
