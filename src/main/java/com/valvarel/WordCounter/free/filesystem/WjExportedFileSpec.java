/*
 * Describes the manifest of an exported package: app version, a random stamp, whether media is
 * included, the root names, the list of document names, and the flags and pass-code hash strings.
 * It is serialized to pretty-printed JSON with lower-case keys and read back the same way.
 */
package com.valvarel.WordCounter.free.filesystem;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

@JsonNaming(PropertyNamingStrategy.LowerCaseStrategy.class)
public class WjExportedFileSpec {
    /**
     * MIME types listed as importable; the generic binary type is included alongside the two zip
     * types.
     */
    public static final String[] importedMimeTypes = { "application/octet-stream", "application/x-zip", "application/zip"};

    private int appVersion; // version code of the app
    private String uuidStamp; // UUID as stamp of the file
    private boolean hasMediaFiles;
    private String rootDocumentName;
    private String originalRootDocumentName;
    private ArrayList<String> documentList;
    private int fileType;
    private String flags;
    private String passCodeHash;

    /**
     * Each new instance gets a fresh random stamp and appVersion 37 unless setAppVersion overrides
     * it. When reading JSON, these values are replaced only by keys present in the text.
     */
    @JsonCreator
    public WjExportedFileSpec() {
        rootDocumentName = "root";
        originalRootDocumentName = "root";
        documentList = new ArrayList<>();
        fileType = 1;
        appVersion = 37;
        uuidStamp = UUID.randomUUID().toString();
        hasMediaFiles = true;
        flags = "";
        passCodeHash = "";
    }

    /**
     * Most fields have only setters, which is enough for Jackson to read them back; writing relies
     * on the field visibility set in toSerializedString.
     */
    public static WjExportedFileSpec fromSerializedString(String serializedString) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(serializedString, WjExportedFileSpec.class);
    }

    /**
     * Appends the name as given, so duplicates and order are kept exactly as added.
     */
    public void addDocument(String documentName) {
        documentList.add(documentName);
    }

    public String getOriginalRootDocumentName() {
        return originalRootDocumentName;
    }

    public String getRootDocumentName() {
        return rootDocumentName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setDocumentList(ArrayList<String> documentList) {
        this.documentList = documentList;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setHasMediaFiles(boolean hasMediaFiles) {
        this.hasMediaFiles = hasMediaFiles;
    }

    public void setOriginalRootDocumentName(String originalRootDocumentName) {
        this.originalRootDocumentName = originalRootDocumentName;
    }

    public void setPassCodeHash(String passCodeHash) {
        this.passCodeHash = passCodeHash;
    }

    public void setRootDocumentName(String rootDocumentName) {
        this.rootDocumentName = rootDocumentName;
    }

    public void setUuidStamp(String uuidStamp) {
        this.uuidStamp = uuidStamp;
    }

    /**
     * Only the two root names have getters, so without field visibility ANY the other fields would
     * not be written at all.
     */
    public String toSerializedString() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility( PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
    }

    /**
     * Reports the document count rather than the names, and leaves out the root names and the
     * pass-code hash.
     */
    @Override
    public String toString() {
        return "WjDocFileSpec{" +
                "appVersion=" + appVersion +
                ", uuidStamp='" + uuidStamp + '\'' +
                ", hasMediaFiles=" + hasMediaFiles +
                ", flags='" + flags + '\'' +
                ", documentCount=" + documentList.size() +
                '}';
    }
}
