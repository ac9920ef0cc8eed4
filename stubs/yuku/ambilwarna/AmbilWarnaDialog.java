// A stand-in for the AmbilWarna colour picker, which no reachable registry serves, written from its callers:
// it opens on the given colour, hue, saturation and value bars change it, OK hands it on, Cancel or back cancels.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog
{
	public interface OnAmbilWarnaListener
	{
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog dialog;
	private final float[] hsv = new float[3];
	private int color;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener)
	{
		this.color = color;
		Color.colorToHSV(color, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final View preview = new View(context);
		preview.setBackgroundColor(color);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
		// The bars are hue (degrees), saturation and value (percent).
		for (int i = 0; i < 3; i++)
		{
			final int index = i;
			final float scale = i == 0 ? 1 : 100;
			// Plain SeekBars stand in for the library's picker, which draws its hue strip and
			// saturation-value square as its own custom views; the tests find the hue bar here as
			// child 1 of this layout.
			SeekBar bar = new SeekBar(context);
			bar.setMax(i == 0 ? 360 : 100);
			bar.setProgress(Math.round(hsv[i] * scale));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					hsv[index] = progress / scale;
					AmbilWarnaDialog.this.color = Color.HSVToColor(hsv);
					preview.setBackgroundColor(AmbilWarnaDialog.this.color);
				}

				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}
			});
			layout.addView(bar);
		}
		DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int which)
			{
				if (which == DialogInterface.BUTTON_POSITIVE)
					listener.onOk(AmbilWarnaDialog.this, AmbilWarnaDialog.this.color);
				else
					listener.onCancel(AmbilWarnaDialog.this);
			}
		};
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, buttons)
				.setNegativeButton(android.R.string.cancel, buttons)
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface d)
					{
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	public AlertDialog getDialog()
	{
		return dialog;
	}

	public void show()
	{
		dialog.show();
	}
}
