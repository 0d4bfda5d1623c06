/*
 * Describes one document or folder of the notebook file system and converts it to and from
 * pretty-printed JSON with Jackson. The type field tells documents (1) from folders (2),
 * parentName links an entry to its parent by name with "root" at the top, and deletedTime marks
 * trash state. Instances come from JSON through the no-argument constructor, from newInstance for
 * fresh documents, or from a Note row.
 */
package com.valvarel.WordCounter.free.filesystem;

import app.notebook.Note;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import app.util.AppUtils;

/**
 * Lower-case naming turns each property name into an all-lower-case JSON key (for example,
 * contentPreview becomes contentpreview). Renaming a getter, setter or field therefore changes the
 * stored key, and older files would no longer match.
 */
@JsonNaming(PropertyNamingStrategy.LowerCaseStrategy.class)
public class WjDocMeta {
    private int version;
    private String name;
    private String title;
    private String contentPreview;
    private long createdDate;
    private long modifiedDate;
    private int type;
    private String hashtags;
    private int lastCursorPos;
    private boolean locked;
    private String encoding; // UTF-8 by default
    private String RTAProfile;
    private String textLanguage;
    private long deletedTime; // -1 by default
    private int manualOrder;
    private boolean pinned;
    private int formattingVersion = 1; // Default 1, old version. 2 for new version
    private String parentName;
    private long lastSyncTime;

