/*
 * Holds the findings of one document check as public fields that the checker fills in, plus a list
 * of problem messages. isHealthy looks only at that list, so the boolean fields never decide
 * health by themselves. toString renders the findings as a multi-line report.
 */
package repair;

import java.util.ArrayList;

/**
 * What DocumentDoctor found in one document: whether its parts load, and the problems seen.
 */
public class Diagnosis {
    public final String documentName;
    public boolean entryLoads;
    public boolean bodyFileExists;
    public boolean spansRender;
    public String plainText;
    public int historyVersions;
    public final ArrayList<String> problems = new ArrayList<>();
    public String appInfo;

    public Diagnosis(String documentName) {
        this.documentName = documentName;
    }

    public boolean isHealthy() {
        return problems.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("Document: ").append(documentName).append('\n');
        out.append("App: ").append(appInfo).append('\n');
        out.append("Entry loads: ").append(entryLoads).append('\n');
        out.append("Body file: ").append(bodyFileExists ? "present" : "missing").append('\n');
        out.append("Formatting renders: ").append(spansRender).append('\n');
        // A null plainText, as left when the entry failed to load, is reported as length 0 instead
        // of throwing.
        out.append("Text length: ").append(plainText == null ? 0 : plainText.length()).append('\n');
        out.append("History versions: ").append(historyVersions).append('\n');
        // With problems, each one goes on its own line after "Problems:", prefixed by "- ".
        if (problems.isEmpty()) {
            out.append("No problem found");
        } else {
            out.append("Problems:");
            for (String problem : problems) {
                out.append("\n- ").append(problem);
            }
        }
        return out.toString();
    }
}
