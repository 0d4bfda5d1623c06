/*
 * Measures widgets for a constraint container, reusing the single record b across calls. a copies
 * four values from the widget into the record, adjusts two of them for ratio cases, and hands the
 * record to the measure target. It then writes the resulting sizes back into the widget. c gathers
 * into list a the container's widgets whose o or s value is 3. b sets the container's Q and R from
 * the given values, raised to its X and Y minimums, then calls S on the stored container.
 */
package t;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class b_2
{
	
	public final ArrayList<s.d_2> a = new ArrayList<>();

	
	public static class a_2
	{
		public int a;
		public int b;
		public int c;
		public int d;
		public int e;
		public int f;
		public int g;
		public boolean h;
		public boolean i;
		public int j;
	}

	
	public interface b_3
	{}

	public a_2 b = new a_2();

	public s.e_2 c;

	public b_2(s.e_2 container)
	{
		this.c = container;
    }

	public final boolean a(b_3 measureTarget, s.d_2 widget, int measureType) {
		b.a = widget.o();
		b.b = widget.s();
		b.c = widget.t();
		b.d = widget.n();
		b.i = false;
		b.j = measureType;

		boolean matchWidth = b.a == 3;
		boolean matchHeight = b.b == 3;
		boolean matchedRatio = matchWidth && widget.S > 0.0F;
		boolean matchedRatio2 = matchHeight && widget.S > 0.0F;

		// A ratio-sized dimension in mode 4 is measured with mode 1 instead
		if (matchedRatio) {
			if (widget.n[0] == 4) {
				b.a = 1;
			}
		}

		if (matchedRatio2) {
			if (widget.n[1] == 4) {
				b.b = 1;
			}
		}

		((ConstraintLayout.b_2) measureTarget).b(widget, b);
		widget.P(b.e);
		widget.K(b.f);
		widget.y = b.h;
		widget.H(b.g);
		// j is cleared after measuring, so the shared record does not carry this call's
		// measureType into the next call.
		b.j = 0;
		return b.i;
	}

	
	public void c(s.e_2 container) {
		a.clear();
		// The size is read once, so the loop covers the widgets present at entry; Z runs on the
		// container only after collection finishes.
		int widgetCount = container.l0.size();
		for (int i = 0; i < widgetCount; i++) {
			s.d_2 widget = container.l0.get(i);
			if (widget.o() == 3
					|| widget.s() == 3) {
				a.add(widget);
			}
		}
		container.Z();
	}

	public final void b(s.e_2 container, int widthMeasureSpec, int heightMeasureSpec) {
		int savedMinWidth = container.X;
		int savedMinHeight = container.Y;

		// Clear the minimums while applying the new size, then restore them
		container.N(0);
		container.M(0);

		container.Q = widthMeasureSpec;
		int minWidth = container.X;
		if (widthMeasureSpec < minWidth) {
			container.Q = minWidth;
		}
		container.R = heightMeasureSpec;
		int minHeight = container.Y;
		if (heightMeasureSpec < minHeight) {
			container.R = minHeight;
		}

		container.N(savedMinWidth);
		container.M(savedMinHeight);

		this.c.S();
	}
}
