/*
 * Holds page settings and renders them into a head element with CSS for screen and print, used by
 * HtmlRewriter.convert to replace the empty head.
 */
package html;

public class HtmlStyle {
  public String title = "";
  public boolean showTitle = false;
  public String language = "en"; //language code in <html>
  public boolean rtl = false; //text direction in <html>
  public boolean justify;
  //text alignment of <body>

  public float lineHeight = 1.6f;
  //line height in css
  public int margin = 20;
  //margin of the body in mm
  public String fontUrl = "fonts/free__roboto.ttf";
  /**
   * The constructor enables justified body text by default.
   */
  public HtmlStyle() {
    justify = true;
    language = "en";
    rtl = false;
  }

  /**
   * Fills the placeholders in the template. #margin# appears in several rules, so replaceAll is
   * used for it; with the default margin of 20, every occurrence becomes "20mm".
   */
  public String headHtml() {
    return "<head><style>body {margin: #margin#mm; line-height: #line_height#;} blockquote {background: #f9f9f9;border-left: 10px solid #color#;margin: 1.5em 0px;padding: 0.5em 10px;} img {max-width: 100%; height: auto; }  @font-face {font-family: 'MyFont';src: url('#fontUrl#');} body {font-family: 'MyFont'; font-size: medium; text-align: #textAlignValue#;}</style><style type='text/css' media='print'>@page{ size: auto; margin-top: #margin#mm; margin-bottom: #margin#mm;} body{margin-left: #margin#mm; margin-right: #margin#mm; margin-top: 0; margin-bottom: 0;}</style></head>"
    .replaceFirst("#line_height#", String.valueOf(lineHeight))
    .replaceFirst("#fontUrl#", fontUrl)
    .replaceAll("#color#", "#000000")
      .replaceAll("#margin#", String.valueOf(margin))
      .replaceFirst("#textAlignValue#", justify ? "justify" : "start");
  }
}
