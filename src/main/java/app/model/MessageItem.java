/*
 * Holds one message's title, body, link and date as strings.
 */
package app.model;

public class MessageItem {

    public String title;
    public String body;
    public String link;
    public String date;
}
