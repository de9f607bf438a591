package ne.sh.chat.model;

/**
 * One note of a group's note list (JSON kept in the team's extension, see NoteJson).
 */
public class Note {
    private final String id;
    private final String creator;
    private final String title;
    private final long time;
    private final String content;

    public Note(String id, String creator, String title, long time, String content) {
        this.id = id;
        this.creator = creator;
        this.title = title;
        this.time = time;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
