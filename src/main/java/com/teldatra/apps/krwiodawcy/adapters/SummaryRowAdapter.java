/*
 * Turns a list of SummaryItem objects into rows. getView inflates a row or reuses one, caches its
 * views in a ViewHolder, and shows the item either as a header or as a description with a value.
 * The item's DataType sets how the value is formatted. When the item asks for an icon, the value
 * is replaced by a circular percentage that circularImageBar draws. Rows are recycled, so each
 * call sets visibility, padding and colour again.
 */
package com.teldatra.apps.krwiodawcy.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.SummaryItem;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.Calendar;
import java.util.List;

public class SummaryRowAdapter extends ArrayAdapter<SummaryItem> {
	private List<SummaryItem> summaryList;
	private Context context;

	public SummaryRowAdapter(Context context, List<SummaryItem> summaryList) {
		super(context, R.layout.summary_row_item, summaryList);
		this.summaryList = summaryList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		// With no recycled row, one is inflated and its holder kept as the tag; otherwise the
		// saved holder is reused instead of looking the views up again.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.summary_row_item, parent, false);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		SummaryItem item = summaryList.get(position);
		holder.desc.setText(item.getDescription());
		// Only a string row without a value shows the done icon behind its value.
		holder.value.setBackgroundDrawable(null);
		// Both branches set every view's visibility, padding and colour, because a recycled view
		// may come from either a header row or a value row.
		if (item.isHeader()) {
			holder.icon.setVisibility(View.GONE);
			holder.value.setVisibility(View.GONE);
			holder.desc.setVisibility(View.VISIBLE);
			holder.headerSeparatorView.setVisibility(View.VISIBLE);
			holder.desc.setPadding(0, 0, 0, 0);
			holder.desc.setTextColor(context.getResources().getColor(R.color.menu_item_header_text));
		} else {
			holder.headerSeparatorView.setVisibility(View.GONE);
			if (item.isShowIcon()) {
				// The double is truncated to an int percentage, so 37.9 draws as 37.
				circularImageBar(holder.icon, (int)item.getDoubleValue());
				holder.icon.setVisibility(View.VISIBLE);
				holder.value.setVisibility(View.GONE);
				holder.desc.setPadding(8, 0, 0, 0);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.value.setVisibility(View.VISIBLE);
				holder.desc.setPadding(0, 0, 0, 0);
			}
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setTextColor(context.getResources().getColor(R.color.menu_item_text));
			switch (item.getDataType()) {
				case TYPE_DATA:
					Calendar itemDAte = Calendar.getInstance();
					itemDAte.setTime(item.getDateValue());
					// Calendar.MONTH counts from 0, hence the +1, so March gives 3. Day and month
					// go through MyApp.getPrular and are joined by a dot, and the year goes on a
					// second line through <br>.
					holder.value.setText(Html.fromHtml(MyApp.getPrular(itemDAte.get(Calendar.DAY_OF_MONTH)) + "." + MyApp.getPrular(itemDAte.get(Calendar.MONTH) + 1) + "<br>" + itemDAte.get(Calendar.YEAR)));
					break;
                case TYPE_DOUBLE:
                    holder.value.setText("" + item.getDoubleValue());
					break;
                case TYPE_STRING:
                    if(item.getStringValue() != null) {
                        holder.value.setText(Html.fromHtml(item.getStringValue()));
                    }
                    else {
                        holder.value.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_action_done));
                        holder.value.setText("");
                    }
					break;
				default:
					holder.value.setText(Html.fromHtml(item.getStringValue()));
					break;
			}
		}
		return rowView;
	}

    /**
     * Draws onto a new 300 by 300 bitmap: a grey ring of radius 140 around (150,150), a coloured
     * arc over it, and the number in the middle. The bitmap then becomes the view's background.
     */
    private void circularImageBar(final TextView iconView, final int percent) {
        final Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);

        Paint p = new Paint();

        p.setColor(Color.parseColor("#c4c4c4"));
        p.setStrokeWidth(10);
        p.setStyle(Paint.Style.STROKE);

        c.drawCircle(150, 150, 140, p);

        p.setColor(context.getResources().getColor(R.color.material_color_red_dimmer));
        p.setStrokeWidth(10);
        p.setStyle(Paint.Style.FILL);
        final RectF r = new RectF();
        p.setStyle(Paint.Style.STROKE);
        r.set(10, 10, 290, 290);
        // The sweep uses integer arithmetic, so 25 gives 25*360/100 = 90 degrees and 33 gives 118.
        // The start angle of 270 is the top of the circle, and the rect inset by 10 gives radius
        // 140, lying over the grey ring.
        c.drawArc(r, 270, percent * 360 / 100, false, p);

        p.setStrokeWidth(1);
        p.setTextAlign(Paint.Align.CENTER);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(Color.parseColor("#000000"));
        p.setTextSize(140);
        // drawText positions the baseline, so lowering it by a third of the 140 text size, about
        // 47 pixels, puts the digits near the vertical centre.
        c.drawText("" + percent, 150, 150 + p.getTextSize() / 3, p);
        iconView.setBackgroundDrawable(new BitmapDrawable(b));
    }

	public static class ViewHolder {
		public TextView icon;
		public TextView desc;
		public TextView value;
		public View headerSeparatorView;

		public ViewHolder(View v) {
			this.headerSeparatorView = v.findViewById(R.id.headerSeparatorView);
			this.icon = (TextView) v.findViewById(R.id.circularButtonTV);
			this.desc = (TextView) v.findViewById(R.id.descriptionValueTV);
			this.value = (TextView) v.findViewById(R.id.contentSpraw);
		}
	}
}
