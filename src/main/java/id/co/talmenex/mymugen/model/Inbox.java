/*
 * Holds one inbox message as five strings set by the constructor and read or replaced through
 * getters and setters; there is no parsing or validation.
 */
package id.co.talmenex.mymugen.model;

/**
 * One inbox message. message_status "1" marks it unread; the content may hold HTML.
 */
public class Inbox {
    /**
     * Every field is a plain string, including the date, which the inbox row shows as is, and the
     * status, which is compared as text, not as a number.
     */
    private String message_id, message_title, message_content, created_date, message_status;

    /**
     * Arguments follow field order: id, title, content, date, status. Nothing is checked, so null
     * values are stored as given.
     */
    public Inbox(String message_id, String message_title, String message_content, String created_date,
                 String message_status) {
        this.message_id = message_id;
        this.message_title = message_title;
        this.message_content = message_content;
        this.created_date = created_date;
        this.message_status = message_status;
    }

    /**
     * The getters and setters below read and replace single fields with no checks.
     */
    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getMessage_status() {
        return message_status;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }
}