    /**
     * Jackson constructs the object with the no-argument constructor and then applies the JSON
     * keys, so fields missing from the text keep that constructor's defaults. With a default
     * ObjectMapper, an unknown key makes the read fail with an exception.
     */
    public static WjDocMeta fromSerializedString(String serializedString) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(serializedString, WjDocMeta.class);
    }

    /**
     * Defaults used when reading. formattingVersion stays 1 from its initializer, so stored JSON
     * without that key is treated as the old formatting, and lastSyncTime stays 0.
     */
    @JsonCreator
    public WjDocMeta() {
        version = 1;
        setName(UUID.randomUUID().toString());
        title = "Title";
        contentPreview = "";
        hashtags = "";
        textLanguage = "en";
        manualOrder = 1;
        createdDate = AppUtils.currentTimeMillis();
        modifiedDate = AppUtils.currentTimeMillis();
        type = 1;
        lastCursorPos = 0;
        locked = false;
        encoding = StandardCharsets.UTF_8.name(); // Default file encoding type
        RTAProfile = "RTADEFAULT";
        deletedTime = -1;
        pinned = false;
        parentName = "root";

    }

    /**
     * Repeats the constructor's defaults and draws a second random name. It differs only in
     * setting formattingVersion 2 for newly created documents.
     */
    public static WjDocMeta newInstance(){
        WjDocMeta meta = new WjDocMeta();
        meta.setVersion(1);
        meta.setName(UUID.randomUUID().toString());
        meta.setTitle("Title");
        meta.setContentPreview("");
        meta.setHashtags("");
        meta.setTextLanguage("en");
        meta.setManualOrder(1);
        meta.setCreatedDate(AppUtils.currentTimeMillis());
        meta.setModifiedDate(AppUtils.currentTimeMillis());
        meta.setType(1);
        meta.setLastCursorPos(0);
        meta.setLocked(false);
        meta.setEncoding(StandardCharsets.UTF_8.name()); // Default file encoding type;
        meta.setRTAProfile("RTADEFAULT");
        meta.setDeletedTime(-1);
        meta.setPinned(false);
        meta.setParentName("root");
        meta.setFormattingVersion(2); // new version doc
        return  meta;
    }

    /**
     * Type values other than 1 or 2 satisfy neither this check nor checkIsFolder.
     */
    public boolean checkIsDocument() {
        return type == 1;
    }

    public boolean checkIsFolder() {
        return type == 2;
    }

    /**
     * Trash state depends only on deletedTime: a positive time means in the trash, exactly -1
     * means undeleted, and 0 or any other negative value counts as neither.
     */
    public boolean checkIsInTrashBin() {
        return deletedTime > 0;
    }

    public boolean checkIsLocked() {
        return locked;
    }

    public boolean checkIsPined() {
        return pinned;
    }

    public boolean checkIsUndeleted() {
        return deletedTime == -1;
    }

    /**
     * Replaces the name, which other entries use as their parentName, with a fresh random UUID.
     */
    public void generateRandomName(){
        setName(UUID.randomUUID().toString());
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getDeletedTime() {
        return deletedTime;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getFormattingVersion(){
        return formattingVersion;
    }

    public String getHashtags() {
        return hashtags;
    }

    public int getLastCursorPos() {
        return lastCursorPos;
    }

    public long getLastSyncTime(){
        return lastSyncTime;
    }

    public boolean getLocked() {
        return locked;
    }

    public int getManualOrder() {
        return manualOrder;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public boolean getPinned() {
        return pinned;
    }

    public String getRTAProfile() {
        return RTAProfile;
    }

    public String getTextLanguage() {
        return textLanguage;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * hashtags is kept as one string such as "#work#draft". The first character is dropped and the
     * rest is split on '#', giving [work, draft]. Null or empty gives an empty list, and split
     * discards trailing empty pieces.
     */
    public ArrayList<String> obtainHashTagArray() {
        if (hashtags == null || (hashtags.isEmpty())) {
            return new ArrayList<>();
        }
        String[] stringArray = hashtags.substring(1).split("#");
        ArrayList<String> hashTagList = new ArrayList<>();
        Collections.addAll(hashTagList, stringArray);

        return hashTagList;
    }

    public void setContentPreview(String contentPreview) {
     this.contentPreview = contentPreview;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFormattingVersion(int formattingVersion){
        this.formattingVersion = formattingVersion;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public void setLastCursorPos(int lastCursorPos) {
        this.lastCursorPos = lastCursorPos;
    }

    public void setLastSyncTime(long lastSyncTime){
        this.lastSyncTime = lastSyncTime;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setManualOrder(int manualOrder) {
        this.manualOrder = manualOrder;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setRTAProfile(String rta) {
        this.RTAProfile = rta;
    }

    public void setTextLanguage(String textLanguage) {
        this.textLanguage = textLanguage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Field visibility ANY lets Jackson write the private fields directly, and the output is
     * pretty-printed. Key names still pass through the lower-case naming strategy.
     */
    public String toSerializedString() throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility( PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
    }

    @Override
    public String toString() {
        return "WjDocMeta{" +
                "version=" + version +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", contentPreview='" + contentPreview + '\'' +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", type=" + type +
                ", hashtags='" + hashtags + '\'' +
                ", lastCursorPos=" + lastCursorPos +
                ", locked=" + locked +
                ", encoding='" + encoding + '\'' +
                ", RTAProfile='" + RTAProfile + '\'' +
                ", textLanguage='" + textLanguage + '\'' +
                ", deletedTime=" + deletedTime +
                ", manualOrder=" + manualOrder +
                ", pinned=" + pinned +
                ", parentName='" + parentName + '\'' +
                ", lastSyncTime=" + lastSyncTime +
                '}';
    }

    /**
     * Copies every field from a Note without running the no-argument constructor, so each field is
     * set here. Only a null contentPreview is replaced; the other strings are taken as they are,
     * and deletedTime -1 and formattingVersion 1 are fixed.
     */
    public WjDocMeta(Note note){
        // A parent id of 0 means the top level and maps to root. Other ids become their decimal
        // string, matching how the name is made from rowId below.
        String parentId = note.pid == 0 ? "root" : String.valueOf(note.pid);
        setName(String.valueOf(note.rowId));
        // An entry listed as its own parent is moved to root. For example, rowId 12 with pid 12
        // gives parentName root, which keeps an entry from pointing at itself.
        parentId = parentId.equals(getName()) ? "root" : parentId;

        setTitle(note.title);
        setRTAProfile(note.textWatcherProfile);
        setEncoding(note.encoding);
        setHashtags(note.hashtags);
        setDeletedTime(-1);
        setVersion(1);
        setFormattingVersion(1);

        setParentName(parentId);
        setContentPreview(note.contentPreview != null ? note.contentPreview : "");
        setTextLanguage(note.textLanguage);
        setManualOrder(note.manualOrder);
        setCreatedDate(note.createdDate);
        setModifiedDate(note.modifiedDate);
        setType(note.type);
        setLastCursorPos(note.lastCursorPos);
        setPinned(note.pinned);
        setLocked(note.locked);
        setLastSyncTime(0);
    }
}
