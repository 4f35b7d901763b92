/*
 * Mutable holder that pairs a string name with an int id through plain getters and setters.
 */
package com.melrevo.net.webproxy.url;

public class NameIdPair {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
