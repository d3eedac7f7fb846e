package com.app.owon.wholeallyVideo.c;

import java.io.Serializable;

/**
 * One screenshot file in the local gallery, and whether it is checked for deletion.
 */
public class PhotoItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;
    private String name;
    private boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
