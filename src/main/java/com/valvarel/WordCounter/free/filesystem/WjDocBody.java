/*
 * Body of a note, holding its plain content and a spans string, with conversion to and from JSON
 * through Jackson. It also converts between the spans string and the HTML form through
 * SpansSerializer, using HomeFragment.legacyToken in both directions. Both fields start as empty
 * strings, and null values taken from a Note are replaced with empty strings.
 */
package com.valvarel.WordCounter.free.filesystem;

import app.notebook.Note;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import spans.SpansSerializer;

import java.io.IOException;

@JsonNaming(PropertyNamingStrategy.LowerCaseStrategy.class)
public class WjDocBody {
    private String content;

    // Also accepts the key as lower-cased with a dotless i
    @JsonAlias("spans\u0131nfo")
    @JsonProperty("spansinfo")
    private String spansInfo;

    public WjDocBody(Note doc) {
        this();
        // Null fields on the Note become empty strings, so the getters return non-null values
        // after this constructor.
        this.setContent(doc.content != null ? doc.content : "");
        this.setSpansInfo(doc.spansInfo != null ? doc.spansInfo : "");
    }

    /**
     * Missing keys keep the empty strings set by the no-arg constructor, while unknown keys make
     * the default mapper throw.
     */
    public static WjDocBody fromSerialiedString(String jsonString) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        WjDocBody deserializedObj = mapper.readValue(jsonString, WjDocBody.class);
        return deserializedObj;
    }

    @JsonCreator
    public WjDocBody() {
        setContent("");
        setSpansInfo("");
    }

    public boolean applyKnifeHtmlToSpansInfo(String htmlForSpansParsing) {
        try {
            // If parsing throws, setSpansInfo is skipped, so the previous spans value stays and
            // false is returned.
            String spansStorageValues = SpansSerializer.parse(htmlForSpansParsing, HomeFragment.legacyToken);
            setSpansInfo(spansStorageValues);
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    public String getContent() {
        return content;
    }

    public String getSpansInfo() {
        return spansInfo;
    }

    /**
     * Returns null instead of throwing when rendering fails, so callers have to check for it.
     */
    public String obtainOriginalKnifeHtml() {
        try {
            String originalHtmlFromDocSpansInfo = SpansSerializer.render(this.getSpansInfo(), HomeFragment.legacyToken);
            return originalHtmlFromDocSpansInfo;
        } catch(Exception e) {
            return null;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSpansInfo(String spansInfo) {
        this.spansInfo = spansInfo;
    }

    public String toSerializedString() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        // Unlike WjBackupFileSpec, serialization goes through the getters; obtainOriginalKnifeHtml
        // does not follow the getter naming pattern, so it is not written as a property.
        String json = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
        return json;
    }
}
