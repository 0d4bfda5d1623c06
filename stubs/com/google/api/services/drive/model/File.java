/*
 * Stand-in for Google Sign-In / Drive (play-services-auth, google-api-services-drive), which are
 * not served here: only the members the Drive test screen calls. Sign-in always fails (no Google
 * Play services); Drive keeps its files in a local folder.
 */
package com.google.api.services.drive.model;

import java.util.List;

public class File {
    private String id;
    private String name;
    private String mimeType;
    private String description;
    private List<String> parents;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public File setName(String name) {
        this.name = name;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public File setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<String> getParents() {
        return parents;
    }

    public File setParents(List<String> parents) {
        this.parents = parents;
        return this;
    }
}
