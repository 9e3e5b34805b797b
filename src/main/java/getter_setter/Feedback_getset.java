/*
 * Holds one review as five strings, set once by the constructor and returned unchanged by the
 * getters, with no parsing and no null checks.
 */
package getter_setter;

/**
 * One review of an owner: rating (as text), comment, reviewer name and photo URL.
 */
public class Feedback_getset {
    /**
     * Text, not a number, so a caller that needs a star count must parse it.
     */
    private String rating;
    private String comment;
    private String first_n;
    private String last_n;
    private String photo;

    public Feedback_getset(String rating, String comment, String first_n, String last_n, String photo) {
        this.rating = rating;
        this.comment = comment;
        this.first_n = first_n;
        this.last_n = last_n;
        this.photo = photo;
    }

    public String getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getFirst_n() {
        return first_n;
    }

    public String getLast_n() {
        return last_n;
    }

    public String getPhoto() {
        return photo;
    }
}
