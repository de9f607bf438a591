package netease.ssapp.frame.personalcenter.friend.model.bean;

/**
 * A player found by a search: id and name.
 */
public class PlayUser {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
