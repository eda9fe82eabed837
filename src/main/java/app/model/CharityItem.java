/*
 * Holds a charity entry in four public String fields only.
 */
package app.model;

public class CharityItem {

    public String id;
    public String name;
    public String logo;
    public String description;
}
