/*
 * Routes clicks on the export settings controls by the action code given at construction. Codes 0
 * and 1 open number pickers for line spacing and text margin, and the chosen values come back
 * through ExportValueListener. Code 2 saves preferences and opens a confirmation sheet whose
 * confirm listener is this class with code 3. Code 3, like any other code, renders a bundled
 * sample text to HTML with the current settings and navigates to the HTML viewer.
 */
package app.pref.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.NumberPickerDialog;
import com.valvarel.WordCounter.free.ui.actions.YesNoSheet;
import com.valvarel.WordCounter.free.ui.preference.FragmentExportSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import app.html.HtmlUtils;
import app.util.FileUtils;
import app.util.AppUtils;
import spans.SpansSerializer;
import html.HtmlRewriter;
import html.HtmlStyle;

public final class ExportOptionClickListener implements View.OnClickListener
{
	public final int                    action;
	public final FragmentExportSettings settings;

	public ExportOptionClickListener(FragmentExportSettings s, int a)
	{
		this.action = a;
		this.settings = s;
    }

	@Override
	public final void onClick(View v)
	{
		FragmentExportSettings s = settings;
		switch (action)
        {
			case 0:
				Objects.requireNonNull(s);
				new NumberPickerDialog(
					s.requireContext(),
					R.string.line_spacing,
					R.string.export_line_spacing_explain,
					R.string.line_spacing, 50, s.lineHeight, 10,
					new ExportValueListener(s, 0)
				).show();
				return;

			case 1:
				Objects.requireNonNull(s);
				new NumberPickerDialog(
					s.requireContext(),
					R.string.text_margin,
					R.string.export_text_margin_explain,
					R.string.text_margin, 100, s.textMargin, 0,
					new ExportValueListener(s, 1)
				).show();
				return;

			case 2:
				// The preview path later finds the navigation controller through binding, so this
				// click does nothing while binding is null.
				if (s.binding != null)
                {
					// Preferences are saved before the sheet opens, so the current values persist
					// whether or not the preview is confirmed.
					s.savePreferences();
					new YesNoSheet(
						s.requireContext(),
						R.string.preview_template,
						R.string.export_preview_template_explain,
						android.R.string.ok,
						android.R.string.cancel,
						null,
						new ExportOptionClickListener(s, 3)
					).show();
				}
				return;

			default:
				try
                {
					Objects.requireNonNull(s);
					String filename = "WelcomeWriter.txt";
					Context context = s.requireContext();
					String text = FileUtils.readAsset(context, filename);

					// The digest is taken over the UTF-8 bytes of the asset; on a mismatch the
					// click ends silently, with no preview and no message.
					byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
					String hash = SpansSerializer.digestHex(bytes);

					// Only preview when the bundled sample text is unchanged
					if ("145414F3D726A8305C54F678CEBB31FB".equals(hash))
                    {
						// When the title option is on, a header is inserted into the text before
						// conversion, so it appears in the rendered preview.
						if (s.includeTitle)
                            text = HtmlUtils.insertHeader("Welcome Writer", text);
						
						HtmlRewriter rewriter = new HtmlRewriter(text);
						
						HtmlStyle style = new HtmlStyle();
						
						style.fontUrl = AppUtils.getFontUri(s.requireContext());
						// lineHeight is stored as an integer scaled by ten, so a stored 15 becomes
						// a CSS line height of 1.5 here.
						style.lineHeight = s.lineHeight / 10f;
						style.margin = s.textMargin;
						style.justify = s.justifyText;
						String html = rewriter.convert(style);
						
						Bundle bundle = new Bundle();
						// The viewer destination reads the rendered page from the bundle under the
						// key HTML.
						bundle.putString("HTML", html);
						Navigation.findNavController(s.binding.getRoot()).navigate(
							R.id.action_export_settings_to_html_viewer,
							bundle, null
						);
					}
                }
				catch (IOException e)
                {
					// A failure reading the asset shows a short toast instead of the preview.
					String message = s.getString(R.string.operation_failed_fatal_error);
					Toast.makeText(s.requireContext(), message, Toast.LENGTH_SHORT).show();
				}
                
                return;
		}
	}
}
