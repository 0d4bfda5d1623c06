/*
 * Metadata record for a backup bundle, turned into JSON and back with Jackson. Because of the
 * naming strategy, property names are fully lower-cased, so backupVersion becomes "backupversion".
 * Deserialization builds the object with the no-arg constructor and fills it through the public
 * setters, while serialization reads the private fields directly because the class has no getters.
 * The constructor sets fixed values, a random UUID and a backupTime of 0; newInstance also stamps
 * the current time.
 */
package com.valvarel.WordCounter.free.filesystem;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.IOException;
import java.util.UUID;

import app.util.AppUtils;

@JsonNaming(PropertyNamingStrategy.LowerCaseStrategy.class)
public class WjBackupFileSpec {
    private int backupVersion;
    private int appVersion;
    private String uuidStamp;
    private int bundleType;
    private boolean hasMediaFiles;

    private long backupTime;

    /**
     * Jackson uses this constructor when reading, so any key missing from the input keeps these
     * defaults: for example, a spec with no "backuptime" key ends up with 0, and one with no
     * "uuidstamp" key keeps a freshly generated UUID.
     */
    public WjBackupFileSpec() {
        setAppVersion(37);
        setBackupVersion(2);
        setUuidStamp(UUID.randomUUID().toString());
        setBundleType(1);
        setHasMediaFiles(true);
        setBackupTime(0);

    }

    /**
     * Apart from setting backupTime to the current time, it gives the same result as the
     * constructor, including a newly generated UUID.
     */
    public static WjBackupFileSpec newInstance() {
        WjBackupFileSpec backupFileSpec = new WjBackupFileSpec();
        backupFileSpec.setAppVersion(37);
        backupFileSpec.setBackupVersion(2);
        backupFileSpec.setUuidStamp(UUID.randomUUID().toString());
        backupFileSpec.setBundleType(1);
        backupFileSpec.setHasMediaFiles(true);
        backupFileSpec.setBackupTime(AppUtils.currentTimeMillis());
        return backupFileSpec;
    }

    public static WjBackupFileSpec fromSerializedString(String input) throws IOException {
        // A plain ObjectMapper keeps Jackson's default of failing on unknown properties, so JSON
        // with an extra key throws instead of being ignored.
        ObjectMapper mapper = new ObjectMapper();
        WjBackupFileSpec backupFileSpec = mapper.readValue(input, WjBackupFileSpec.class);
        return backupFileSpec;
    }

    public String toSerializedString() throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        // Field visibility is needed because the class only has setters; without it, Jackson would
        // find no readable properties to write.
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        String json = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(this);
        return json;
    }

    @Override
    public String toString() {
        // backupTime is not included in this text.
        final StringBuilder sb = new StringBuilder("WjBundleFileSpec{");
        sb.append("backupVersion=").append(backupVersion);
        sb.append(", appVersion=").append(appVersion);
        sb.append(", uuidStamp='").append(uuidStamp).append('\'');
        sb.append(", bundleType=").append(bundleType);
        sb.append(", hasMediaFiles=").append(hasMediaFiles);
        sb.append('}');
        return sb.toString();
    }

    public void setBackupVersion(int backupVersion) {
        this.backupVersion = backupVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setUuidStamp(String uuidStamp) {
        this.uuidStamp = uuidStamp;
    }

    public void setBundleType(int bundleType) {
        this.bundleType = bundleType;
    }

    public void setHasMediaFiles(boolean hasMediaFiles) {
        this.hasMediaFiles = hasMediaFiles;
    }

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }
}
