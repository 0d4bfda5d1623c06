/*
 * One extracted fragment: a type string, which picks the label and icon in InfoAdapter, and its
 * text.
 */
package infoextractor;

public class InfoItem {

    public String type;
    public String text;

    public InfoItem(String type, String text){
        this.type = type;
        this.text = text;
    }
}
